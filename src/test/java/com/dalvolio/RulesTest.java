/*
 * Checks single rules of the plug-in against a started TestServer: the order and bypasses of chat
 * moderation, how a chat format is picked, the events a listener can use to rewrite or cancel a
 * line, colour fallbacks, legacy code translation, click actions, and the messages commands print
 * when they refuse. Each test drives the server with console lines such as "join", "perm", "chat"
 * and "cmd". It then reads either values returned by the plug-in's managers or the printed lines,
 * found with TestServer.line. Servers are opened in try-with-resources, so closing stops each one
 * before the test ends.
 */
package com.dalvolio;

import static com.dalvolio.JobsTest.NO_COOLDOWN;
import static com.dalvolio.TestServer.line;
import static com.dalvolio.TestServer.player;
import static com.dalvolio.chat.ModerationManager.ModerationResult.ADVERTISEMENT;
import static com.dalvolio.chat.ModerationManager.ModerationResult.ALLOWED;
import static com.dalvolio.chat.ModerationManager.ModerationResult.BLOCKED_WORD;
import static com.dalvolio.chat.ModerationManager.ModerationResult.DUPLICATE_MESSAGE;
import static com.dalvolio.chat.ModerationManager.ModerationResult.EXCESSIVE_CAPS;
import static com.dalvolio.chat.ModerationManager.ModerationResult.MUTED;
import static com.dalvolio.chat.ModerationManager.ModerationResult.SLOW_MODE;
import static com.dalvolio.chat.ModerationManager.ModerationResult.SPAM_COOLDOWN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvolio.api.DalvoLioAPI;
import com.dalvolio.api.events.DalvoLioFormatEvent;
import com.dalvolio.api.events.DalvoLioHoverEvent;
import com.dalvolio.api.events.DalvoLioMessageEvent;
import com.dalvolio.chat.ChatFormatter;
import com.dalvolio.chat.ChatProcessor;
import com.dalvolio.chat.ClickActionManager;
import com.dalvolio.chat.ModerationManager;
import com.dalvolio.util.ColorUtil;

import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules, branches and error paths the jobs rest on.
 */
class RulesTest {
    /**
     * JUnit gives each test a new empty directory to use as the plugins folder; the first
     * moderation test uses subfolders "a" and "b" so that its second server starts without the
     * filters file written for the first.
     */
    @TempDir
    Path folder;

    @Test
    void moderationChecksRunInOrder() throws Exception {
        // The NO_COOLDOWN filters file is written before start, so Alice can send several messages
        // in a row here; the second server, started without it, refuses her second message with
        // SPAM_COOLDOWN.
        try (TestServer server = new TestServer(folder.resolve("a")).file("filters.yml", NO_COOLDOWN).start()) {
            // Staff is opped, which is how it gets past every check in the first assertion, while
            // Helper is given only the mute bypass permission.
            server.run("join Alice", "join Staff", "op Staff", "join Helper", "perm Helper dalvolio.bypass.mute");
            ModerationManager moderation = server.plugin().getChatManager().getModerationManager();
            moderation.setChatMuted(true);
            // The spam bypass skips every check; the mute bypass skips the mute only.
            assertEquals(ALLOWED, moderation.checkMessage(player("Staff"), "idiot at play.example.net"));
            // Alice has no bypass, so the global mute refuses her before any check on the text.
            assertEquals(MUTED, moderation.checkMessage(player("Alice"), "hello"));
            // Helper gets past the mute, so the text reaches the word filter and is refused there.
            assertEquals(BLOCKED_WORD, moderation.checkMessage(player("Helper"), "idiot"));
            // Chat is unmuted so the remaining assertions reach the later checks.
            moderation.setChatMuted(false);

            // With a 60 second slow mode, Alice's first message passes and her second, sent at
            // once, is refused.
            moderation.setSlowModeSeconds(60);
            assertEquals(ALLOWED, moderation.checkMessage(player("Alice"), "first"));
            assertEquals(SLOW_MODE, moderation.checkMessage(player("Alice"), "second"));
            // Setting 0 turns slow mode off, but the accepted "first" is still remembered for the
            // duplicate check that follows.
            moderation.setSlowModeSeconds(0);
            // Compared without case, and before the capitals.
            assertEquals(DUPLICATE_MESSAGE, moderation.checkMessage(player("Alice"), "FIRST"));
            // 7 of 10 is at the 70 percent limit, 8 of 10 past it; 5 characters are under min-length.
            assertEquals(ALLOWED, moderation.checkMessage(player("Alice"), "ABCDEFGhij"));
            assertEquals(EXCESSIVE_CAPS, moderation.checkMessage(player("Alice"), "ABCDEFGHxy"));
            assertEquals(ALLOWED, moderation.checkMessage(player("Alice"), "ABCDE"));
            // "idiots" is refused, so the blocked word is found inside a longer word, not only as
            // a whole word.
            assertEquals(BLOCKED_WORD, moderation.checkMessage(player("Alice"), "idiots"));
            // A bare domain name counts as an advertisement.
            assertEquals(ADVERTISEMENT, moderation.checkMessage(player("Alice"), "join play.example.net"));
            // Four dotted number groups are flagged even with a first number above 255.
            assertEquals(ADVERTISEMENT, moderation.checkMessage(player("Alice"), "join 999.1.2.3 now"));
        }
        // A second server on its own folder keeps the bundled filters, under which a message right
        // after another is refused by the spam cooldown.
        try (TestServer server = new TestServer(folder.resolve("b")).start()) {
            server.run("join Alice");
            ModerationManager moderation = server.plugin().getChatManager().getModerationManager();
            assertEquals(ALLOWED, moderation.checkMessage(player("Alice"), "one"));
            assertEquals(SPAM_COOLDOWN, moderation.checkMessage(player("Alice"), "two"));
        }
    }

    @Test
    void formatIsGroupThenWorldThenDefault() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            // Staff is in world_nether and has the staff format permission, and gets the group
            // format over the world one; Nether, in the same world without the permission, gets
            // the world format; Plain joins with no world named and gets the default.
            server.run("join Staff world_nether", "perm Staff dalvolio.format.staff", "join Nether world_nether", "join Plain");
            ChatFormatter formatter = server.plugin().getChatFormatter();
            assertTrue(formatter.resolveFormat(player("Staff")).startsWith("<red>[Staff]</red> "));
            assertTrue(formatter.resolveFormat(player("Nether")).startsWith("<dark_red>[Nether]</dark_red> "));
            // The default template comes back whole, placeholders unreplaced; the other two are
            // checked only by their start.
            assertEquals("%prefix%%player%%suffix% <dark_gray>»</dark_gray> %message%", formatter.resolveFormat(player("Plain")));
        }
    }

    @Test
    void eventsLetOtherPluginsChangeOrCancelALine() throws Exception {
        try (TestServer server = new TestServer(folder).file("filters.yml", NO_COOLDOWN).start()) {
            server.run("join Alice");
            // The listener is registered under the plug-in and replaces the format template, the
            // hover lines and, by message text, cancels or swaps the final line.
            Bukkit.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void onFormat(DalvoLioFormatEvent event) {
                    // The template has no prefix or suffix placeholders, so the expected line
                    // starts straight with "[Alice]".
                    event.setFormatTemplate("[%player%] %message%");
                }

                @EventHandler
                public void onHover(DalvoLioHoverEvent event) {
                    event.setHoverLines(List.of("custom"));
                }

                @EventHandler
                public void onMessage(DalvoLioMessageEvent event) {
                    event.setCancelled(event.getMessage().contains("secret"));
                    // The swapped component replaces the whole rendered line, so the click and
                    // hover added by the format are gone from the output.
                    if (event.getMessage().equals("swap")) event.setFormattedComponent(Component.text("swapped"));
                }
            }, server.plugin());
            // The /msg suggestion click and the hover built from the listener's "custom" line are
            // still wrapped around the listener's template.
            assertEquals("[to Alice] <click:suggest_command:'/msg Alice '><hover:show_text:'custom'>[Alice] <gray>hi",
                    line(server.run("chat Alice hi"), "[to Alice]"));
            // A cancelled message prints nothing at all, not even to its sender.
            assertTrue(server.run("chat Alice my secret").isEmpty());
            assertEquals("[to Alice] swapped", line(server.run("chat Alice swap"), "[to Alice]"));
        }
    }

    @Test
    void colourFallsBackToTheDefaultColourInEachForm() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            ChatProcessor processor = server.plugin().getChatProcessor();
            // "Gold" is matched without case and written as a hex colour tag.
            assertEquals("<color:#FFAA00>x</color>", processor.applyColorToText("color", "Gold", "x"));
            assertEquals("<rainbow>x</rainbow>", processor.applyColorToText("pattern", "rainbow", "x"));
            // An unknown colour name falls back to the default colour, and so does the unknown
            // type "none" on the next line.
            assertEquals("<color:gray>x</color>", processor.applyColorToText("color", "mauve", "x"));
            assertEquals("<color:gray>x</color>", processor.applyColorToText("none", "gold", "x"));
            // Each pair is a chat.default-color value and the result when the gradient "missing"
            // is not found: a colour name becomes a hex tag, a legacy code becomes a named tag
            // with no closing tag, a hex value becomes a hex tag, and a tag is used as written.
            String[][] defaults = {{"aqua", "<color:#55FFFF>x</color>"}, {"&e", "<yellow>x"}, {"#123456", "<#123456>x"}, {"<light_purple>", "<light_purple>x"}};
            for (String[] pair : defaults) {
                // The value is set on the loaded config with no reload, and the next call already
                // uses it.
                server.plugin().getConfigManager().getConfig().set("chat.default-color", pair[0]);
                // The default value is passed as the assertion message, so a failure names the
                // row.
                assertEquals(pair[1], processor.applyColorToText("gradient", "missing", "x"), pair[0]);
            }
        }
    }

    @Test
    void legacyCodesBecomeTagsAndTagsStayIntact() {
        // Legacy codes after & or § become named tags, &# and bare # hex become hex tags, existing
        // tags are left alone, and "&z", not a known code, stays as text.
        String once = ColorUtil.translateLegacyHex("&6Gold §lbold &#00FF00green #0000FFblue <color:#FF5555>tag</color> "
                + "<gradient:#FF0000:#0000FF>g</gradient> &z");
        assertEquals("<gold>Gold <bold>bold <#00FF00>green <#0000FF>blue <color:#FF5555>tag</color> "
                + "<gradient:#FF0000:#0000FF>g</gradient> &z", once);
        // Translating the output again changes nothing, so a line translated twice comes out the
        // same.
        assertEquals(once, ColorUtil.translateLegacyHex(once));
    }

    @Test
    void clickActionsAndAPlainNameInAColouredLine() throws Exception {
        // The server starts with the "LuckPerms" hook and a config that applies chat colour to the
        // player name too.
        try (TestServer server = new TestServer(folder, "LuckPerms").file("config.yml", "chatcolor:\n  apply-to:\n    player-name: true\n").start()) {
            ClickActionManager click = server.plugin().getClickActionManager();
            // Action names are matched without case; OPEN_URL is refused for a link with no scheme
            // and for ftp, an unknown action such as "FLY" becomes a command suggestion, and a
            // null action gives null.
            assertEquals(ClickEvent.runCommand("/spawn"), click.createClickEvent("run_command", "/spawn"));
            assertEquals(ClickEvent.suggestCommand("/msg A "), click.createClickEvent("SUGGEST_COMMAND", "/msg A "));
            assertEquals(ClickEvent.openUrl("https://example.com/rules"), click.createClickEvent("OPEN_URL", "https://example.com/rules"));
            assertNull(click.createClickEvent("OPEN_URL", "example.com/rules"));
            assertNull(click.createClickEvent("OPEN_URL", "ftp://example.com"));
            assertEquals(ClickEvent.copyToClipboard("code"), click.createClickEvent("COPY_TO_CLIPBOARD", "code"));
            assertEquals(ClickEvent.suggestCommand("x"), click.createClickEvent("FLY", "x"));
            assertNull(click.createClickEvent(null, "x"));

            // The prefix is set with a legacy code, which shows up as <red> ahead of the click in
            // the line.
            server.run("join Alice", "meta Alice prefix &c[VIP] ");
            DalvoLioAPI.setPlayerGradient(player("Alice"), "ocean");
            String line = line(server.run("chat Alice hi"), "[to Alice]");
            // The ocean gradient is spread over the text's length: "Alice" runs aqua, #40d5ff,
            // #2baaff, #1580ff, #0055ff, and the two letters of "hi" get just the end colours aqua
            // and #0055ff.
            assertTrue(line.startsWith("[to Alice] <red><click:suggest_command:'/msg Alice '><hover:show_text:'<gold><aqua>A</aqua><#40d5ff>l"), line);
            assertTrue(line.endsWith("'>[VIP] <aqua>A</aqua><#40d5ff>l</#40d5ff><#2baaff>i</#2baaff><#1580ff>c</#1580ff><#0055ff>e</#0055ff> "
                    + "<dark_gray>»</dark_gray> <aqua>h</aqua><#0055ff>i"), line);
        }
    }

    @Test
    void commandsRefuseWithAMessage() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            server.run("join Alice", "join Admin", "op Admin");
            // Each row is a console line, the start of the line the refusal goes to, and the end
            // of the text expected; the backslash keeps "<" from being read as a tag.
            String[][] cases = {
                {"cmd Alice dalvolio give Alice all", "[to Alice]", "You do not have permission to do that."},
                {"cmd Alice staffchat hi", "[to Alice]", "You do not have permission to do that."},
                {"cmd Admin dalvolio give Zed all", "[to Admin]", "Zed is not online."},
                {"cmd Admin dalvolio admin Zed", "[to Admin]", "Zed is not online."},
                {"cmd Admin dalvolio slowchat soon", "[to Admin]", "soon is not a whole number."},
                {"cmd Admin dalvolio give Alice color", "[to Admin]", "Usage: /dalvolio give \\<player> \\<color|gradient|pattern|all> [id]"},
                {"cmd Admin dalvolio remove Alice gradient mauve", "[to Admin]", "There is no gradient named mauve."},
                {"cmd Alice dalvolio preset mauve", "[to Alice]", "There is no preset named mauve."},
                {"cmd Alice dalvolio ignore Zed", "[to Alice]", "Zed is not online."},
                {"cmd Alice chatcolor fly", "[to Alice]", "Unknown subcommand: fly"},
                {"cmd console dalvolio color gold", "[to CONSOLE]", "Only a player can do that."},
                {"cmd console dalvolio", "[to CONSOLE]", "/dalvolio [color|gradient|pattern|preset|ignore|reload|admin|give|remove|mute|slowchat|clearchat]"},
                {"cmd Admin staffchat", "[to Admin]", "/staffchat \\<message>"}};
            for (String[] refusal : cases) {
                // Only the end of the line is compared, and the console line labels any failure.
                assertTrue(line(server.run(refusal[0]), refusal[1]).endsWith(refusal[2]), refusal[0]);
            }
            // The refused "slowchat soon" left slow mode off.
            assertFalse(server.plugin().getChatManager().getModerationManager().getSlowModeSeconds() > 0);
        }
    }
}

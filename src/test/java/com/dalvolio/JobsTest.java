/*
 * Runs end-to-end tests of the plugin. Each test starts a TestServer on a JUnit temporary folder,
 * sometimes with config files replaced first. It drives the server with script lines such as join,
 * op, perm, meta, chat, cmd, click and tab, then asserts on the output lines it gets back. Output
 * lines name their receiver, as in [to Alice], [sound Bob] or [Alice opens], and the helpers line
 * and slot find a line by its start and a menu slot by its item name. Several tests also call
 * DalvoLioAPI directly to check the stored styles.
 */
package com.dalvolio;

import static com.dalvolio.TestServer.line;
import static com.dalvolio.TestServer.player;
import static com.dalvolio.TestServer.slot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvolio.api.DalvoLioAPI;
import com.dalvolio.api.events.DalvoLioColorEvent;
import com.dalvolio.api.events.DalvoLioGradientEvent;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test for each thing the plug-in does, through the plug-in as the stand-in server enables it.
 */
class JobsTest {
    /** Lets one player send several lines in a row. */
    static final String NO_COOLDOWN = "anti_spam:\n  cooldown: 0\n";

    /**
     * JUnit gives each test method its own directory, so files written by one test never reach
     * another.
     */
    @TempDir
    Path folder;

    @Test
    void startWritesTheDefaultFilesAndLogsTheCounts() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            String[] files = server.dataFolder().list();
            // Only .yml names are compared, sorted, so database.db and any other files do not
            // affect this check.
            assertEquals(List.of("click.yml", "colors.yml", "config.yml", "filters.yml", "formats.yml", "gradients.yml", "gui.yml",
                    "hover.yml", "integrations.yml", "messages.yml", "patterns.yml", "permissions.yml"),
                    List.of(files).stream().filter(f -> f.endsWith(".yml")).sorted().toList());
            // These counts come from the default colour, gradient and pattern files; the admin
            // menu and tab tests rely on the same defaults.
            assertTrue(server.output().contains("[INFO] [DalvoLio] Colors discovered: 6."));
            assertTrue(server.output().contains("[INFO] [DalvoLio] Gradients discovered: 3."));
            assertTrue(server.output().contains("[INFO] [DalvoLio] Patterns discovered: 2."));
            assertTrue(new File(server.dataFolder(), "database.db").exists());
            // close is called inside the try so the disable message can be read;
            // try-with-resources then closes the server a second time.
            server.close();
            assertTrue(server.output().contains("[INFO] [DalvoLio] DalvoLio disabled cleanly."));
        }
    }

    @Test
    void chatLineIsFormattedColouredAndInteractive() throws Exception {
        // The format uses a legacy &6 and a bare #00FF00, so the expected line shows both turned
        // into tags.
        try (TestServer server = new TestServer(folder)
                .file("formats.yml", "formats:\n  default:\n    format: '&6[%world%] %player% #00FF00» %message%'\n").start()) {
            String line = line(server.run("join Alice", "chat Alice hello"), "[to Alice] ");
            // replaceFirst removes the leading <gold>, which the next assert checks separately.
            // The rest shows %world% filled, the default hover with rank default and balance 0.00,
            // and a click that suggests /msg Alice.
            assertEquals("[to Alice] <click:suggest_command:'/msg Alice '><hover:show_text:'<gold>Alice</gold><br>"
                    + "<gray>Rank: <white>default</white></gray><br><gray>Balance: <white>0.00</white></gray><br>"
                    + "<yellow>Click to send a message'>[world] Alice <#00ff00>» <gray>hello", line.replaceFirst("<gold>", ""));
            assertTrue(line.startsWith("[to Alice] <gold><click:"));
        }
    }

    @Test
    void mentionHighlightsAnotherOnlinePlayerWhoHearsIt() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            // @Alice is the sender's own name and @Nobody is not online, so only @Bob is
            // highlighted and only Bob hears the sound.
            List<String> out = server.run("join Alice", "join Bob", "chat Alice hi @Bob, @Alice and @Nobody");
            assertTrue(line(out, "[to Bob] ").endsWith("<gray>hi <bold><yellow>@Bob</yellow></bold>, @Alice and @Nobody"));
            assertTrue(out.contains("[sound Bob] ENTITY_EXPERIENCE_ORB_PICKUP"));
            assertFalse(out.contains("[sound Alice] ENTITY_EXPERIENCE_ORB_PICKUP"));
        }
    }

    @Test
    void moderationStopsALineAndSaysWhy() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            // The default filters treat idiot as blocked, so Alice gets the reason and nobody else
            // sees the word.
            List<String> out = server.run("join Alice", "join Bob", "chat Alice you idiot");
            assertTrue(line(out, "[to Alice] ").endsWith("</dark_gray> <red>Your message holds a blocked word."));
            assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Bob] ") || l.contains("idiot")));
        }
    }

    @Test
    void ignoredSendersAndFarPlayersDoNotReceive() throws Exception {
        try (TestServer server = new TestServer(folder).file("config.yml", "chat_radius:\n  enabled: true\n  radius: 100\n").start()) {
            // Carol at x 100 and Dave at x 101 bracket the radius of 100, Eve is in another world,
            // and Bob ignores Alice.
            server.run("join Alice", "join Bob", "join Carol world 100 64 0", "join Dave world 101 64 0", "join Eve world_nether",
                    "cmd Bob dalvolio ignore Alice");
            List<String> out = server.run("chat Alice hello");
            // Only Alice, Carol and the console remain, which shows the radius, the world and the
            // ignore each cutting a receiver.
            assertEquals(List.of("Alice", "Carol", "CONSOLE"), out.stream().filter(l -> l.startsWith("[to "))
                    .map(l -> l.substring(4, l.indexOf(']'))).toList());
        }
    }

    @Test
    void menusShowStatesAndEquipUnequipAndRefuse() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            // The console grants sunset before the menu opens, so one gradient is unlocked and the
            // rest are locked.
            server.run("join Alice", "cmd console dalvolio give Alice gradient sunset");
            List<String> main = server.run("cmd Alice chatcolor");
            assertEquals("[Alice opens] DalvoLio Menu", main.get(0));
            List<String> menu = server.run("click Alice " + slot(main, "Chat Gradients"));
            assertEquals("[Alice opens] Chat Gradients", line(menu, "[Alice opens]"));
            assertTrue(line(menu, "  " + slot(menu, "Sunset") + " ").contains("Status: Unlocked"));
            assertTrue(line(menu, "  " + slot(menu, "Ocean") + " ").contains("Status: Locked"));

            List<String> equip = server.run("click Alice " + slot(menu, "Sunset"));
            assertTrue(line(equip, "[to Alice] ").endsWith("Gradient selected: <white>Sunset"));
            assertTrue(equip.contains("[Alice closes]"));
            // Slot 13 is hard-coded here for the Chat Gradients entry that slot found earlier, so
            // a changed main menu layout breaks this line.
            List<String> locked = server.run("cmd Alice chatcolor", "click Alice 13", "click Alice " + slot(menu, "Ocean"));
            assertTrue(line(locked, "  " + slot(menu, "Sunset") + " ").contains("Status: Equipped"));
            assertTrue(line(locked, "[to Alice] ").endsWith("You have not unlocked that option."));
            // Slot 49 of the gradient menu leads back to the main menu.
            List<String> back = server.run("click Alice 49");
            assertEquals("[Alice opens] DalvoLio Menu", line(back, "[Alice opens]"));
            // Clicking the equipped gradient again unequips it, and the API then reports none.
            List<String> unequip = server.run("click Alice 13", "click Alice " + slot(menu, "Sunset"));
            assertTrue(line(unequip, "[to Alice] ").endsWith("Your chat style was reset."));
            assertEquals("none", DalvoLioAPI.getPlayerGradient(player("Alice")));

            server.run("cmd Alice dalvolio gradient sunset");
            // Slot 22 of the main menu resets whatever style is active.
            List<String> reset = server.run("cmd Alice chatcolor", "click Alice 22");
            assertTrue(line(reset, "[to Alice] ").endsWith("Your chat style was reset."));
            assertEquals("none", DalvoLioAPI.getPlayerGradient(player("Alice")));
        }
    }

    @Test
    void commandsSelectThroughTheEventsAndToggleIgnore() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            server.run("join Alice", "join Bob", "cmd console dalvolio give Alice all");
            // The listener is registered after Alice has every option. It turns red into gold and
            // cancels ocean, so both event paths of select are exercised.
            Bukkit.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void onColor(DalvoLioColorEvent event) {
                    if (event.getColorId().equals("red")) event.setColorId("gold");
                }

                @EventHandler
                public void onGradient(DalvoLioGradientEvent event) {
                    event.setCancelled(event.getGradientId().equals("ocean"));
                }
            }, server.plugin());
            Player alice = player("Alice");

            // The typed Red resolves to red, the listener swaps it to gold, and the message shows
            // Gold's display name.
            assertTrue(line(server.run("cmd Alice dalvolio color Red"), "[to Alice]").endsWith("Colour selected: <white>Gold"));
            assertEquals("gold", DalvoLioAPI.getPlayerColor(alice));
            // A cancelled gradient produces no output at all and leaves gold active.
            assertTrue(server.run("cmd Alice dalvolio gradient ocean").isEmpty());
            assertEquals("gold", DalvoLioAPI.getPlayerColor(alice));
            // The preset sunset selects the gradient of that name, and chatcolor works the same as
            // dalvolio.
            assertTrue(line(server.run("cmd Alice dalvolio preset sunset"), "[to Alice]").endsWith("Gradient selected: <white>Sunset"));
            assertTrue(line(server.run("cmd Alice chatcolor pattern candy"), "[to Alice]").endsWith("Pattern selected: <white>Candy"));
            assertEquals("candy", DalvoLioAPI.getPlayerPattern(alice));

            assertTrue(line(server.run("cmd Alice dalvolio ignore Bob"), "[to Alice]").endsWith("You now ignore Bob."));
            assertFalse(server.run("chat Bob hi").stream().anyMatch(l -> l.startsWith("[to Alice]")));
            // The lower-case bob still finds Bob, and the second ignore command toggles the ignore
            // off.
            assertTrue(line(server.run("cmd Alice dalvolio ignore bob"), "[to Alice]").endsWith("You no longer ignore Bob."));
        }
    }

    @Test
    void adminMenusActOnTheChatAndOnAPlayer() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            // Being op gives Admin the admin subcommands and menus in these tests; Alice has
            // neither.
            server.run("join Admin", "op Admin", "join Alice");
            List<String> menu = server.run("cmd Admin dalvolio admin");
            // With no ChatColor plugin present, the overview reports the hook as disconnected.
            assertTrue(line(menu, "  10 COMMAND_BLOCK System Overview").contains("ChatColor Hook: DISCONNECTED (Internal Engine Active)"));
            // Slot 14 of the admin menu toggles the mute, so Alice's next line is refused.
            server.run("click Admin 14");
            assertTrue(line(server.run("chat Alice hello"), "[to Alice]").endsWith("The chat is muted."));
            assertTrue(line(server.run("cmd Admin dalvolio admin"), "  14 RED_WOOL").contains("MUTED"));
            List<String> cleared = server.run("click Admin 16");
            // The count is exact, so any change in how many lines clearing sends to each player
            // breaks this assert.
            assertEquals(101, cleared.stream().filter(l -> l.startsWith("[to Alice] ")).count());
            assertTrue(line(cleared, "[to CONSOLE] <dark_gray>").endsWith("cleared by <white>Admin</white>."));
            assertTrue(line(server.run("cmd Admin dalvolio reload"), "[to Admin]").endsWith("DalvoLio reloaded."));
            // Slot 12 of the admin menu reloads and gives the same reply as the reload command.
            assertTrue(line(server.run("cmd Admin dalvolio admin", "click Admin 12"), "[to Admin]").endsWith("DalvoLio reloaded."));

            List<String> playerMenu = server.run("cmd Admin dalvolio admin Alice");
            assertEquals("[Admin opens] Manage Player Access", playerMenu.get(0));
            // Slot 11 of the player menu gives every option, and both Alice and Admin are told.
            List<String> given = server.run("click Admin 11");
            assertTrue(line(given, "[to Alice]").endsWith("You unlocked every chat option."));
            assertTrue(line(given, "[to Admin]").endsWith("Alice now has every option."));
            assertTrue(line(server.run("cmd Alice dalvolio color aqua"), "[to Alice]").endsWith("Colour selected: <white>Aqua"));
            // Slot 15 takes every option away, which also clears Alice's active colour.
            server.run("cmd Admin dalvolio admin Alice", "click Admin 15");
            assertEquals("none", DalvoLioAPI.getPlayerColor(player("Alice")));
            assertTrue(line(server.run("cmd Alice dalvolio color aqua"), "[to Alice]").endsWith("You have not unlocked that option."));
        }
    }

    @Test
    void adminCommandsGiveRemoveMuteSlowAndClear() throws Exception {
        // Setting the cooldown to 0 lets Alice send several lines in a row without tripping the
        // anti-spam limit.
        try (TestServer server = new TestServer(folder).file("filters.yml", NO_COOLDOWN).start()) {
            server.run("join Admin", "op Admin", "join Alice");
            assertTrue(line(server.run("cmd Admin dalvolio give Alice color gold"), "[to Admin]").endsWith("Alice now has the color gold."));
            server.run("cmd Alice dalvolio color gold");
            assertTrue(line(server.run("cmd Admin dalvolio remove Alice color gold"), "[to Admin]").endsWith("The color gold was taken from Alice."));
            assertEquals("none", DalvoLioAPI.getPlayerColor(player("Alice")));
            // The console can run give and remove, and the reply goes to CONSOLE.
            assertTrue(line(server.run("cmd console dalvolio remove Alice all"), "[to CONSOLE]").endsWith("Every option was taken from Alice."));

            assertTrue(line(server.run("cmd Admin dalvolio mute"), "[to Admin]").endsWith("The chat is now muted."));
            assertTrue(line(server.run("chat Alice one"), "[to Alice]").endsWith("The chat is muted."));
            assertTrue(line(server.run("cmd Admin dalvolio mute"), "[to Admin]").endsWith("The chat is no longer muted."));

            assertTrue(line(server.run("cmd Admin dalvolio slowchat 30"), "[to Admin]").endsWith("one message every 30 seconds."));
            server.run("chat Alice two");
            // two passes, so three, sent within the 30 seconds, is refused with the slow mode
            // message.
            assertTrue(line(server.run("chat Alice three"), "[to Alice]").endsWith("Slow mode is on: one message every 30 seconds."));
            assertTrue(line(server.run("cmd Admin dalvolio slowchat 0"), "[to Admin]").endsWith("Slow mode is off."));
            // After slowchat 0, the line four is delivered as normal chat.
            assertTrue(line(server.run("chat Alice four"), "[to Alice]").endsWith("<gray>four"));

            List<String> cleared = server.run("cmd console dalvolio clearchat");
            assertTrue(line(cleared, "[to Alice] <dark_gray>").endsWith("cleared by <white>CONSOLE</white>."));
            // Alice is not an admin, so clearchat gives her no-permission.
            assertTrue(line(server.run("cmd Alice dalvolio clearchat"), "[to Alice]").endsWith("You do not have permission to do that."));
        }
    }

    @Test
    void staffChatReachesStaffAndTheConsoleOnly() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            // Mod has only the staffchat node and Alice has nothing, so Alice must not receive the
            // line.
            List<String> out = server.run("join Admin", "op Admin", "join Mod", "perm Mod dalvolio.staffchat", "join Alice",
                    "cmd Mod staffchat meet <b>now");
            assertEquals(List.of("Admin", "Mod", "CONSOLE"), out.stream().filter(l -> l.startsWith("[to "))
                    .map(l -> l.substring(4, l.indexOf(']'))).toList());
            // The typed <b> shows as \<b>, which means it is printed as text rather than applied.
            assertTrue(line(out, "[to Admin]").endsWith("<aqua>Mod</aqua><dark_gray>:</dark_gray> <white>meet \\<b>now"));
        }
    }

    @Test
    void tabCompletesSubcommandsIdsPlayersAndTypes() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            List<String> out = server.run("join Alice", "join Admin", "op Admin", "tab Alice dalvolio ", "tab Admin chatcolor g",
                    "tab Alice dalvolio gradient ", "tab Alice dalvolio preset s", "tab Admin dalvolio give A",
                    "tab Admin dalvolio remove Alice ", "tab Admin dalvolio give Alice pattern ");
            // Each completion line is sorted. Alice gets no admin words, give A lists both names
            // starting with A, and remove Alice lists the grant types.
            assertEquals(List.of("[tab Alice] color gradient ignore pattern preset", "[tab Admin] give gradient",
                    "[tab Alice] forest ocean sunset", "[tab Alice] sunset", "[tab Admin] Admin Alice",
                    "[tab Admin] all color gradient pattern", "[tab Admin] candy rainbow"), out);
        }
    }

    @Test
    void integrationsFillGroupPrefixSuffixBalanceAndPlaceholders() throws Exception {
        // Naming these plugins makes the integrations active, so group, prefix, suffix, balance
        // and placeholders are filled.
        try (TestServer server = new TestServer(folder, "LuckPerms", "Vault", "PlaceholderAPI", "ChatColor")
                .file("formats.yml", "formats:\n  default:\n    format: '%prefix%%player%%suffix% [%dalvolio_color_type% %dalvolio_color_id% "
                        + "%dalvolio_hover_enabled% %other_thing%] %message%'\n").start()) {
            server.run("join Alice", "meta Alice group vip", "meta Alice prefix &b[VIP] ", "meta Alice suffix  &7*",
                    "meta Alice balance 1234.5", "cmd console dalvolio give Alice color gold", "cmd Alice dalvolio color gold");
            String line = line(server.run("chat Alice hi"), "[to Alice]");
            assertTrue(line.contains("<gray>Rank: <white>vip</white></gray><br><gray>Balance: <white>1234.50</white>"), line);
            // The &b prefix becomes aqua and the &7 suffix gray. %other_thing% has no value and
            // stays as written.
            assertTrue(line.startsWith("[to Alice] <aqua><click:") && line.endsWith("'>[VIP] Alice <gray>* [color gold true %other_thing%] <gold>hi"), line);
            List<String> menu = server.run("join Admin", "op Admin", "cmd Admin dalvolio admin");
            // The ChatColor plugin being present switches the hook line to CONNECTED.
            assertTrue(line(menu, "  10 ").endsWith("ChatColor Hook: CONNECTED / ▪ Colors Discovered: 6 / ▪ Gradients Discovered: 3 / "
                    + "▪ Patterns Discovered: 2 / ▪ LuckPerms: ACTIVE / ▪ Vault: ACTIVE / ▪ PlaceholderAPI: ACTIVE"));
        }
    }

    @Test
    void apiReadsAndSetsStylesAndFormats() throws Exception {
        try (TestServer server = new TestServer(folder).start()) {
            server.run("join Alice");
            Player alice = player("Alice");
            DalvoLioAPI.setPlayerGradient(alice, "ocean");
            assertEquals("ocean", DalvoLioAPI.getPlayerGradient(alice));
            // Setting a gradient leaves no colour active, because only one style type is held at a
            // time.
            assertEquals("none", DalvoLioAPI.getPlayerColor(alice));
            DalvoLioAPI.setPlayerPattern(alice, "rainbow");
            assertEquals("rainbow", DalvoLioAPI.getPlayerPattern(alice));
            DalvoLioAPI.setPlayerColor(alice, "aqua");
            assertEquals("aqua", DalvoLioAPI.getPlayerColor(alice));
            // Setting a colour replaced the pattern, so the pattern reads none.
            assertEquals("none", DalvoLioAPI.getPlayerPattern(alice));
            // This is the default format, returned unfilled.
            assertEquals("%prefix%%player%%suffix% <dark_gray>»</dark_gray> %message%", DalvoLioAPI.getChatFormat(alice));
            assertTrue(MiniMessage.miniMessage().serialize(DalvoLioAPI.formatMessage(alice, "hey"))
                    .endsWith(">Alice <dark_gray>»</dark_gray> <aqua>hey"));
        }
    }
}

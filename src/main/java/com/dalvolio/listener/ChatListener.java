/*
 * Handles each player chat message on Paper's async chat event. It first runs moderation, and a
 * blocked message is cancelled with a reason-specific notice to the sender. An allowed message is
 * turned into a formatted component and published through a cancellable plugin event. A renderer
 * then shows that event's component to every viewer. Viewers who ignore the sender are removed
 * from the event's audience, and so are viewers out of range when radius chat is on.
 */
package com.dalvolio.listener;

import com.dalvolio.DalvoLio;
import com.dalvolio.api.events.DalvoLioMessageEvent;
import com.dalvolio.chat.ModerationManager;
import com.dalvolio.player.PlayerData;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ChatListener implements Listener {
    private final DalvoLio plugin;

    public ChatListener(DalvoLio plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority makes this run after lower-priority listeners, and ignoreCancelled skips
     * messages that one of them already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAsyncChat(AsyncChatEvent event) {
        // A missing key counts as true, so chat handling is on unless the config turns it off.
        if (!plugin.getConfigManager().getConfig().getBoolean("chat.enabled", true)) {
            return;
        }

        Player player = event.getPlayer();

        // Retrieve message plain string safely
        String rawMessage = PlainTextComponentSerializer.plainText().serialize(event.message());

        // Moderation Check
        ModerationManager.ModerationResult modResult = plugin.getChatManager().getModerationManager().checkMessage(player, rawMessage);
        // Any result other than ALLOWED cancels the whole message for everyone; only the sender
        // gets the notice.
        if (modResult != ModerationManager.ModerationResult.ALLOWED) {
            event.setCancelled(true);
            // Send customized formatted friendly error messages
            switch (modResult) {
                case MUTED:
                    player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("chat-is-muted")));
                    break;
                case SLOW_MODE:
                    // The %seconds% placeholder is filled with whatever getSlowModeSeconds
                    // returns, e.g. 5 gives "5".
                    int sec = plugin.getChatManager().getModerationManager().getSlowModeSeconds();
                    player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("slow-chat-wait").replace("%seconds%", String.valueOf(sec))));
                    break;
                case SPAM_COOLDOWN:
                    player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("spam-cooldown")));
                    break;
                case DUPLICATE_MESSAGE:
                    player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("spam-duplicate")));
                    break;
                case EXCESSIVE_CAPS:
                    player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("spam-caps")));
                    break;
                case BLOCKED_WORD:
                    player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("spam-blocked-word")));
                    break;
                case ADVERTISEMENT:
                    player.sendMessage(plugin.getMiniMessageManager().parse(plugin.getConfigManager().getMessage("spam-advertising")));
                    break;
            }
            return;
        }

        // Chat Processing & Formating
        Component formattedComponent = plugin.getChatProcessor().processMessage(player, rawMessage);

        // Fire API Event
        DalvoLioMessageEvent apiEvent = new DalvoLioMessageEvent(player, rawMessage, formattedComponent);
        // Other plugins can cancel this event or change its component. The renderer installed
        // below reads apiEvent.getFormattedComponent() each time it renders, so it shows the
        // component as it stands after those listeners ran.
        Bukkit.getPluginManager().callEvent(apiEvent);

        // Cancelling the plugin event also cancels the chat event, so nobody receives the message
        // and the sender gets no notice.
        if (apiEvent.isCancelled()) {
            event.setCancelled(true);
            return;
        }

        // Set Custom Renderer to format message delivery to clients
        event.renderer((source, sourceDisplayName, message, viewer) -> apiEvent.getFormattedComponent());

        // Avoid targets who ignored us or outside local radius configurations
        Set<Player> viewers = event.viewers().stream()
                .filter(v -> v instanceof Player)
                .map(v -> (Player) v)
                .collect(Collectors.toSet());

        // The loop walks a copy of the viewers while removing from event.viewers(), so removals do
        // not disturb the iteration. Non-player audiences such as the console are left out of the
        // copy and so are never filtered.
        Iterator<Player> iterator = viewers.iterator();
        while (iterator.hasNext()) {
            Player recipient = iterator.next();

            PlayerData recipientData = plugin.getPlayerSettingsManager().getPlayerData(recipient);
            // The recipient's ignore list is checked against the sender's UUID, and `continue`
            // skips the radius check for a recipient who has already been removed.
            if (recipientData.isIgnoring(player.getUniqueId())) {
                event.viewers().remove(recipient);
                continue;
            }

            // Local Range Radius Chat
            if (plugin.getChatManager().getChannelManager().isRadiusChatEnabled()) {
                // The radius test runs only when radius chat is enabled; otherwise every
                // non-ignoring viewer keeps the message.
                if (!plugin.getChatManager().getChannelManager().isInRadius(player, recipient)) {
                    event.viewers().remove(recipient);
                }
            }
        }
    }
}

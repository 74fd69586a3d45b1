// Stand-in for the Paper API (io.papermc.paper.chat.ChatRenderer): renders a chat line for one
// viewer.
package io.papermc.paper.chat;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Paper's interface also has defaultRenderer and viewerUnaware; this stub declares only render.
 */
@FunctionalInterface
public interface ChatRenderer {
    Component render(Player source, Component sourceDisplayName, Component message, Audience viewer);
}

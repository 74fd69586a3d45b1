// Stand-in for the Paper API (io.papermc.paper.event.player.AsyncChatEvent): a chat line, fired off
// the main thread; after it each viewer left in viewers() is sent what the renderer returns.
package io.papermc.paper.event.player;

import io.papermc.paper.chat.ChatRenderer;

import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncChatEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final Set<Audience> viewers;
    /**
     * Paper lets a handler replace the message through message(Component); this stub has no
     * setter, so the message stays fixed.
     */
    private final Component message;
    private ChatRenderer renderer;
    private boolean cancelled;

    public AsyncChatEvent(boolean async, Player player, Set<Audience> viewers, ChatRenderer renderer, Component message) {
        super(async);
        this.player = player;
        this.viewers = viewers;
        this.renderer = renderer;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * The live set: removing a viewer here stops the line reaching it.
     */
    public Set<Audience> viewers() {
        return viewers;
    }

    public Component message() {
        return message;
    }

    public ChatRenderer renderer() {
        return renderer;
    }

    public void renderer(ChatRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

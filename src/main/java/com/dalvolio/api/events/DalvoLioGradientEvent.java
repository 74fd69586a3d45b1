/*
 * A cancellable Bukkit event carrying a player and a gradient id. Listeners may replace the id or
 * cancel the event. It uses the default Event constructor, so it is synchronous.
 */
package com.dalvolio.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class DalvoLioGradientEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private String gradientId;
    private boolean cancelled = false;

    public DalvoLioGradientEvent(Player player, String gradientId) {
        this.player = player;
        this.gradientId = gradientId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getGradientId() {
        return gradientId;
    }

    public void setGradientId(String gradientId) {
        this.gradientId = gradientId;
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
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

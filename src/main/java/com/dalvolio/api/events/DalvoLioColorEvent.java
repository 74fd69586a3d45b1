/*
 * A cancellable Bukkit event carrying a player and a color id. Listeners may swap the id through
 * setColorId or cancel it. It uses the default Event constructor, so it is synchronous.
 */
package com.dalvolio.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class DalvoLioColorEvent extends Event implements Cancellable {
    /**
     * Bukkit looks up handlers through the static getHandlerList, so the same list must also be
     * returned from getHandlers.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private String colorId;
    private boolean cancelled = false;

    public DalvoLioColorEvent(Player player, String colorId) {
        this.player = player;
        this.colorId = colorId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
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

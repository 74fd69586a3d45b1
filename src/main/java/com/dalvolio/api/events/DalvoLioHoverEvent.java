/*
 * An asynchronous, non-cancellable event carrying a player and the lines of a hover text.
 * Listeners may replace the list or edit it in place.
 */
package com.dalvolio.api.events;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class DalvoLioHoverEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private List<String> hoverLines;

    public DalvoLioHoverEvent(Player player, List<String> hoverLines) {
        super(true);
        this.player = player;
        // Stores the caller's list reference without copying it, so edits made through
        // getHoverLines reach that same list.
        this.hoverLines = hoverLines;
    }

    public Player getPlayer() {
        return player;
    }

    public List<String> getHoverLines() {
        return hoverLines;
    }

    public void setHoverLines(List<String> hoverLines) {
        this.hoverLines = hoverLines;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

/*
 * An asynchronous, non-cancellable event carrying a player and a chat format template. Listeners
 * may replace the template through setFormatTemplate.
 */
package com.dalvolio.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class DalvoLioFormatEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private String formatTemplate;

    public DalvoLioFormatEvent(Player player, String formatTemplate) {
        // Marks the event asynchronous; Bukkit refuses to fire such an event from the main server
        // thread.
        super(true);
        this.player = player;
        this.formatTemplate = formatTemplate;
    }

    public Player getPlayer() {
        return player;
    }

    public String getFormatTemplate() {
        return formatTemplate;
    }

    public void setFormatTemplate(String formatTemplate) {
        this.formatTemplate = formatTemplate;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

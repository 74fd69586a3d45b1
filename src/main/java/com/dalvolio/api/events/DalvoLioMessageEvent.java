/*
 * An asynchronous, cancellable event carrying a player, the raw chat message and its formatted
 * Adventure component. Listeners may change either value or cancel the event. The two fields are
 * independent: setMessage does not rebuild the component.
 */
package com.dalvolio.api.events;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class DalvoLioMessageEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private String message;
    /**
     * Held separately from message, so a listener that rewrites the text must also set a new
     * component if the output should match.
     */
    private Component formattedComponent;
    private boolean cancelled = false;

    public DalvoLioMessageEvent(Player player, String message, Component formattedComponent) {
        super(true); // Asynchronous event
        this.player = player;
        this.message = message;
        this.formattedComponent = formattedComponent;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Component getFormattedComponent() {
        return formattedComponent;
    }

    public void setFormattedComponent(Component formattedComponent) {
        // Replaces only the rendered component; the raw message stays as it was.
        this.formattedComponent = formattedComponent;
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

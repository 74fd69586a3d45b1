// Stand-in for the Paper API (org.bukkit.event.Event): the base of every event the plug-in fires or
// handles. The stand-in does not check which thread fires an event.
package org.bukkit.event;

public abstract class Event {

    public Event() {
    }

    /**
     * Bukkit keeps this flag for isAsynchronous(); this stub ignores it.
     */
    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();
}

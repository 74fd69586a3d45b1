/*
 * Holds one player's settings in memory: an active selection stored as a type and an id, two
 * on/off toggles, a set of unlocked option keys, and a set of ignored player UUIDs. Both getters
 * for the sets return the live set, so changes made by callers change this object.
 */
package com.dalvolio.player;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PlayerData {

    private final UUID uuid;
    private String activeType;
    private String activeId;
    private boolean hoverEnabled;
    private boolean mentionsEnabled;
    /**
     * Entries are lowercase "type:id" keys, or the single marker "all".
     */
    private final Set<String> unlockedOptions;
    private final Set<UUID> ignoredPlayers;

    /**
     * New data starts with type "none", an empty id, both toggles on and nothing unlocked or
     * ignored.
     */
    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        this.activeType = "none";
        this.activeId = "";
        this.hoverEnabled = true;
        this.mentionsEnabled = true;
        this.unlockedOptions = new HashSet<>();
        this.ignoredPlayers = new HashSet<>();
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public boolean isHoverEnabled() {
        return hoverEnabled;
    }

    public void setHoverEnabled(boolean hoverEnabled) {
        this.hoverEnabled = hoverEnabled;
    }

    public boolean isMentionsEnabled() {
        return mentionsEnabled;
    }

    public void setMentionsEnabled(boolean mentionsEnabled) {
        this.mentionsEnabled = mentionsEnabled;
    }

    public Set<String> getUnlockedOptions() {
        return unlockedOptions;
    }

    /**
     * Both parts are lowercased and joined with a colon, so unlock("Color", "RED") and
     * isUnlocked("color", "red") both use the key "color:red". A null argument returns false, and
     * lock and unlock do nothing.
     */
    public boolean isUnlocked(String type, String id) {
        if (type == null || id == null) {
            return false;
        }
        return unlockedOptions.contains(type.toLowerCase() + ":" + id.toLowerCase());
    }

    public void unlock(String type, String id) {
        if (type == null || id == null) {
            return;
        }
        unlockedOptions.add(type.toLowerCase() + ":" + id.toLowerCase());
    }

    public void lock(String type, String id) {
        if (type == null || id == null) {
            return;
        }
        unlockedOptions.remove(type.toLowerCase() + ":" + id.toLowerCase());
    }

    /**
     * Clears every stored key before adding "all". Because "all" contains no colon, it cannot
     * collide with any key that unlock builds. lockAll afterwards leaves the set empty.
     */
    public void unlockAll() {
        unlockedOptions.clear();
        unlockedOptions.add("all");
    }

    public void lockAll() {
        unlockedOptions.clear();
    }

    public Set<UUID> getIgnoredPlayers() {
        return ignoredPlayers;
    }

    public boolean isIgnoring(UUID targetUuid) {
        return ignoredPlayers.contains(targetUuid);
    }

    /**
     * No null check is made, and a HashSet accepts a null element.
     */
    public void ignore(UUID targetUuid) {
        ignoredPlayers.add(targetUuid);
    }

    public void unignore(UUID targetUuid) {
        ignoredPlayers.remove(targetUuid);
    }
}

// Stand-in for the Paper API (org.bukkit.Material): the item types the plug-in's menus use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AMETHYST_SHARD, ARROW, BLACK_STAINED_GLASS_PANE, COMMAND_BLOCK, EMERALD_BLOCK, EXPERIENCE_BOTTLE,
    FEATHER, GLOW_INK_SAC, GRAY_DYE, GREEN_WOOL, HEART_OF_THE_SEA, LIME_DYE,
    PAPER, PLAYER_HEAD, PRISMARINE_CRYSTALS, RED_WOOL, REDSTONE, REDSTONE_BLOCK, REDSTONE_TORCH;

    /**
     * Matches a name in any letter case, with or without the minecraft: namespace; null when none
     * matches.
     */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}

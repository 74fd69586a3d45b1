package com.dalvolio.color;

import com.dalvolio.util.ColorUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Parses strings with MiniMessage dynamically
 */
public class MiniMessageManager {

    private final MiniMessage miniMessage;
    private final LegacyComponentSerializer legacySerializer;

    public MiniMessageManager() {
        this.miniMessage = MiniMessage.miniMessage();
        this.legacySerializer = LegacyComponentSerializer.legacyAmpersand();
    }

    /**
     * Parses a string into an Adventure Component using MiniMessage
     */
    public Component parse(String input) {
        if (input == null || input.isEmpty())
            return Component.empty();

        // Translate legacy hex color notations
        String formatted = ColorUtil.translateLegacyHex(input);

        try {
            return miniMessage.deserialize(formatted);
        } catch (Exception e) {
            // Fallback: just attempt legacy serialization
            try {
                // The section sign is turned into '&' because the serializer only reads ampersand
                // codes.
                return legacySerializer.deserialize(input.replace('§', '&'));
            } catch (Exception ex) {
                // Last resort: the raw input is shown as plain text, so parse never throws from
                // either parser.
                return Component.text(input);
            }
        }
    }

    /**
     * Returns the MiniMessage engine
     */
    public MiniMessage getMiniMessage() {
        return miniMessage;
    }
}

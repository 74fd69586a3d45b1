/*
 * Converts between text and Adventure components. MiniMessage strings are parsed with italics off
 * unless the string sets them, and components are serialized to ampersand-style legacy codes or
 * plain text. Null input gives an empty component or "".
 */
package com.dalvolio.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class ComponentUtil {

    /**
     * The serializers are shared static instances used by every call.
     */
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY_SERIALIZER = LegacyComponentSerializer.legacyAmpersand();
    private static final PlainTextComponentSerializer PLAIN_SERIALIZER = PlainTextComponentSerializer.plainText();

    public static Component parseMiniMessage(String message) {
        if (message == null || message.isEmpty()) {
            // Return empty component but ensure italics are turned off by default
            return Component.empty().decoration(TextDecoration.ITALIC, false);
        }

        try {
            // Ensure italics are disabled by default unless explicitly set in the string
            if (!message.startsWith("<!italic>") && !message.startsWith("<!i>") && !message.startsWith("<italic:false>")) {
                message = "<!italic>" + message;
            }
            // Italic false is set on the root component. Explicit italic tags inside the string
            // still apply to their own children, because those decorations override the parent.
            return MINI_MESSAGE.deserialize(message).decoration(TextDecoration.ITALIC, false);
        } catch (Exception e) {
            // Fallback for invalid tags
            return Component.text(message).decoration(TextDecoration.ITALIC, false);
        }
    }

    /**
     * Ampersand codes are used, so red text comes out as "&c" followed by the text.
     */
    public static String toLegacyText(Component component) {
        if (component == null) return "";
        return LEGACY_SERIALIZER.serialize(component);
    }

    public static String toPlainText(Component component) {
        if (component == null) return "";
        return PLAIN_SERIALIZER.serialize(component);
    }
}

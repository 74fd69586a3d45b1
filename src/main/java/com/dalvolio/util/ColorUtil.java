package com.dalvolio.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts legacy colour codes to MiniMessage and normalizes option ids.
 */
public class ColorUtil {

    /**
     * MiniMessage tags already in the text; codes are translated only between them, so a hex colour
     * inside a tag such as <color:#FF5555> is left alone.
     */
    private static final Pattern TAG = Pattern.compile("<[^<>]*>");
    /**
     * The & or § is optional and the digits keep their case: "&#FF5555" and "#FF5555" both become
     * "<#FF5555>".
     */
    private static final Pattern HEX = Pattern.compile("[&§]?#([0-9A-Fa-f]{6})");
    /**
     * Only 0-9, a-f, k-o and r are codes; "&g" or "&x" stays as written.
     */
    private static final Pattern LEGACY_CODE = Pattern.compile("[&§]([0-9A-Fa-fK-Ok-oRr])");
    /**
     * Each character's index here is the index of its tag in CODE_TAGS: '6' is 6, gold; 'l' is 17,
     * bold. Both lists hold 22 entries and must keep the same order.
     */
    private static final String CODES = "0123456789abcdefklmnor";
    private static final String[] CODE_TAGS = {"black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple",
            "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
            "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset"};

    /**
     * Turns legacy codes written with & or § (&6, §a, &l, &r), &#RRGGBB and a bare #RRGGBB into the
     * MiniMessage tags that mean the same. Its own output holds no such code outside a tag, so a
     * second pass changes nothing.
     */
    public static String translateLegacyHex(String text) {
        // null and "" come back unchanged.
        if (text == null || text.isEmpty()) return text;
        StringBuilder out = new StringBuilder();
        Matcher tag = TAG.matcher(text);
        int last = 0;
        while (tag.find()) {
            // Text between tags is translated; the tags themselves are copied untouched.
            out.append(translateCodes(text.substring(last, tag.start()))).append(tag.group());
            last = tag.end();
        }
        return out.append(translateCodes(text.substring(last))).toString();
    }

    private static String translateCodes(String text) {
        // Example: "&6Hi #00FF00x" becomes "<gold>Hi <#00FF00>x".
        Matcher code = LEGACY_CODE.matcher(HEX.matcher(text).replaceAll("<#$1>"));
        StringBuilder out = new StringBuilder();
        while (code.find()) {
            // Tag names hold no $ or \, so appendReplacement takes them literally.
            code.appendReplacement(out, "<" + CODE_TAGS[CODES.indexOf(Character.toLowerCase(code.group(1).charAt(0)))] + ">");
        }
        return code.appendTail(out).toString();
    }

    /**
     * Option ids are trimmed and lower-cased, and every run of characters other than letters,
     * digits and underscores becomes one underscore, so "Dark Red", "dark_red" and "DARK_RED" give
     * the same id.
     */
    public static String sanitizeColorId(String id) {
        // Locale.ROOT keeps the lower-casing independent of the server locale. Edges become
        // underscores too: "red!" gives "red_".
        return id.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "_");
    }
}

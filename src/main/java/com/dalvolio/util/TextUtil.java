package com.dalvolio.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Placeholder, command-text and URL helpers for chat output.
 */
public class TextUtil {

    /**
     * A token holds no % and no whitespace, so "50% off 20%" is not a token.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%\\s]+)%");
    private static final Pattern LEGACY_CODE = Pattern.compile("[&§](?:#[0-9A-Fa-f]{6}|[0-9A-Fa-fK-Ok-oRr])");

    /**
     * Replaces each %key% of the map in one pass, so a value that holds %...% is not expanded
     * again. Unknown tokens stay as written for PlaceholderAPI.
     */
    public static String replacePlaceholders(String text, Map<String, String> placeholders) {
        if (text == null || placeholders == null) return text;
        StringBuilder out = new StringBuilder();
        Matcher matcher = PLACEHOLDER.matcher(text);
        int last = 0;
        int from = 0;
        while (matcher.find(from)) {
            String value = placeholders.get(matcher.group(1));
            if (value == null) {
                // The closing % of an unknown token may open the next one.
                from = matcher.end() - 1;
                continue;
            }
            // Text since the last replacement, unknown tokens included, is copied as is.
            out.append(text, last, matcher.start()).append(value);
            last = matcher.end();
            from = last;
        }
        return out.append(text.substring(last)).toString();
    }

    /**
     * Plain command text: MiniMessage tags, legacy codes and line breaks removed; other spaces,
     * a trailing one included, are kept.
     */
    public static String sanitizeCommand(String command) {
        if (command == null) return null;
        // Example: "<red>/spawn &6now\n" becomes "/spawn now".
        String plain = LEGACY_CODE.matcher(MiniMessage.miniMessage().stripTags(command)).replaceAll("");
        return plain.replace("\r", "").replace("\n", "");
    }

    /**
     * True for an absolute http or https URL with a host.
     */
    public static boolean isValidUrl(String url) {
        if (url == null) return false;
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // "spawn" has no scheme and "http:x" has no host, so both are false.
            return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}

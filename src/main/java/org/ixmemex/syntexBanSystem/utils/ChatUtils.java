package org.ixmemex.syntexBanSystem.utils;

/**
 * Colour helper for every message the plugin sends.
 */
public class ChatUtils {

    /**
     * Turns '&' colour and format codes such as "&c" or "&l" into the server's '§' codes; an '&'
     * before any other character stays as it is.
     */
    public static String color(String text) {
        // Upper-case codes work too. In "&&c" only the second '&' is replaced. Null text throws.
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}

// Stand-in for Bukkit's ChatColor: the colours the plug-in uses and the & code translation.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GRAY('7'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Keeps code case; Bukkit lowercases it.
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}

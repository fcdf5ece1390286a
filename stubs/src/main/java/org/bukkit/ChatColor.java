// Stand-in for the Bukkit API: the chat colours that the plugin uses, as section-sign codes.
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'), GOLD('6'), BLUE('9'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), BOLD('l');

    private static final String CODES = "[0-9a-fk-orA-FK-OR]";
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Unlike Bukkit, the code letter keeps its case.
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")", "\u00a7");
    }

    public static String stripColor(String text) { return text == null ? null : text.replaceAll("\u00a7" + CODES, ""); }
}

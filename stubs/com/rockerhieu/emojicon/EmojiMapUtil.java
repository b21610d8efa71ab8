// Stand-in for the emoji map helper missing from the served emojicon library: it hands on to the
// served emoji-java (cheat-sheet codes such as :smile: to emoji and back).
package com.rockerhieu.emojicon;

import com.vdurmont.emoji.EmojiParser;

public final class EmojiMapUtil {

    private EmojiMapUtil() {
    }

    /** ":smile:" becomes the emoji itself; null stays null. */
    public static String replaceCheatSheetEmojis(String text) {
        return text == null ? null : EmojiParser.parseToUnicode(text);
    }

    /** The emoji itself becomes ":smile:"; null stays null. */
    public static String replaceUnicodeEmojis(String text) {
        return text == null ? null : EmojiParser.parseToAliases(text);
    }
}

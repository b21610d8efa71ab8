package com.altelix.library;

public class TextUtils2 {
    // Index of the first differing character, -1 if both are equal, 0 if only one is null.
    public static int indexOfMismatch(CharSequence seq1, CharSequence seq2) {
        if (seq1 == seq2) {
            return -1;
        }
        if (seq1 == null || seq2 == null) {
            return 0;
        }
        int i = 0;
        while (i < seq1.length() && i < seq2.length() && seq1.charAt(i) == seq2.charAt(i)) {
            i++;
        }
        if (i >= seq2.length() && i >= seq1.length()) {
            return -1;
        }
        return i;
    }

    // Returns the part of str after the prefix it shares with prefix.
    public static String substringAfterPrefix(String prefix, String str) {
        String result = str;
        if (prefix != null) {
            if (str == null) {
                result = prefix;
            } else {
                int i = indexOfMismatch(prefix, str);
                if (i == -1) {
                    result = "";
                } else {
                    result = str.substring(i);
                }
            }
        }
        return result;
    }
}

package com.dalvinia.mobliepm.common;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * Turns Chinese text into pinyin.
 */
public class PinyinUtil {

    /**
     * The pinyin of each Chinese character (lower case, no tone; the first reading of a character
     * with several), joined by separator. Other characters are kept as they are, a run of them
     * standing as one part: "李明" gives "li ming", "Tom李" gives "Tom li".
     */
    public static String hanziToPinyin(String hanzi, String separator) {
        if (hanzi == null) {
            return "";
        }
        if (separator == null) {
            separator = "";
        }
        StringBuilder result = new StringBuilder();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < hanzi.length(); i++) {
            char c = hanzi.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin == null) {
                other.append(c);
                continue;
            }
            if (other.length() > 0) {
                append(result, other.toString(), separator);
                other.setLength(0);
            }
            append(result, pinyin, separator);
        }
        if (other.length() > 0) {
            append(result, other.toString(), separator);
        }
        return result.toString();
    }

    private static void append(StringBuilder result, String part, String separator) {
        if (result.length() > 0) {
            result.append(separator);
        }
        result.append(part);
    }

    /**
     * The first pinyin reading of c, or null when c is not a Chinese character.
     */
    private static String toPinyin(char c) {
        // Below the CJK ideograph blocks nothing has a reading; Pinyin gives back any other
        // character that has none as it is.
        if (c < '\u3400') {
            return null;
        }
        String pinyin = Pinyin.toPinyin(c);
        return pinyin == null || pinyin.equals(String.valueOf(c)) ? null : pinyin.toLowerCase(Locale.ROOT);
    }
}

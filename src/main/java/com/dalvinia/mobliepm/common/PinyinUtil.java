package com.dalvinia.mobliepm.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin.
 */
public class PinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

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
        // Below the CJK ideograph blocks nothing has a reading; pinyin4j answers null for the
        // rest of the non-Chinese characters.
        if (c < '\u3400') {
            return null;
        }
        try {
            String[] readings;
            synchronized (FORMAT) {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            }
            if (readings != null && readings.length > 0 && readings[0] != null) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The format above is a valid combination.
        }
        return null;
    }
}

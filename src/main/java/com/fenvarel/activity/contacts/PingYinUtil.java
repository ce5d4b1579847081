package com.fenvarel.activity.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names for sorting and searching contacts: each Chinese character becomes its first
 * reading in lower case without tones ("ü" as "v"); other characters stay as they are.
 */
public class PingYinUtil {

    /** The whole pinyin, e.g. "张三a" gives "zhangsana". */
    public static String getPingYin(String text) {
        return convert(text, false);
    }

    /** The first letter of each character's pinyin, e.g. "张三" gives "zs". */
    public static String getFirstSpell(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean firstLetters) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // Works on UTF-16 chars, so a character outside the BMP arrives as two surrogates, and
        // both are appended unchanged.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // No tone marks with v is a valid combination, so this is not expected. If it
                // happens, the character is kept as it is.
                e.printStackTrace();
            }
            // No reading means the character is not Chinese, such as a Latin letter or a digit,
            // and it is kept.
            if (readings == null || readings.length == 0) {
                sb.append(c);
            } else {
                // A character with several readings uses only the first one.
                sb.append(firstLetters ? readings[0].substring(0, 1) : readings[0]);
            }
        }
        return sb.toString();
    }
}

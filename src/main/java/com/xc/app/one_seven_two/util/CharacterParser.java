/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j and derives an uppercase index
 * letter from it. getSortLetter calls getPinyin and keeps only the first character of the result.
 */
package com.xc.app.one_seven_two.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调），非汉字原样保留
 */
public class CharacterParser {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so 绿 gives lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 把一个词转为拼音，如 "张三" -> "zhangsan"
     */
    public String getPinyin(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                // Returns null for characters that are not Chinese; a character with several
                // readings is given only its first reading below.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                // Other characters are kept as they are, so "A张" gives "Azhang".
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 首字母（大写），不是字母时为 "#"
     */
    public String getSortLetter(String chs) {
        // Null or empty input, and text whose pinyin starts with a digit or symbol, all give #;
        // for example "张三" gives Z and "3D" gives #.
        String pinyin = chs == null ? "" : getPinyin(chs);
        String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
        return letter.matches("[A-Z]") ? letter : "#";
    }
}

package com.xc.app.one_seven_two.util;

import com.xc.app.one_seven_two.ui.entity.Contacts;

import java.util.Comparator;

/**
 * 联系人按名字拼音 A-Z 排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<Contacts> {
    private final CharacterParser parser = new CharacterParser();

    @Override
    public int compare(Contacts o1, Contacts o2) {
        String l1 = parser.getSortLetter(o1.getName());
        String l2 = parser.getSortLetter(o2.getName());
        if (!l1.equals(l2)) {
            if (l1.equals("#")) return 1;
            if (l2.equals("#")) return -1;
            return l1.compareTo(l2);
        }
        return parser.getPinyin(o1.getName()).compareTo(parser.getPinyin(o2.getName()));
    }
}

/*
 * Adds an input filter to the EditText that strips emoji characters from each insertion. Existing
 * filters, such as a maximum length, are kept, and the new filter runs after them.
 */
package com.velnetor.rylib.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops emoji (and other characters outside the basic plane or in the symbol
 * blocks) as they are typed.
 */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    /**
     * Returns null when the inserted text has no emoji, which tells Android to accept it
     * unchanged. Otherwise it returns the text with those characters removed. For example, source
     * "a😀b" has two surrogate chars: sb starts as "a", skips both, appends 'b' and returns "ab".
     * An insertion made only of emoji returns an empty builder, so nothing is inserted.
     */
    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmoji(c)) {
                    if (sb == null) {
                        // Created lazily at the first emoji and seeded with the characters before
                        // it, so clean input allocates nothing.
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            return sb;
        }

        private static boolean isEmoji(char c) {
            // Surrogate chars cover every character outside the basic plane. The two ranges are
            // symbol blocks. U+FE0F and U+200D are the variation selector and zero-width joiner
            // used inside emoji sequences.
            return Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0xFE0F || c == 0x200D;
        }
    }
}

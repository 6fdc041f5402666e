package com.brasavel.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input limits for text fields.
 */
public class EditTextUtils {

    /** Keeps emoji and other characters outside the basic plane out of the field. */
    public static void limitInput(EditText editText) {
        InputFilter noEmoji = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = java.util.Arrays.copyOf(old, old.length + 1);
        filters[old.length] = noEmoji;
        editText.setFilters(filters);
    }
}

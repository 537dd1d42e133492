package com.pelneto.sample.utils;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * Vietnamese text helpers.
 */
public class VNCharacterUtils {

    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Strips Vietnamese tone and vowel marks and turns đ/Đ into d/D, e.g. "Bài học đầu tiên"
     * gives "Bai hoc dau tien". Null gives "".
     */
    public static String removeAccent(String s) {
        if (s == null) return "";
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        String stripped = COMBINING_MARKS.matcher(decomposed).replaceAll("");
        return stripped.replace('đ', 'd').replace('Đ', 'D');
    }
}

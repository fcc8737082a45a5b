package app.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/** Pinyin of Chinese text (names of places), through the platform's ICU transliterator. */
public class PinyinHelper {
    private static Transliterator transliterator;

    private static synchronized String latin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text == null ? "" : text).toLowerCase(Locale.ROOT).trim();
    }

    /** "北京" gives "beijing". */
    public static String getPinyin(String text) {
        return latin(text).replaceAll("[^a-z0-9]", "");
    }

    /** First letter of each syllable: "北京" gives "bj". */
    public static String getFirstLetter(String text) {
        StringBuilder letters = new StringBuilder();
        for (String syllable : latin(text).split("[^a-z0-9]+")) {
            if (!syllable.isEmpty()) {
                letters.append(syllable.charAt(0));
            }
        }
        return letters.length() == 0 ? "#" : letters.toString();
    }
}

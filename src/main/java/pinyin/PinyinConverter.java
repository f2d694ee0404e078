/*
 * Tokenizes a string one code point at a time. Each Han-script character is transliterated alone
 * through an ICU chain (Han to Latin, accents stripped, lower case), and each stretch of other
 * characters between them is kept verbatim. toPinyinTokens and convert return exactly what
 * getTokens builds.
 */
package pinyin;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a name into tokens for search and sorting: each Chinese character becomes one token
 * holding its toneless pinyin, and each run of other characters one token holding the run.
 */
public final class PinyinConverter {
    private static PinyinConverter instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static final class PinyinToken {
        public final CharSequence text;
        public final String pinyin;

        PinyinToken(String pinyin) {
            // text and pinyin always hold the same string, so a non-Han run keeps its case and
            // punctuation in both.
            this.text = pinyin;
            this.pinyin = pinyin;
        }
    }

    private PinyinConverter() {
    }

    /**
     * The context argument is ignored, and one instance serves the whole process.
     */
    public static synchronized PinyinConverter getInstance(Context context) {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public ArrayList<PinyinToken> getTokens(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // The loop steps by code point, so a Han character outside the Basic Multilingual Plane,
        // stored as a surrogate pair, is read as one character.
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                // A pending run is flushed before the Han token, which keeps the tokens in input
                // order. Example: "Li小明" gives "Li", "xiao", "ming".
                if (run.length() > 0) {
                    tokens.add(new PinyinToken(run.toString()));
                    run.setLength(0);
                }
                tokens.add(new PinyinToken(transliterator.transliterate(new String(Character.toChars(cp)))));
            } else {
                run.appendCodePoint(cp);
            }
        }
        if (run.length() > 0) {
            tokens.add(new PinyinToken(run.toString()));
        }
        return tokens;
    }

    public ArrayList<PinyinToken> toPinyinTokens(String input) {
        return getTokens(input);
    }

    public List<PinyinToken> convert(String input) {
        return getTokens(input);
    }
}

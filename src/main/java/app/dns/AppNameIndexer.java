/*
 * Builds a pinyin search index for an app name. The name is normalized and split into pinyin
 * tokens. Each token's full pinyin is appended to the primary buffer and its first letter to the
 * secondary buffer. A null name, a null normalized label or an empty token list yields an empty
 * pair.
 */
package app.dns;

import app.cards.TextBufferPair;
import com.miui.appmanager.AppManageUtils;
import com.miui.securitycenter.Application;
import pinyin.PinyinConverter;

import java.util.ArrayList;

public abstract class AppNameIndexer {
    public static TextBufferPair buildNameIndex(String name) {
        TextBufferPair textBufferPair = new TextBufferPair();
        if (name != null) {
            String label = AppManageUtils.normalizeName(name);
            if (label != null) {
                ArrayList tokens = PinyinConverter.getInstance(Application.getInstance().getBaseContext()).getTokens(label);
                if (tokens != null && !tokens.isEmpty()) {
                    for (PinyinConverter.PinyinToken token : (ArrayList<PinyinConverter.PinyinToken>) tokens) {
                        // Tokens with null or empty pinyin are skipped, so charAt(0) below never
                        // runs on an empty string.
                        if (token.pinyin != null && !token.pinyin.isEmpty()) {
                            textBufferPair.primary.append(token.pinyin);
                            // For example, tokens "wei" and "xin" give primary "weixin" and
                            // secondary "wx".
                            textBufferPair.secondary.append(token.pinyin.charAt(0));
                        }
                    }
                }
            }
        }
        return textBufferPair;
    }
}

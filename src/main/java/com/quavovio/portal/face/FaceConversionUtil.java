/*
 * Replaces bracketed codes in text with emoji characters. The table is loaded from the emoji.txt
 * asset into one static map shared by all callers and is filled only once. Both
 * getExpressionString and demojizedText load the table first if it is still empty, then run the
 * same regex pass. That pass swaps each known code and copies everything else through unchanged.
 */
package com.quavovio.portal.face;

import android.content.Context;
import android.text.SpannableString;

import com.quavovio.portal.applicapion.BaseApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：把文本中的 [微笑] 这类代码换成表情字符。
 * <p/>
 * The code-to-emoji table is the asset emoji.txt, one "[code]=emoji" per line.
 */
public class FaceConversionUtil {

    /**
     * Matches '[' then one or more characters other than ']' then ']', so "a[微笑]b" yields "[微笑]";
     * since '[' may appear inside, "[[x]" matches as a whole.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\]]+\\]");
    /**
     * Keys keep their brackets exactly as written in the file; every read and write synchronizes
     * on this map.
     */
    private static final Map<String, String> emojiMap = new HashMap<String, String>();
    private static FaceConversionUtil mFaceConversionUtil;

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * Loads the table from the assets; later calls do nothing once it is loaded.
     */
    public void getFileText(Context context) {
        synchronized (emojiMap) {
            // An empty map is the "not loaded" marker, so a missing file or one with no valid
            // lines is read again on every call.
            if (!emojiMap.isEmpty()) {
                return;
            }
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji.txt"), "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    int i = line.indexOf('=');
                    // Splits at the first '=', so the value may itself contain '='; i > 0 skips
                    // lines with no '=' or an empty key, e.g. "[微笑] = 😊" gives key "[微笑]" and
                    // value "😊".
                    if (i > 0) {
                        emojiMap.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                    }
                }
                br.close();
            } catch (Exception e) {
                // Lines read before a failure stay in the map, so the table counts as loaded and
                // is not read again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain text with every known code replaced by its emoji character.
     */
    public SpannableString getExpressionString(Context context, String str) {
        getFileText(context);
        return new SpannableString(replace(str));
    }

    /**
     * Same replacement for text that is then parsed by Html.fromHtml; unknown codes stay as they are.
     */
    public static String demojizedText(String str) {
        // Loads only when an application instance exists; otherwise codes pass through unchanged.
        if (emojiMap.isEmpty() && BaseApplication.getInstance() != null) {
            getInstace().getFileText(BaseApplication.getInstance());
        }
        return replace(str);
    }

    private static String replace(String str) {
        // Null input gives an empty string, not an exception.
        if (str == null) {
            return "";
        }
        Matcher m = CODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String emoji;
            synchronized (emojiMap) {
                emoji = emojiMap.get(m.group());
            }
            // quoteReplacement keeps '$' and '\' in the emoji literal; an unknown code is written
            // back as matched, so "hi[x]" stays "hi[x]".
            m.appendReplacement(sb, Matcher.quoteReplacement(emoji != null ? emoji : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}

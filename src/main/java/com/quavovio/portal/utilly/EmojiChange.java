/*
 * Turns HTML content into plain text with Html.fromHtml, then passes that text and the context to
 * FaceConversionUtil's getExpressionString and returns the SpannableString it builds.
 */
package com.quavovio.portal.utilly;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.quavovio.portal.face.FaceConversionUtil;

/**
 * 文本中的表情转换
 * <p/>
 * Text in the conversion of expressions
 */
public class EmojiChange {
    public static SpannableString emoji(String content, Context context) {
        Spanned spanned = Html.fromHtml(content);
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, spanned.toString());
        return spannableString;
    }
}

package com.mivotro.newton.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 说明：过滤输入中的表情符号，并提示不支持表情
 */
public class EmojiFilter implements InputFilter {

    private final Context context;

    public EmojiFilter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the input as typed (null) when it holds no emoji; otherwise returns it without them.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean removed = false;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                removed = true;
            } else {
                kept.append(source, i, i + length);
            }
            i += length;
        }
        if (!removed) {
            return null;
        }
        if (context != null) {
            Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
        }
        return kept;
    }

    /**
     * Pictographs and emoticons (U+1F000 and up), the miscellaneous symbols and dingbats, the
     * arrows and shapes block U+2B00-U+2BFF, and the joiners that build emoji sequences.
     */
    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0x20E3 || codePoint == 0xFE0F;
    }
}

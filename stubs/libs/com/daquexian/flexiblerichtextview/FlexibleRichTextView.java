// Stand-in for FlexibleRichTextView (com.daquexian:flexiblerichtextview), which is not served.
package com.daquexian.flexiblerichtextview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rich text view. Of the library's markup only [color=#RRGGBB]…[/color] is rendered; the rest of
 * the text is shown as it is.
 */
public class FlexibleRichTextView extends TextView {

    private static final Pattern COLOR_TAG = Pattern.compile("\\[color=(#[0-9a-fA-F]{6})\\](.*?)\\[/color\\]", Pattern.DOTALL);

    public FlexibleRichTextView(Context context) {
        super(context);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = COLOR_TAG.matcher(text);
        int end = 0;
        while (matcher.find()) {
            builder.append(text, end, matcher.start());
            int start = builder.length();
            builder.append(matcher.group(2));
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(matcher.group(1))), start,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            end = matcher.end();
        }
        builder.append(text, end, text.length());
        super.setText(builder);
    }

    /**
     * Colours the text with a colour resource.
     */
    public void setColor(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}

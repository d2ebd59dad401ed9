/*
 * Compound view for one answer option of a question. It holds a normal variant and a selected
 * variant, each with an order label and a rich-text title, and shows one of them at a time.
 * setTitle writes the same text into both variants, so switching between them never shows stale
 * content. setChecked and setIsRight choose the visible variant, and setIsRight also applies
 * correct or error backgrounds to the selected one. Every constructor calls init, which binds the
 * child fields the setters use.
 */
package com.alvivel.rxt.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.alvivel.rxt.R;
import com.alvivel.rxt.util.HTMLUtil;

public class SingleElectionView extends FrameLayout {

    private static int EXT_PADDING_TOP = 0;

    private TextView mOption;
    private TextView mOptionSelected;
    private FlexibleRichTextView mTitle;
    private FlexibleRichTextView mTitleSelected;

    /**
     * The two display containers; setChecked and setIsRight always leave exactly one of them
     * visible.
     */
    private View lay_selected;
    private View lay_normal;
    private View lay_tv_b;
    private View lay_content_selected;

    @SuppressWarnings("unused")
    public SingleElectionView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    @SuppressWarnings("unused")
    public SingleElectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    @SuppressWarnings("unused")
    public SingleElectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SingleElectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated layout as a child of this FrameLayout, so the
        // findViewById calls below search inside it.
        inflater.inflate(R.layout.lay_single_election, this, true);

        mOption = findViewById(R.id.tv_option);
        mOptionSelected = findViewById(R.id.tv_option_selected);
        mTitle = findViewById(R.id.tv_title);
        mTitleSelected = findViewById(R.id.tv_title_selected);

        lay_selected = findViewById(R.id.lay_selected);
        lay_normal = findViewById(R.id.lay_normal);
        lay_tv_b = findViewById(R.id.tv_B);
        lay_content_selected = findViewById(R.id.lay_content_selected);
    }


    /**
     * Walks down ContextWrapper base contexts until an Activity is reached; returns null if the
     * chain ends at a context that is not an Activity.
     */
    private Activity getActivity(Context context) {
        Activity activity = null;
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    @SuppressWarnings("unused")
    public void setTitle(String question_order, String question_title) {
        mOption.setText(question_order);
        mOptionSelected.setText(question_order);
        // Html.fromHtml parses the title after HTMLUtil.replaceImgTag has processed its image
        // tags, and toString drops any spans, so both titles receive plain text.
        mTitle.setText(Html.fromHtml(HTMLUtil.replaceImgTag(question_title)).toString());

        mTitleSelected.setText(Html.fromHtml(HTMLUtil.replaceImgTag(question_title)).toString());
    }

    public void setTitle(String question_order, String question_title, int isRight) {
        mOption.setText(question_order);
        mOptionSelected.setText(question_order);
        String text = Html.fromHtml(HTMLUtil.replaceImgTag(question_title)).toString();
        // 1 marks a correct answer and 2 a wrong one; each wraps the text in a color markup tag
        // and sets the matching title color. Any other value leaves the text unwrapped and the
        // colors as they were.
        switch (isRight)
        {
            case 1:
                text = "[color=#4FD1D9]" + text + "[/color]";

                mTitle.setColor(R.color.quesiton_correct);
                mTitleSelected.setColor(R.color.quesiton_correct);
                break;
            case 2:
                text = "[color=#FF7A7A]" + text + "[/color]";
                mTitle.setColor(R.color.quesiton_error);
                mTitleSelected.setColor(R.color.quesiton_error);
                break;
        }
        mTitle.setText(text);

        mTitleSelected.setText(text);
    }

    /**
     * Only toggles visibility; backgrounds set earlier by setIsRight stay on the selected variant.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            lay_selected.setVisibility(VISIBLE);
            lay_normal.setVisibility(GONE);
        } else {
            lay_normal.setVisibility(VISIBLE);
            lay_selected.setVisibility(GONE);
        }
    }

    /**
     * 0 and any unlisted value show the normal variant. 1 and 2 show the selected variant and
     * restyle the option label and the content background. For example, setIsRight(2) hides
     * lay_normal and gives tv_B the error left-button background.
     */
    public void setIsRight(int isRight) {
        switch (isRight) {
            case 0:
                lay_selected.setVisibility(GONE);
                lay_normal.setVisibility(VISIBLE);
                break;

            case 1:
                lay_selected.setVisibility(VISIBLE);
                lay_normal.setVisibility(GONE);

                lay_tv_b.setBackgroundResource(R.drawable.bg_button_left_correct);
                lay_content_selected.setBackgroundResource(R.drawable.view_rounded_rectangle_actived_correct);

                break;

            case 2:
                lay_selected.setVisibility(VISIBLE);
                lay_normal.setVisibility(GONE);
                lay_tv_b.setBackgroundResource(R.drawable.bg_button_left_error);
                lay_content_selected.setBackgroundResource(R.drawable.view_rounded_rectangle_actived_error);
                break;

            default:
                lay_selected.setVisibility(GONE);
                lay_normal.setVisibility(VISIBLE);
                break;
        }
    }

}

package com.alvivel.rxt.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.rxt.R;

/**
 * Title bar: back arrow (closes the activity), back text, centred title and, on the right, a second
 * label, the icon iv_icon and the "more" text button tv_icon. The right-hand views stay hidden
 * until they get content. In XML the title comes from android:text and the more text from
 * moreTitle.
 */
public class TitleBar extends RelativeLayout {

    private ImageView mBack;
    private TextView mBackDesc;
    private TextView mTitle;
    private TextView mMore2;
    private ImageView mIcon;
    private TextView mMore;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);

        mBack = findViewById(R.id.iv_back);
        mBackDesc = findViewById(R.id.tv_back_desc);
        mTitle = findViewById(R.id.tv_nav_title);
        mMore2 = findViewById(R.id.tv_more2);
        mIcon = findViewById(R.id.iv_icon);
        mMore = findViewById(R.id.tv_icon);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitle(a.getString(R.styleable.TitleBar_android_text));
        setMoreTitle(a.getString(R.styleable.TitleBar_moreTitle));
        a.recycle();

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setBackDesc(String desc) {
        mBackDesc.setText(desc);
    }

    public void hideBackIcon(boolean hide) {
        mBack.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setMore2Title(String title) {
        mMore2.setText(title);
        mMore2.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
        mIcon.setVisibility(VISIBLE);
    }

    /**
     * The listener receives the iv_icon view.
     */
    public void setIconOnClickListener(OnClickListener listener) {
        mIcon.setOnClickListener(listener);
    }

    public void setMoreTitle(String title) {
        mMore.setText(title);
        mMore.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setMoreTitleColor(int color) {
        mMore.setTextColor(color);
    }

    /**
     * The listener receives the tv_icon view.
     */
    public void setMoreOnClickListener(OnClickListener listener) {
        mMore.setOnClickListener(listener);
    }
}

/*
 * Shows a swipeable guide whose pages are plain centred TextViews, one per entry of TITLES, and an
 * enter button. The click goes through BaseActivity's OnClickListener to onClick, which picks the
 * next screen by login state and then closes the guide.
 */
package com.alvivel.rxt.app.others;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.ChangeLoginActivity;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.base.activities.BaseActivity;

/**
 * Launcher: a few guide pages and an enter button. Entering goes to the entry choice, or straight
 * to the main screen when a user is still logged in.
 */
public class WelcomeGuideActivity extends BaseActivity {

    // Bound by the checked-in WelcomeGuideActivity_ViewBinding, which has no click bindings.
    @BindView(R.id.vp_guide)
    ViewPager vp;
    @BindView(R.id.btn_enter)
    Button startBtn;

    private static final String[] TITLES = {"拍照记录错题", "智能搜题解析", "在线练习巩固"};

    @Override
    protected int getContentView() {
        return R.layout.activity_welcome_guide;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows TITLES, so adding a title adds a page.
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // right test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(mContext);
                page.setText(TITLES[position]);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setTextColor(getResources().getColor(R.color.main_orange));
                // PagerAdapter expects instantiateItem to add the view to the container;
                // destroyItem removes it again, and the pager recreates it when the user swipes
                // back.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Passing this works because BaseActivity implements View.OnClickListener and this class
        // overrides onClick.
        startBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                if (AccountHelper.isLogin()) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    ChangeLoginActivity.show(this);
                }
                // Finishing takes the guide off the back stack, so Back from the next screen does
                // not return here.
                finish();
                break;
        }
    }
}

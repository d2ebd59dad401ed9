package com.alvivel.rxt.base.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.widget.TitleBar;

/**
 * Tabbed page base: a title bar, a tab strip and a pager whose pages come from getPagers. The tab
 * labels are the page titles; getTitleRes 0 means no title.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    @BindView(R.id.lay_titlebar)
    protected TitleBar mTitleBar;
    @BindView(R.id.tab_nav)
    protected TabLayout mTabNav;
    @BindView(R.id.base_viewPager)
    protected ViewPager mBaseViewPager;

    protected abstract PagerInfo[] getPagers();

    protected abstract int getTitleRes();

    /**
     * The title bar's "more" text; null or "" shows none.
     */
    protected abstract String getMoreTitle();

    protected int getContentLayoutId() {
        return R.layout.fragment_base_viewpager;
    }

    protected View.OnClickListener getMoreClickListener() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        if (getTitleRes() != 0) {
            mTitleBar.setTitle(getString(getTitleRes()));
        }
        if (!TextUtils.isEmpty(getMoreTitle())) {
            mTitleBar.setMoreTitle(getMoreTitle());
            mTitleBar.setMoreOnClickListener(getMoreClickListener());
        }
        // Pages belong to this fragment, so they are kept by the child fragment manager.
        mBaseViewPager.setAdapter(new BaseViewPagerAdapter(getChildFragmentManager(), getPagers()));
        mTabNav.setupWithViewPager(mBaseViewPager);
    }

    protected void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * Describes one page: its title, fragment class and arguments.
     */
    public static class PagerInfo {

        private String title;
        private Class<?> clx;
        private Bundle args;

        public PagerInfo(String title, Class<?> clx, Bundle args) {
            this.title = title;
            this.clx = clx;
            this.args = args;
        }
    }

    /**
     * Creates each page fragment from its PagerInfo by class name and arguments, and remembers the
     * page on screen.
     */
    public class BaseViewPagerAdapter extends FragmentPagerAdapter {

        private PagerInfo[] mInfoList;

        private Fragment mCurFragment;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] infos) {
            super(fm);
            mInfoList = infos;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                mCurFragment = ((Fragment) object);
            }
        }

        public Fragment getCurFragment() {
            return mCurFragment;
        }

        @Override
        public Fragment getItem(int position) {
            PagerInfo info = mInfoList[position];
            return Fragment.instantiate(BaseViewPagerFragment.this.getContext(), info.clx.getName(),
                    info.args);
        }

        @Override
        public int getCount() {
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mInfoList[position].title;
        }
    }
}

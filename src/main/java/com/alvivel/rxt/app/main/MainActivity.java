package com.alvivel.rxt.app.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.main.tabs.ExerciseTabFragment;
import com.alvivel.rxt.app.main.tabs.HomeTabFragment;
import com.alvivel.rxt.app.main.tabs.MineTabFragment;
import com.alvivel.rxt.app.main.tabs.NotebookTabFragment;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.interf.OnTabReselectListener;

/**
 * 主界面: bottom tabs home, exercise, notebook and mine. Selecting a tab shows a new instance of
 * its fragment; selecting the current tab again is passed to that fragment.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.tab_main)
    TabLayout mTabMain;

    /**
     * Tab order; the names below follow the same order.
     */
    private final Class<?>[] mTabFragments = {HomeTabFragment.class, ExerciseTabFragment.class,
            NotebookTabFragment.class, MineTabFragment.class};
    private final int[] mTabNames = {R.string.main_tab_name_home, R.string.main_tab_name_exercise,
            R.string.main_tab_name_notebook, R.string.main_tab_name_mine};

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Added before the tabs, so the first tab added, which TabLayout selects, shows its page.
        mTabMain.addOnTabSelectedListener(this);
        for (int name : mTabNames) {
            mTabMain.addTab(mTabMain.newTab().setText(name));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = Fragment.instantiate(this, mTabFragments[tab.getPosition()].getName());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_main_content, fragment).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.lay_main_content);
        if (fragment instanceof OnTabReselectListener) {
            ((OnTabReselectListener) fragment).onTabReselect();
        }
    }
}

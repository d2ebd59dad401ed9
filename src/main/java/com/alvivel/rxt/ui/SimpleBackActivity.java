package com.alvivel.rxt.ui;

import android.support.v4.app.Fragment;

import com.alvivel.rxt.R;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.bean.SimpleBackPage;

/**
 * Hosts the fragment of one SimpleBackPage, started by UIHelper.showSimpleBack. The hosted
 * fragment closes the page with getActivity().finish().
 */
public class SimpleBackActivity extends BaseActivity {

    public final static String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public final static String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    @Override
    protected int getContentView() {
        return R.layout.activity_simple_back;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        SimpleBackPage page = (SimpleBackPage) getIntent().getSerializableExtra(BUNDLE_KEY_PAGE);
        setTitle(page.getTitle());
        // Without a bundle the fragment's arguments stay null, which the pages test for.
        Fragment fragment = Fragment.instantiate(this, page.getClz().getName(),
                getIntent().getBundleExtra(BUNDLE_KEY_ARGS));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_container, fragment).commit();
    }
}

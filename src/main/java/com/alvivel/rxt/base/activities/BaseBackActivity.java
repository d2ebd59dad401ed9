package com.alvivel.rxt.base.activities;

/**
 * Activity base with back navigation: the Up button finishes the screen.
 */
public abstract class BaseBackActivity extends BaseActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

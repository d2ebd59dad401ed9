/*
 * Only supplies the notebook layout; every other behaviour comes from BaseFragment.
 */
package com.alvivel.rxt.app.fragment;

import com.alvivel.rxt.R;
import com.alvivel.rxt.base.fragments.BaseFragment;

public class NotebookFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notebook;
    }
}

/*
 * Binds CourseFragment's grid field to the gv_classification view of the inflated layout, and
 * clears it on unbind.
 */
package com.alvivel.rxt.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvivel.rxt.R;

public class CourseFragment_ViewBinding implements Unbinder {
  private CourseFragment target;

  @UiThread
  public CourseFragment_ViewBinding(CourseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or is not a GridView.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_classification, "field 'mGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
  }
}

/*
 * Binds WrongCourseFragment's grid field to the gv_classification view, failing if it is missing
 * or not a GridView, and clears it on unbind. A second unbind throws.
 */
package com.alvivel.rxt.app.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvivel.rxt.R;

public class WrongCourseFragment_ViewBinding implements Unbinder {
  private WrongCourseFragment target;

  @UiThread
  public WrongCourseFragment_ViewBinding(WrongCourseFragment target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_classification, "field 'mGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WrongCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
  }
}

/*
 * Binds WelcomeGuideActivity's vp and startBtn fields to the views with ids vp_guide and
 * btn_enter. By default the views are found in the window's decor view; the second constructor
 * takes a different source view. findRequiredViewAsType fails when a view is missing or has the
 * wrong type. unbind nulls both fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.alvivel.rxt.app.others;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvivel.rxt.R;

public class WelcomeGuideActivity_ViewBinding implements Unbinder {
  private WelcomeGuideActivity target;

  @UiThread
  public WelcomeGuideActivity_ViewBinding(WelcomeGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeGuideActivity_ViewBinding(WelcomeGuideActivity target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vp'", ViewPager.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.btn_enter, "field 'startBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.startBtn = null;
  }
}

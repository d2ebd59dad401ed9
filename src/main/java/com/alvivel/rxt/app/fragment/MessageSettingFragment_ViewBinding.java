/*
 * Fills MessageSettingFragment's four ToggleButton fields from a root view by id, and clears them
 * again on unbind. findRequiredViewAsType throws when a view id is missing or the view is not a
 * ToggleButton.
 */
package com.alvivel.rxt.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvivel.rxt.R;
import com.alvivel.rxt.widget.ToggleButton;

public class MessageSettingFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the same fragment's fields.
   */
  private MessageSettingFragment target;

  @UiThread
  public MessageSettingFragment_ViewBinding(MessageSettingFragment target, View source) {
    this.target = target;

    target.mtb_show_msg_detail = Utils.findRequiredViewAsType(source, R.id.tb_show_msg_detail, "field 'mtb_show_msg_detail'", ToggleButton.class);
    target.mtb_no_show_sys_msg = Utils.findRequiredViewAsType(source, R.id.tb_no_show_sys_msg, "field 'mtb_no_show_sys_msg'", ToggleButton.class);
    target.mtb_msg_voice = Utils.findRequiredViewAsType(source, R.id.tb_msg_voice, "field 'mtb_msg_voice'", ToggleButton.class);
    target.mtb_msg_shock = Utils.findRequiredViewAsType(source, R.id.tb_msg_shock, "field 'mtb_msg_shock'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSettingFragment target = this.target;
    // Unbinding twice throws. target is cleared first, so neither the fragment nor its views are
    // held afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtb_show_msg_detail = null;
    target.mtb_no_show_sys_msg = null;
    target.mtb_msg_voice = null;
    target.mtb_msg_shock = null;
  }
}

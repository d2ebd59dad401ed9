/*
 * Settings screen with four on/off switches for message display and alerts, each stored as a
 * boolean under its own AppContext key. initWidget makes every toggle write its new state to its
 * key when it changes. initData reads each key back, defaulting to true, to set the toggle's
 * starting state.
 */
package com.alvivel.rxt.app.fragment;

import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.widget.ToggleButton;

public class MessageSettingFragment extends BaseFragment {

    @BindView(R.id.tb_show_msg_detail)
    ToggleButton mtb_show_msg_detail;

    @BindView(R.id.tb_no_show_sys_msg)
    ToggleButton mtb_no_show_sys_msg;

    @BindView(R.id.tb_msg_voice)
    ToggleButton mtb_msg_voice;

    @BindView(R.id.tb_msg_shock)
    ToggleButton mtb_msg_shock;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_setting;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Each listener writes only its own key; the keys must match the ones read in initData for
        // a setting to survive reopening the screen.
        mtb_show_msg_detail.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                AppContext.set("KEY_SHOW_MSG_DETAIL", on);
            }
        });
        mtb_no_show_sys_msg.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                AppContext.set("KEY_NO_SHOW_SYS_MSG", on);
            }
        });
        mtb_msg_voice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                AppContext.set("KEY_MSG_VOICE", on);
            }
        });
        mtb_msg_shock.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                AppContext.set("KEY_MSG_SHOCK", on);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // A key that was never written reads as true, so on first use all four toggles start
        // switched on, including the one for hiding system messages.
        if (AppContext.get("KEY_SHOW_MSG_DETAIL", true)) {
            mtb_show_msg_detail.setToggleOn();
        } else {
            mtb_show_msg_detail.setToggleOff();
        }
        if (AppContext.get("KEY_NO_SHOW_SYS_MSG", true)) {
            mtb_no_show_sys_msg.setToggleOn();
        } else {
            mtb_no_show_sys_msg.setToggleOff();
        }
        if (AppContext.get("KEY_MSG_VOICE", true)) {
            mtb_msg_voice.setToggleOn();
        } else {
            mtb_msg_voice.setToggleOff();
        }
        if (AppContext.get("KEY_MSG_SHOCK", true)) {
            mtb_msg_shock.setToggleOn();
        } else {
            mtb_msg_shock.setToggleOff();
        }
    }

}

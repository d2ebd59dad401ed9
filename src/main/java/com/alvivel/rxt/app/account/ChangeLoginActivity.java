/*
 * Login choice screen: the member button opens LoginActivity with 1. The tourist button goes
 * straight to MainActivity and finishes this screen so Back does not return to it.
 */
package com.alvivel.rxt.app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.base.activities.BaseActivity;

public class ChangeLoginActivity extends BaseActivity {
    public static void show(Context context) {
        Intent intent = new Intent(context, ChangeLoginActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.btn_member, R.id.btn_tourist
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_member:
                LoginActivity.show(ChangeLoginActivity.this, 1);
                break;
            // Guest entry skips login; this branch saves no user.
            case R.id.btn_tourist:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_login;
    }
}

package com.alvivel.rxt.api.bean;

import com.alvivel.rxt.app.account.bean.User;

/**
 * Reply of login and of a campus switch.
 */
public class LoginResult {

    User user;

    public User getUser() {
        return user;
    }
}

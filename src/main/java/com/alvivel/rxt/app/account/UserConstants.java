/*
 * Declares a single string constant, HOLD_ACCOUNT; interface fields are implicitly public static
 * final.
 */
package com.alvivel.rxt.app.account;

/**
 * 用户信息Contants
 */

public interface UserConstants {

    final static String HOLD_ACCOUNT = "hold_account";

}

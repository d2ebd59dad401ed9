package com.alvivel.rxt.api.bean;

/**
 * Field errors of a failed login or campus switch; no field is read.
 */
public class LoginErrors {
}

package com.alvivel.rxt.api.bean;

/**
 * Field errors of a failed password reset; no field is read.
 */
public class FindPasswordErrors {
}

/*
 * Empty class that declares no fields or methods and does not implement Serializable.
 */
package com.alvivel.rxt.app.bean;

public class Campus {
}

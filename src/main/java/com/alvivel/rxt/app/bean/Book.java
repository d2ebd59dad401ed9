/*
 * Empty bean type that can be serialized; it declares no fields or methods.
 */
package com.alvivel.rxt.app.bean;

import java.io.Serializable;

public class Book implements Serializable{
}

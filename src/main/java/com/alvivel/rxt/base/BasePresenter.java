package com.alvivel.rxt.base;

/**
 * Description:
 * Presenter 基础类
 */
public interface BasePresenter {
}

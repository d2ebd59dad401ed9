/*
 * Contract for a screen that receives its presenter and is told of network errors by an integer
 * state code.
 */
package com.alvivel.rxt.base;

public interface BaseView<Presenter extends BasePresenter> {

    void setPresenter(Presenter presenter);

    void showNetworkError(int state);

}

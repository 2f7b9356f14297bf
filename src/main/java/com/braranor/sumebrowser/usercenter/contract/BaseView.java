/*
 * Lets a view be handed the presenter that drives it.
 */
package com.braranor.sumebrowser.usercenter.contract;

public interface BaseView<T> {

    void setPresenter(T presenter);
}

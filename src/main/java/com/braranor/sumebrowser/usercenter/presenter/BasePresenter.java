/*
 * Declares the one call a presenter exposes to begin its work.
 */
package com.braranor.sumebrowser.usercenter.presenter;

public interface BasePresenter {

    void start();

}

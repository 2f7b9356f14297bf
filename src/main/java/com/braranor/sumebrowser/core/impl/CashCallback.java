/*
 * Declares two callbacks: one takes a cash URL, the other a boolean cash result.
 */
package com.braranor.sumebrowser.core.impl;

public interface CashCallback {
    void onCashUrl(String url);
    void onCashResult(boolean cashResult);
}

/*
 * Hook called to leave the app, either after the exit dialog is confirmed or directly on a back
 * press.
 */
package com.braranor.sumebrowser.utils.exitdialog;

public interface ExitCallback {
    void onExit();
}

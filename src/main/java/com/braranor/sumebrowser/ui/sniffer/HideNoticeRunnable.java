/*
 * Runnable that dismisses the owning sniffer notice when run, built through create() because the
 * constructor is private.
 */
package com.braranor.sumebrowser.ui.sniffer;

final class HideNoticeRunnable implements Runnable {

    private final SnifferResultNotice owner;

    private HideNoticeRunnable(SnifferResultNotice owner) {
        this.owner = owner;
    }

    public static Runnable create(SnifferResultNotice owner) {
        return new HideNoticeRunnable(owner);
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}

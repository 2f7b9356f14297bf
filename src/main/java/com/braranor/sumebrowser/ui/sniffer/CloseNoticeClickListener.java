/*
 * Click handler that only closes the owning sniffer notice; instances come from create() because
 * the constructor is private.
 */
package com.braranor.sumebrowser.ui.sniffer;

import android.view.View;

final class CloseNoticeClickListener implements View.OnClickListener {

    private final SnifferResultNotice owner;

    private CloseNoticeClickListener(SnifferResultNotice owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(SnifferResultNotice owner) {
        return new CloseNoticeClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}

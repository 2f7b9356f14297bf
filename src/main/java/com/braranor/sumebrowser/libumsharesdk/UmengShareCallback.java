package com.braranor.sumebrowser.libumsharesdk;

import com.umeng.socialize.UMShareListener;

/**
 * Caller's view of a share started by UMShareTools: the share outcome, and notifyShareDone when the
 * share board closes.
 */
public interface UmengShareCallback extends UMShareListener {
    /**
     * Called when the share board closes, separately from the share's own outcome.
     */
    void notifyShareDone();
}

package com.braranor.cloudsync;

/**
 * Progress of a bookmark backup or restore (BookmarkSync, BackupPacker). The codes are the ones
 * SlideMenuWindow's handler reads: progress 0 is the start, finished 6 a backup and 7 a restore.
 */
public interface SyncCallback {
	void onProgress(int code);

	void onFinished(int code);

	/**
	 * Carries no code, so the step that failed is not reported.
	 */
	void onFailed();
}

/*
 * Storage contract shared by the SQLite and content-provider backends for exception records.
 */
package com.talletia.feedback.exception.sdk.storage;

import java.util.ArrayList;

public abstract interface ExceptionStore {
	public abstract long insert(String paramString);

	public abstract String getContent(Integer paramInteger);

	public abstract ArrayList<Integer> getAllIds();

	public abstract int delete2(Integer paramInteger);
}

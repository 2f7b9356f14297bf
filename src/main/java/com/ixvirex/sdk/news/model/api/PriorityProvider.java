/*
 * Single-method contract for anything that reports an integer priority.
 */
package com.ixvirex.sdk.news.model.api;

public interface PriorityProvider {
	public int getPriority();
}

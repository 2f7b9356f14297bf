/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkWebResourceResponse (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

public class XWalkWebResourceResponse {
}

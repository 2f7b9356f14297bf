/*
 * Column names of stored objects, kept as shared string constants so every use has one spelling.
 */
package com.ixvirex.ume.baassdk;

public class ColumnNames {
	public static final String MODIFIED_TIME = "_ModifiedTime";
	public static final String ORDER = "Order";
	public static final String LOCATION = "Location";
	public static final String OPEN_ID = "OpenId";
	public static final String TASK_TYPE = "TaskType";
}

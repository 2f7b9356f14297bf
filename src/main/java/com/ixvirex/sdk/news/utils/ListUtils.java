/*
 * Treats a null list and a list of size 0 alike as empty.
 */
package com.ixvirex.sdk.news.utils;

import java.util.List;

public class ListUtils {
	public static boolean isEmpty(List<?> list){
		if (list == null) {
			return true;
		} else {
			return (list.size() == 0);
		}
		
	}
}

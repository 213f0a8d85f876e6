/*
 * Two shared static ints that reset clears to 0 together and setPage sets together;
 * ActivityNavigator calls setPage with animation ids.
 */
package com.aldarex.smartlife.util;

public class PageState {
	
	public static int pageNum = 0;
	public static int pageSize=0;

	public static void reset() {
		pageNum = 0;
		pageSize=0;
	}

	public static void setPage(int num,int size) {
		pageNum = num;
		pageSize=size;
	}
	
}

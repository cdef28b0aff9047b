/*
 * Builds paging query fragments: page index 2 with PAGE_SIZE 10 yields "&startIndex=21&amount=10".
 */
package com.dallaren.szyslib.util;

public class PageUtil {

	/**
	 * 每页获取大小
	 */
	public static int PAGE_SIZE = 10;

	public static int MAX_SIZE = 10000;

	/**
	 * 计算分页的起始索引（从1开始）
	 * 
	 * @param Index
	 * @return
	 */
	public static int getStartIndex(int Index) {
		return PAGE_SIZE * Index + 1;
	}

	public static String getPageGetJson(int Index) {
		return "&startIndex=" + getStartIndex(Index) + "&amount=" + PAGE_SIZE;
	}
}

package com.wellavio.texaspoker.data.friend;

/**
 * Paging state shared by the friend lists. state 0 means a request is in flight; it starts at 1
 * so the first request can go out.
 */
public class FriendBaseData {
	public int state = 1;
	public static int pageIndex = 0;
	public int startNum = 0;
	public int pageNum = 20;
	public boolean isEnd = false;
}

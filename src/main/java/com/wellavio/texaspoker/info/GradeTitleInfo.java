package com.wellavio.texaspoker.info;

/**
 * One title of the GRADETITLE table, in its three languages.
 */
public class GradeTitleInfo {
	public int id;
	public String TitleCn;
	public String TitleEn;
	public String TitleTw;
}

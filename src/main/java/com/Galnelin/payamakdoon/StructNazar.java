/*
 * Plain record of public fields; StoryViewFinaL fills twelve of them from the cached JSON list,
 * while fields such as descs, nazarmatn and emoji keep null there.
 */
package com.Galnelin.payamakdoon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class StructNazar {
	public String descs;
	public String imageuser;
	public String lastlogin;
	public String karbarname;
	public String nazarmatn;
	public int nazarid;
	public int userid;
	public String datesend;
	public String datenow;
	public String username;
	public int followid;
	public int idfont;
	public int points;
	public int colortxt;
	public int colorbox;
	public String pvimage;
	public String answermatn;
	public int answerid;
	public int storyid;
	public int pmid;
	public Emojicon emoji;
	public int admin;
	public String dateexp;
}

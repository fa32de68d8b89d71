/*
 * Plain record of public fields with no methods or checks. It implements Serializable with a fixed
 * version id, so a non-null emoji must itself be serializable, or writing the object fails with
 * NotSerializableException.
 */
package com.Galnelin.payamakdoon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.Serializable;

public class StructPv implements Serializable{
	private static final long serialVersionUID = 1L;
	public int nazarid;
	public int pvid;
	public int karbarid;
	public int userid;
	public String datesend;
	public String datenow;
	public String username;
	public int followid;
	public int idfont;
	public int points;
	public int colortxt;
	public int colorbox;
	public String descs;
	public String karbarname;
	public String pvimage;
	public String pvfilm;
	public String pvmusic;
	public String pvimagefilm;
	public String pvmatn;
	public int duration;
	public int length;
	public String imageuser;
	public String lastlogin;
	public int admin;
	public String answermatn;
	public int answerid;
	public int storyid;
	public Emojicon emoji;
	public int pmid;
	public String dateexp;
}

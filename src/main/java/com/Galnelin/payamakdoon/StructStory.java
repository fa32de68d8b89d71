/*
 * Plain record of public fields with no methods, mixing strings, ids and int values such as
 * colortxt and colorbox; nothing is validated, so unset ints read 0 and unset strings read null.
 */
package com.Galnelin.payamakdoon;

public class StructStory {
	public int storyid;
	public int commid;
	public String imageusers;
	public String usernames;
	public String imageAll;
	public String imageLayer;
	public String video;
	public int duration;
	public int userid;
	public String datenow;
	public String datesend;
	public String voice;
	public int karbar;
	public int idfont;
	public int colortxt;
	public int colorbox;
	public int view;
	public int viewid;
	public int like;
	public int comment;
	public String mimeType;
	public String lastlogin;
	public int post;
	public int fx;
	public int fy;
	public int colorup;
	public int colordown;
	public String backg;
	public int myview;
	public int ekhtar;
	public int mylike;
	public int manageid;
}

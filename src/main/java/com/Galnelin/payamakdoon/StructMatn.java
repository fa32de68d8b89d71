/*
 * Plain record of public fields with no methods. StoryList fills userid, username, imageuser,
 * pmid, pmimage, datenow, datesend and lastlogin from the JSON keys u, un, iu, p, pi, dn, ds and
 * ll. Every other field stays at its default of null or 0 in that path.
 */
package com.Galnelin.payamakdoon;

public class StructMatn {
	
	public String datesend;
	public String datenow;
	public String username;
	public String usernamedel;
	public String kusername;
	public int userid;
	public String imageuser;
	public String pimageuser;
	public String kimageuser;
	public String lastlogin;
	public String plastlogin;
	public String klastlogin;
	public int command;
	public int karbar;
	public int idfont;
	public int colortxt;
	public int colorbox;
	public int pcolortxt;
	public int pcolorbox;
	public int kcolortxt;
	public int kcolorbox;
	public String pmmatn;
	public int pmid;
	public String pmimage;
	public String music;
	public int videoid;
	public int videosize;
	public int videoduration;
	public String videoframe;
	public String videotitle;
	public String videoposter;
	public String hashtag;
	public int storyid;
	public String link;
	public String pusername;
	public String datealarm;
	public int pmlike;
	public String islike;
	public int pmnazar;
	public int view;
	public String ppost;
	public String dateexp;
	public int tagid;
	public int post;
	public int chat;
}

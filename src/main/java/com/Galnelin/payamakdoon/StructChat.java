/*
 * Plain record of public fields with no methods or checks. It implements Serializable, so a
 * non-null emoji must itself be serializable, or writing the object fails with
 * NotSerializableException.
 */
package com.Galnelin.payamakdoon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.Serializable;

public class StructChat implements Serializable{
	/**
	 * Kept fixed so that serialized copies still load after compatible field changes; fields added
	 * later read back as defaults.
	 */
	private static final long serialVersionUID = 1L;
	public String descs;
	public String imageuser;
	public String lastlogin;
	public String chimage;
	public String chmatn;
	public String karbarname;
	public int idchat;
	public int userid;
	public int idgroup;
	public String datesend;
	public String datenow;
	public String username;
	public int followid;
	public int idfont;
	public int colortxt;
	public int colorbox;
	public int admin;
	public int points;
	public int answerid;
	public String answermatn;
	public Emojicon emoji;
	public int videoid;
	public int videosize;
	public int videoduration;
	public String videoframe;
	public String videotitle;
	public String videoposter;
	public String music;
}

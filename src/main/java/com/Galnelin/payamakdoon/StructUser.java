/*
 * Plain record of public fields with no methods. Many values, including userid, coin and level,
 * are held as strings. Flags and counters such as admin, follow and follower are ints, so callers
 * must convert between the two themselves.
 */
package com.Galnelin.payamakdoon;

public class StructUser {
	public String email;
	public String password;
	/**
	 * userid is a String here, unlike the int userid in the other records, so comparing them needs
	 * a parse.
	 */
	public String userid;
	public String active;
	public String username;
	public String imageuser;
	public String datenow;
	public String ostan;
	public String city;
	public String sex;
	public String phone;
	public String mobile;
	public String birthday;
	public String midget;
	public String degree;
	public String business;
	public String team;
	public String marid;
	public String favorite;
	public String car;
	public String waight;
	public String desc;
	public String dyne;
	public String level;
	public String coin;
	/**
	 * point is an int, whereas coin and level are strings.
	 */
	public int point;
	public String register;
	public String insert;
	public String lastlogin;
	public String imageprofile;
	public String country;
	public int admin;
	public int pactive;
	public int followid;
	public int hemayatpost;
	public int setpro;
	public int sendpm;
	public int sendcomment;
	public int sendkhatab;
	public int sendlink;
	public int send;
	public int visit;
	public int follow;
	public int follower;
	public int sendpv;
	public int colorbox;
	public int colortxt;
	public int ctxtuser;
	public int cboxuser;
	public int font;
	public int viewview;
	public int viewfl;
	public int viewflr;
	public int viewpu;
	public int viewalbum;
	public int viewgi;
	public int viewkh;
	public int chat;
	public int online;
	public int idfont;
	public int blockid;
	public int followmeid;
	public int blockmeid;
	public String end_voice;
	public String end_rooh;
	public String end_music;
	public int act_rooh;
	public int act_music; 
	public String music_name;
}

/*
 * Plain record of public fields; groupid is a String while the counts are ints.
 */
package com.Galnelin.payamakdoon;

public class StructGroup {
	public String groupid;
	public String groupname;
	public String imagegroup;
	public String desc;
	public int manage;
	public int view;
	public int number;
}

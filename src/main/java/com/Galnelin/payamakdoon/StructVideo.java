/*
 * Plain record of public fields plus a package-private JSONObject, with no methods.
 */
package com.Galnelin.payamakdoon;

import org.json.JSONObject;

public class StructVideo {
	public int id;
	public int size;
	public int duration;
	public String poster;
	public String title;
	public String frame;
	JSONObject videop;	
}

/*
 * Plain mutable record of public fields, with no methods or validation.
 */
package com.Galnelin.payamakdoon;

public class StructList {
	public int id;
	public String title;
	public String title0;
	public String title1;
	public String title2;
	public int like;
	public int delete;
}

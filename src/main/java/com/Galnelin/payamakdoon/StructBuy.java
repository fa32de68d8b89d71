/*
 * Plain mutable record of public fields, with no methods or validation.
 */
package com.Galnelin.payamakdoon;

public class StructBuy {
	public String desc;
	public String date;
	public int  userid;
	public int  kol;
	public int bed;
	public int bes;
}

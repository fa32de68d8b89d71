/*
 * Plain mutable record of public fields, with no methods or validation.
 */
package com.Galnelin.payamakdoon;

public class StructGift {
	public int giftid;
	public int buys;
	public int coin;
	public int typeid;
	public String giftsrc;
}

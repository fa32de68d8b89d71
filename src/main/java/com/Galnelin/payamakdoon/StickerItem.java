/*
 * Public, mutable record for one sticker; the adapters read and copy only imageitem.
 */
package com.Galnelin.payamakdoon;

public class StickerItem {
	public  String   image;
	public  String   imageitem;
	public  String   adrees;
    public  String   name;
	public  int   number;
	public  int   id;
	public  int   iditem;
	public  int   buys;
	public  int   price;
	public  int   userbuy;
	public  int   active;
}

/*
 * Public-field data holder for one theme, read by ThemeAdapter and ThemeItemAdapter.
 */
package com.Galnelin.payamakdoon;

public class ThemeItem
{
    public String adrees;
    public int id;
    public int iditem;
    public String name;
    public  String image;
    public  String imageitem;
    public int buys;
    public int userbuy;
    public  int price;
    public  int active;
}

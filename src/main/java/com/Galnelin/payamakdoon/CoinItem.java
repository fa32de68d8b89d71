/*
 * Plain data holder pairing a numeric id with two text fields.
 */
package com.Galnelin.payamakdoon;

public class CoinItem {
    public int id;
    public String name;
    public String adrees;

}

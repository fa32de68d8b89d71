/*
 * Opens the bundled sms.db through SQLiteAssetHelper; forced upgrade re-copies it from assets when
 * the version rises.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MyDatabase extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "sms.db";
	private static final int DATABASE_VERSION = 1;

	public MyDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		setForcedUpgrade();
	}
}

// Stand-in for com.mainclass.cryotuncrypt.KeyManager (no registry serves it): keeps the AES key and IV it is given for Crypto.
package com.mainclass.cryotuncrypt;

import android.content.Context;

public class KeyManager {
	private static byte[] id;
	private static byte[] iv;

	public KeyManager(Context context) {
	}

	public void setId(byte[] data) {
		id = data;
	}

	public void setIv(byte[] data) {
		iv = data;
	}

	byte[] getId() {
		return id;
	}

	byte[] getIv() {
		return iv;
	}
}

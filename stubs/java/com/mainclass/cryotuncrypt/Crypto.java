// Stand-in for com.mainclass.cryotuncrypt.Crypto (no registry serves it): AES/CBC/PKCS5Padding with the KeyManager key and IV, armoured in Base64.
package com.mainclass.cryotuncrypt;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final KeyManager km;

	public Crypto(Context context) {
		km = new KeyManager(context);
	}

	private Cipher cipher(int mode) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(km.getId(), "AES"), new IvParameterSpec(km.getIv()));
		return c;
	}

	public String armorEncrypt(String plain) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public String armorDecrypt(String armored) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(armored, Base64.DEFAULT)), UTF8);
	}
}

/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS7 padding, using key and IV bytes
 * fixed when the object is built. The no-arg constructor reads the static Key at that moment, so
 * Key must be set beforehand. It uses the 16 UTF-8 bytes of a constant string as IV. Each encrypt
 * or decrypt call builds a fresh Cipher, so an instance holds only its key and IV.
 */
package com.jalvitix.saima;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SysManEncryption {

	private byte[] keyBytes = null;
	private byte[] ivBytes = null;
	private String TAG;
	/**
	 * Read only by the no-arg constructor, so changing it later leaves existing instances on their
	 * old key.
	 */
	public static  String Key = "";
	private static SysManEncryption sysManEncryption;
	
	public SysManEncryption () throws UnsupportedEncodingException,	NoSuchAlgorithmException {

		String iv = "TTLiteInitialVec";
		keyBytes = Key.getBytes("UTF-8");
		Log.d (TAG, "Key Bytes Length: " + keyBytes.length);
		ivBytes = iv.getBytes("UTF-8");
		Log.d (TAG, "IV Bytes Length: " + ivBytes.length);
		// the AES key is the SHA-256 digest of Key
		keyBytes = makeHash(keyBytes);
		Log.d (TAG, "Key Bytes Length: " + keyBytes.length);
	}

	/**
	 * Bytes are used raw: pKey must encode to 16, 24 or 32 bytes and pIv to 16, or cipher.init
	 * throws InvalidKeyException or InvalidAlgorithmParameterException.
	 */
	public SysManEncryption(String pKey, String pIv)
			throws UnsupportedEncodingException {
		keyBytes = pKey.getBytes("UTF-8");
		ivBytes = pIv.getBytes("UTF-8");
	}

	/**
	 * Padding rounds up to the next multiple of 16, so 20 input bytes give 32, and 16 bytes also
	 * give 32.
	 */
	public byte[] encrypt(byte[] textBytes) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

		return cipher.doFinal(textBytes);
	}

	/**
	 * Input must come from encrypt with the same key and IV; a wrong key usually ends in
	 * BadPaddingException.
	 */
	public byte[] decrypt(byte[] textBytes) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
		return cipher.doFinal(textBytes);
	}

	/**
	 * Always 32 bytes whatever the input length, which selects AES-256 in the no-arg constructor.
	 */
	public byte[] makeHash(byte[] textBytes) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(textBytes);
		return md.digest();
	}

}

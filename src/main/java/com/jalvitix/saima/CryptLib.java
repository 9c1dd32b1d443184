package com.jalvitix.saima;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

    /**
     * The SHA-256 of text as hex, cut to length characters.
     */
    public static String SHA256(String text, int length) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        // The hex digest is always 64 characters, so a length above 64 throws; length 32 gives 32
        // ASCII bytes, an AES-256 key.
        return hex.substring(0, length);
    }

    /**
     * AES/CBC of plainText, key and iv taken as UTF-8 bytes; the result in Base64.
     */
    public String encrypt(String plainText, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Once UTF-8 encoded, the key must be 16, 24 or 32 bytes and the iv exactly 16 bytes, or
        // init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        // DEFAULT breaks lines every 76 characters and ends with a newline, so decoders must
        // accept line breaks.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT);
    }
}

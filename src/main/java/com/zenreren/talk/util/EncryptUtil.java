/*
 * Hashes and decrypts using the MD5 digest of a string's UTF-8 bytes. Every failure yields an
 * empty string instead of an exception.
 */
package com.zenreren.talk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全码与FTP信息解密。
 * FTP信息：以用户ID的MD5（16字节）为AES密钥，AES/ECB/PKCS5Padding加密后Base64编码。
 */
public class EncryptUtil {

	private static byte[] md5(String text) throws Exception {
		return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
	}

	/** 安全码：小写十六进制MD5倒序 */
	public static String reverseMD5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : md5(text)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			// Reversing the whole 32-character hex string also swaps the two digits of each byte,
			// so a digest beginning 1f ends the result with f1.
			return hex.reverse().toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 用key解密；密文无法解开时返回空串 */
	public static String DecryptCode(String key, String code) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The 16-byte digest serves as an AES-128 key. Bad Base64, a wrong key or bad padding
			// all end in the empty-string result.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
			return new String(cipher.doFinal(Base64.decode(code, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

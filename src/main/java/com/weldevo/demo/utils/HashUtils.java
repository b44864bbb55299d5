/*
 * Produces lowercase hex MD5 digests of strings: md5 hashes the platform-default bytes and formats
 * them through toHexString, and md5OfConcatenated hashes three joined strings.
 */
package com.weldevo.demo.utils;

import java.security.MessageDigest;

public final class HashUtils {

	private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static final String md5(String plainText){
		try {
			byte[] byteArray = plainText.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(byteArray);
			return toHexString(md.digest()).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when getting or running the digest throws.
		return null;
	}

	public static String toHexString(byte[] b)
	{
		StringBuilder sb = new StringBuilder(b.length * 2);
		for(int i = 0; i < b.length; ++i) {
			// High nibble first, e.g. byte 0x3C gives '3' then 'C'.
			sb.append(HEX_DIGITS[(b[i] & 240) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 15]);
		}
		return sb.toString();
	}

	public static String md5OfConcatenated(String strA, String strB, String strC) {
		return md5(strA + strB + strC).toLowerCase();
	}
}

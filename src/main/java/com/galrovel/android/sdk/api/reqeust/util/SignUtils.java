/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits, which gives 32 characters.
 */
package com.galrovel.android.sdk.api.reqeust.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: the lowercase hex MD5 of the UTF-8 text.
 */
public final class SignUtils
{
	public static String sign(String source)
	{
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte into 0..255, so the byte -1 prints as "ff", and
				// %02x keeps the leading zero of small bytes, so 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this path is not expected to run;
			// it fails loudly instead of returning a partial signature.
			throw new IllegalStateException(e);
		}
	}
}

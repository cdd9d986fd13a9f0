package org.renvaren.app.android.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed hash (HMAC-SHA256) of a text, given as lower-case hex digits.
 * The same key and text always give the same hash.
 */
public class CodeHasher {
	private String encoding = "UTF-8";
	private String algorithm = "HmacSHA256";
	private String key;

	public CodeHasher(String key) {
		this.key = key;
	}

	/**
	 * Returns the hex hash of the text under the key.
	 */
	public String hash(String text) {
		StringBuilder result = new StringBuilder();
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.getBytes(encoding), algorithm));
			byte[] digest = mac.doFinal(text.getBytes(encoding));
			for (byte b : digest) {
				result.append(String.format("%02x", b & 0xff));
			}
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException("Cannot hash with " + algorithm, e);
		}
		return result.toString();
	}
}

package org.renvaren.app.android.common.util;

import android.util.Base64;

import org.renvaren.app.lib.common.util.TextCipher;

/**
 * The Class Base64Codec.
 */
public class Base64Codec extends TextCipher {

	/** The base64 flags. */
	private int base64Flags = Base64.DEFAULT;
	
	/**
	 * Instantiates a new base64 codec.
	 *
	 * @param secretKey the secret key
	 */
	public Base64Codec(String secretKey) {
		// The key is handled by TextCipher. This class only supplies the conversion between bytes
		// and text.
		super(secretKey);
	}

	/* (non-Javadoc)
	 * @see org.renvaren.app.lib.common.util.TextCipher#bytesToString(byte[])
	 */
	@Override
	protected String bytesToString(byte[] bytes) {
		// Base64.DEFAULT pads the output and adds line breaks. Decoding uses the same flags so
		// both directions match.
		return Base64.encodeToString(bytes, this.base64Flags);
	}
	
	/* (non-Javadoc)
	 * @see org.renvaren.app.lib.common.util.TextCipher#stringToBytes(java.lang.String)
	 */
	@Override
	protected byte[] stringToBytes(String str) {
		// Base64.decode throws IllegalArgumentException on malformed input.
		return Base64.decode(str, this.base64Flags);
	}

}

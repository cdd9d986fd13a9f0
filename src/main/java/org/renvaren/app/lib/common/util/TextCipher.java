package org.renvaren.app.lib.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * This encrypts/decrypts text using a string key.
 */
 public abstract class TextCipher {
	private String encoding = "UTF8";
	private String algorithm = "DES";
	private SecretKey key = null;
	private String passphrase;
	
	public TextCipher(String passphrase) {
		this.passphrase = passphrase;
	}
	
	private SecretKey getSecretKey() {
		if (key == null) {
			try {
       	        DESKeySpec keySpec = new DESKeySpec(passphrase.getBytes(encoding));
                key = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
			} catch (Exception e) {
				key = null;
			}
		}
		return key;
	}
	
	/**
	 * Converts the encrypted bytes into a string.
	 */
	protected abstract String bytesToString(byte[] buf);
	
	/**
	 * Converts a string back into the encrypted bytes.
	 */
	protected abstract byte[] stringToBytes(String s); 
	
	
	/**
	 * Returns the encrypted equivalent of the passed string.
	 * Returns null if unable to encrypt.
	 */
	public String encrypt(String unencryptedString) {
        String encryptedString = null;
        if (unencryptedString != null) {
	        try {
	        	byte[] cleartext = unencryptedString.getBytes(encoding);
	        	Cipher cipher = Cipher.getInstance(algorithm);
	        	cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
	        	byte[] ciphertext = cipher.doFinal(cleartext);	        
	        	encryptedString = bytesToString(ciphertext);
	        } catch (Exception e) {
	        }
        }       
        return encryptedString;    	
	}
	
	/**
	 * Returns the unencrypted equivalent of the passed string.
	 * Returns null if unable to decrypt.
	 */
    public String decrypt(String encryptedString) {
        String decryptedString = null;
        if (encryptedString != null) {
	        try {
	        	byte[] ciphertext = stringToBytes(encryptedString);
	        	Cipher cipher = Cipher.getInstance(algorithm);
	        	cipher.init(Cipher.DECRYPT_MODE, getSecretKey());	        	
				byte[] cleartext = cipher.doFinal(ciphertext);
	            decryptedString = new String(cleartext);
	        } catch (Exception e) {
	        }
        }       
        return decryptedString;
    }
	
}

/*
 * Encrypts and decrypts strings with Triple DES (DESede), carrying the ciphertext as Base64 text.
 * The constructor builds one key and one Cipher, which encrypt and decrypt then share,
 * re-initializing the cipher for their own mode on every call.
 */
package com.lordalix.hlife.utils;

import com.google.common.io.BaseEncoding;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class svEncoder {
	private String myEncryptionKey;
	private String myEncryptionScheme;
	SecretKey key;
	public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
	private static final String UNICODE_FORMAT = "UTF8";
	private KeySpec ks;
	private SecretKeyFactory skf;
	private Cipher cipher;
	byte[] arrayBytes;

	/**
	 * Throws if the key bytes are shorter than the 24 bytes DESedeKeySpec requires, or if the
	 * platform has no DESede provider.
	 */
	public svEncoder() throws Exception {
		myEncryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";
		myEncryptionScheme = DESEDE_ENCRYPTION_SCHEME;
		arrayBytes = myEncryptionKey.getBytes(UNICODE_FORMAT);
		ks = new javax.crypto.spec.DESedeKeySpec(arrayBytes);
		skf = SecretKeyFactory.getInstance(myEncryptionScheme);
		cipher = Cipher.getInstance(myEncryptionScheme);
		key = skf.generateSecret(ks); 
	}

	public String encrypt(String unencryptedString) {
		// Stays null and is returned as null if any step below throws, including on a null input;
		// the stack trace is printed instead of rethrown.
		String encryptedString = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] plainText = unencryptedString.getBytes(UNICODE_FORMAT);
			byte[] encryptedText = cipher.doFinal(plainText);
			encryptedString = BaseEncoding.base64().encode(encryptedText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedString;
	}

	public String decrypt(String encryptedString) {
		String decryptedText=null;
		try {
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Input that is not valid Base64 throws here, so decrypt returns null.
			byte[] encryptedText = BaseEncoding.base64().decode(encryptedString);
			byte[] plainText = cipher.doFinal(encryptedText);
			decryptedText= new String(plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedText;
	} 
}

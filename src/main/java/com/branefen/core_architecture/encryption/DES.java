/*
 * Encrypts a UTF-8 string with DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * Base64 with no line breaks.
 */
package com.branefen.core_architecture.encryption;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密(ECB/PKCS5Padding，密钥取前8个字节)，结果为Base64字符串
 */
public class DES {

    public static String encrypt(String plain, String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key; a key shorter than 8 bytes throws
        // InvalidKeyException.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}

/*
 * Decrypts Base64 AES/CBC text to a UTF-8 string in one static call.
 */
package com.xy.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES/CBC/PKCS5Padding 解密 Base64 文本; key 和 iv 是 16 个字符的字符串.
     * 失败返回 null.
     */
    public static String decrypt(String cipherText, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and iv are used as their UTF-8 bytes, so 16 ASCII characters give 16 bytes, an
            // AES-128 key.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // Decoding, decryption and unpadding all happen in this step. Any failure, such as bad
            // padding, makes the method return null.
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes; getXY_MD5 passes a password
 * straight through getMD5.
 */
package com.xy.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** 小写十六进制的 MD5 (UTF-8 字节) */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x gives two digits per byte, e.g. byte -1 becomes ff
                // and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 密码摘要: 登录、改密码、找回密码都用它, 服务器保存的也是它 */
    public static String getXY_MD5(String pwd) {
        return getMD5(pwd);
    }
}

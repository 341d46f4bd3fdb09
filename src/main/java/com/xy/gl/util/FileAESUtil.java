package com.xy.gl.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The format of the offline files: AES/CBC/PKCS5Padding of the downloaded file with the app's
 * fixed key and iv. A downloaded file is stored only encrypted (its path and type get the suffix
 * "xy"), and is decrypted to a plain copy to be opened.
 */
public class FileAESUtil {

    private static final String TAG = "FileAESUtil";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "xygl#offline#key".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "xygl#offline#iv0".getBytes(StandardCharsets.US_ASCII);

    private FileAESUtil() {
    }

    /** Encrypts the file at plainPath to encPath and deletes the plain file. */
    public static boolean setAESFile(String plainPath, String encPath) {
        try {
            crypt(Cipher.ENCRYPT_MODE, new File(plainPath), new File(encPath));
            new File(plainPath).delete();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "encrypt " + plainPath + ": " + e);
            return false;
        }
    }

    /** Decrypts the file at encPath to outPath; null when it can't. */
    public static File readAESFile(String encPath, String outPath) {
        File out = new File(outPath);
        try {
            crypt(Cipher.DECRYPT_MODE, new File(encPath), out);
            return out;
        } catch (Exception e) {
            Log.e(TAG, "decrypt " + encPath + ": " + e);
            out.delete();
            return null;
        }
    }

    private static void crypt(int mode, File src, File dst) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        InputStream in = new BufferedInputStream(new FileInputStream(src));
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    byte[] part = cipher.update(buffer, 0, len);
                    if (part != null) {
                        out.write(part);
                    }
                }
                // A wrong key or a damaged file fails here, on the padding.
                out.write(cipher.doFinal());
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

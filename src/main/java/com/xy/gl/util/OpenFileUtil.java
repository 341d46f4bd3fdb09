/*
 * Opens an offline file with an outside app. When the file's type ends with one of the two
 * encryption codes in OffLineFileModel, FileAESUtil.readAESFile turns it into a copy at a path
 * that is two characters shorter. That copy is then sent in an ACTION_VIEW intent whose MIME type
 * is chosen from the file extension. One shared instance keeps the Context that initOpenFileUtil
 * stores and the latest copy, so initOpenFileUtil must run before openLocalFile, and clearFile
 * deletes the copy afterwards.
 */
package com.xy.gl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.xy.gl.model.work.school.OffLineFileModel;

import java.io.File;

public class OpenFileUtil {

    private Context context;
    private static OpenFileUtil instance;

    /**
     * The copy made by the latest openLocalFile call, which clearFile deletes. Each openLocalFile
     * call resets it to null first, so only the newest copy is tracked.
     */
    private File file;

    public static OpenFileUtil getInstance() {
        if (instance == null) {
            instance = new OpenFileUtil();
        }
        return instance;
    }

    public void initOpenFileUtil(Context context) {
        // The first non-null context is kept, and later calls return without replacing it.
        if (this.context != null) {
            return;
        }
        this.context = context;
    }

    public void openLocalFile(OffLineFileModel model) {
        Log.e("OpenFileUtil", "openLocalFile");
        String path = model.getPath();
        String type = model.getType();
        //解密文件的路径
        String aesPath = null;
        file = null;

        //文件是否需要进行aes解密
        if (type.endsWith(OffLineFileModel.ENCRYPT_CODE1) || type.endsWith(OffLineFileModel.ENCRYPT_CODE2)) {
            // The type and the path both lose their last two characters, the encryption code. For
            // example, a path ending in "report.pdf" plus the code gives a copy path ending in
            // "report.pdf", and the type becomes "pdf".
            type = type.substring(0, type.length() - 2);
            aesPath = path.substring(0, path.length() - 2);
            //aes解密文件
            file = FileAESUtil.readAESFile(path, aesPath);
        }
        // Reached with null when the type carries no encryption code or when readAESFile returns
        // null, so nothing is opened in those cases.
        if (file == null) {
            return;
        }
        //从N开始Uri的fileProvider的访问方式变了
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {   //安卓7.0及以上
            uri = FileProvider.getUriForFile(context, "com.xy.gl.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        if (type.equalsIgnoreCase("jpg")
                || type.equalsIgnoreCase("JPG")
                || type.equalsIgnoreCase("jpeg")
                || type.equalsIgnoreCase("JPEG")
                || type.equalsIgnoreCase("png")
                || type.equalsIgnoreCase("PNG")
                || type.equalsIgnoreCase("gif")
                || type.equalsIgnoreCase("GIF")) {
            Intent intent = new Intent();
            // A context that is not an Activity needs NEW_TASK; the viewer needs the read grant.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            this.context.startActivity(intent);
        } else if (type.equalsIgnoreCase("txt")
                || type.equalsIgnoreCase("doc")
                || type.equalsIgnoreCase("docx")
                || type.equalsIgnoreCase("xls")
                || type.equalsIgnoreCase("ppt")
                || type.equalsIgnoreCase("DOC")
                || type.equalsIgnoreCase("DOCX")
                || type.equalsIgnoreCase("XLSX")
                || type.equalsIgnoreCase("PPT")
                || type.equalsIgnoreCase("pptx")
                || type.equalsIgnoreCase("pdf")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // Types doc and docx have no branch in getDocMimeType, so they fall through to
            // application/msword.
            intent.setDataAndType(uri, getDocMimeType(type));
            this.context.startActivity(intent);
        } else if (type.equalsIgnoreCase("mp4")
                || type.equalsIgnoreCase("avi")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "video/*");
            this.context.startActivity(intent);
        } else if (type.equalsIgnoreCase("mp3")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "audio/*");
            this.context.startActivity(intent);
        }
    }

    /**
     * Matching ignores case. Any type not listed here gets application/msword.
     */
    private static String getDocMimeType(String type) {
        if (type.equalsIgnoreCase("pdf")) {
            return "application/pdf";
        } else if (type.equalsIgnoreCase("txt")) {
            return "text/plain";
        } else if (type.equalsIgnoreCase("xls")) {
            return "application/vnd.ms-excel";
        } else if (type.equalsIgnoreCase("xlsx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (type.equalsIgnoreCase("ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (type.equalsIgnoreCase("pptx")) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        }
        return "application/msword";
    }

    /**
     * The result of delete is ignored. Nulling the field turns a repeated call into a no-op.
     */
    public void clearFile() {
        if (file == null) {
            return;
        }
        Log.e("OpenFileUtil", "清除解密文件");
        file.delete();
        file = null;
    }
}

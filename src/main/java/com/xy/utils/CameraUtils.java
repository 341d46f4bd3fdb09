/*
 * Launches the system image-capture intent so the camera app writes the photo to the given uri and
 * the result returns to the activity under the given request code.
 */
package com.xy.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CameraUtils {

    /** 打开相机拍照, 照片写到 uri, 结果回到 activity 的 onActivityResult(requestCode) */
    public static void OpenCemaraImage(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app read and write access to the uri, which a content uri requires.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}

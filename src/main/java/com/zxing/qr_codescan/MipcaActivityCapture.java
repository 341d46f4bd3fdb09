/*
 * Builds the scanner screen in code and drives the camera from the surface and activity
 * lifecycles. A camera opens only once the preview surface exists and the activity is resumed, and
 * it closes on pause. Frames are requested one at a time through a one-shot preview callback. Each
 * frame is decoded on a single background HandlerThread, and the outcome returns to the UI thread,
 * which either returns the text or asks for the next frame. hasSurface and camera are read and
 * changed only on the UI thread.
 */
package com.zxing.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.zxing.image.RGBLuminanceSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描二维码：相机预览帧交给 ZXing 解码，认出后以 RESULT_OK 返回，文字在 extra "result"。
 * "相册" picks a picture (PhotoPickerActivity, single choice) and decodes it through
 * RGBLuminanceSource.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code of the album pick; onActivityResult matches on it.
     */
    private static final int REQUEST_PICTURE = 112;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; lets onResume open the camera at once when
     * the surface outlived a pause.
     */
    private boolean hasSurface;
    /**
     * The open camera, or null when it is closed or opening failed.
     */
    private Camera camera;
    private HandlerThread decodeThread;
    /**
     * Handler on the single decode thread, so frames and pictures are decoded one after another
     * and frameReader is never used by two threads at once.
     */
    private Handler decodeHandler;
    /**
     * Reused for every preview frame, only on the decode thread; decode resets it after each use.
     */
    private final MultiFormatReader frameReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView);

        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        // A semi-transparent black strip, so the preview stays visible behind the hint and the
        // album button.
        bottom.setBackgroundColor(0x99000000);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入取景框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setPadding(0, 24, 0, 24);
        bottom.addView(hint);
        Button album = new Button(this);
        album.setText("相册");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MipcaActivityCapture.this, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 0);
                intent.putExtra("max_num", 1);
                intent.putExtra("is_show_camera", false);
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        bottom.addView(album);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // Frames use the plain hints. TRY_HARDER makes each decode slower and is used only for
        // album pictures.
        frameReader.setHints(hints(false));
        // The thread lives as long as the activity and is quit in onDestroy.
        decodeThread = new HandlerThread("qr_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    private static Map<DecodeHintType, Object> hints(boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are looked for, and their byte content is read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        return hints;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // After a pause that kept the surface, surfaceCreated won't come again, so the camera is
        // opened here.
        if (hasSurface) {
            openCamera(holder);
        } else {
            // Otherwise the camera is opened by surfaceCreated.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause so that another app or screen can open it.
        closeCamera();
        // While the surface is alive the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper; queued work is dropped, so its results never reach the UI
        // thread.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera is released by onPause or returnResult.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Already open: repeated resume or surface events don't open a second camera.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() returns the first back-facing camera, or null when the device has
            // none; the null case joins the failure path below.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is used only when supported; otherwise the default focus mode
            // stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for a portrait screen; the bytes passed to
            // onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asks for a single frame. onPreviewFrame asks for the next one after decoding, so
            // frames never pile up on the decode thread.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Releases a camera that opened but failed later, for example in setPreviewDisplay,
            // and leaves camera null so a later resume can retry.
            closeCamera();
            Toast.makeText(this, "无法打开相机，可从相册选择二维码图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so that no frame arrives for a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One frame at a time: a frame without a code asks for the next one.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The size is read here while the camera is open; the decode thread receives only the
        // bytes and the size.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Treats the first width times height bytes as the luminance plane, which is how
                // the default NV21 preview format begins, and scans the whole frame rather than a
                // crop.
                LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false);
                final String text = decode(frameReader, source);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            returnResult(text);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * @return the text of the QR code in source, or null when there is none
     */
    private static String decode(MultiFormatReader reader, LuminanceSource source) {
        try {
            // decodeWithState uses the hints already set on the reader instead of taking them with
            // each call.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // ReaderException covers not-found, checksum and format failures, and each of them
            // means no readable code here.
            return null;
        } finally {
            // Runs after success and failure alike, so the next image starts from a clean reader.
            reader.reset();
        }
    }

    /**
     * 解析图片中的二维码
     */
    private void decodePicture(final String path) {
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the picture's size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // The sample doubles until the longer side divided by it is at most 1200: for
                // 4000x3000, 4000 and 2000 are too large, and the loop stops at 4 (1000).
                while (Math.max(options.outWidth, options.outHeight) / sample > 1200) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                // The second pass decodes at that sample size. It returns null when the file is
                // missing or not an image, and the toast below is then shown.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                String decoded = null;
                if (bitmap != null) {
                    // A fresh reader with TRY_HARDER, kept apart from frameReader.
                    MultiFormatReader reader = new MultiFormatReader();
                    reader.setHints(hints(true));
                    decoded = decode(reader, new RGBLuminanceSource(bitmap));
                }
                final String text = decoded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            returnResult(text);
                        } else {
                            Toast.makeText(MipcaActivityCapture.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void returnResult(String text) {
        // The camera is released before finishing, so no further frames are decoded.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty picks are ignored, and the scanner stays open.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("selected_media_list");
            if (list != null && list.size() > 0) {
                // Only the first picked path is decoded.
                decodePicture(list.get(0));
            }
        }
    }
}

// Stand-in for the Qupai recorder's camera screen (no such class in the app's code: QupaiServiceImpl
// opens it; the app's manifest declares it). There is no camera here: the screen counts the time from
// opening to "完成", kept between the session's shortest and longest recording (at the longest it
// stops by itself), writes its working copy to a draft folder, the placeholder video and a one-colour
// thumbnail to the files that EditorCreateInfo names, and returns RESULT_OK with the EditorResult
// data. Back returns RESULT_CANCELED.
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duanqu.qupai.editor.EditorResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QupaiRecordActivity extends Activity {
    private static final String XTRA_VIDEO = "video";
    private static final String XTRA_THUMBNAIL = "thumbnail";
    private static final String XTRA_WIDTH = "width";
    private static final String XTRA_HEIGHT = "height";
    private static final String XTRA_MIN = "min";
    private static final String XTRA_LIMIT = "limit";
    /** An MP4 file-type box with no tracks: a placeholder that players take for an MP4 file. */
    private static final byte[] PLACEHOLDER_VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    private static final int THUMBNAIL_COLOR = 0xFF3F6E9E;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };
    private long startedAt;
    private boolean stopped;

    public static void start(Activity activity, EditorCreateInfo info, int requestCode) {
        Intent intent = new Intent(activity, QupaiRecordActivity.class)
                .putExtra(XTRA_VIDEO, info.outputVideoPath)
                .putExtra(XTRA_THUMBNAIL, info.outputThumbnailPath)
                .putExtra(XTRA_WIDTH, info.thumbnailWidth)
                .putExtra(XTRA_HEIGHT, info.thumbnailHeight)
                .putExtra(XTRA_MIN, info.sessionCreateInfo.getOutputDurationMin())
                .putExtra(XTRA_LIMIT, info.sessionCreateInfo.getOutputDurationLimit());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFF202020);
        TextView hint = new TextView(this);
        hint.setText("录制中");
        hint.setTextColor(Color.WHITE);
        layout.addView(hint);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> stopRecording());
        layout.addView(done);
        setContentView(layout);

        startedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(stop, getIntent().getIntExtra(XTRA_LIMIT, 0) * 1000L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stop);
        super.onDestroy();
    }

    private void stopRecording() {
        if (stopped) return;
        stopped = true;
        handler.removeCallbacks(stop);
        Intent in = getIntent();
        long millis = Math.max(in.getIntExtra(XTRA_MIN, 0) * 1000L,
                Math.min(in.getIntExtra(XTRA_LIMIT, 0) * 1000L, SystemClock.elapsedRealtime() - startedAt));
        File video = new File(in.getStringExtra(XTRA_VIDEO));
        File thumbnail = new File(in.getStringExtra(XTRA_THUMBNAIL));
        File draft = new File(getCacheDir(), "qupai_draft/" + System.currentTimeMillis());
        try {
            write(new File(draft, "clip.mp4"), PLACEHOLDER_VIDEO);
            write(video, PLACEHOLDER_VIDEO);
            Bitmap bitmap = Bitmap.createBitmap(in.getIntExtra(XTRA_WIDTH, 0), in.getIntExtra(XTRA_HEIGHT, 0),
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(THUMBNAIL_COLOR);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            write(thumbnail, jpeg.toByteArray());
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EditorResult.XTRA_PATH, video.getAbsolutePath())
                .putExtra(EditorResult.XTRA_THUMBNAIL, new String[]{thumbnail.getAbsolutePath()})
                .putExtra(EditorResult.XTRA_DURATION, millis * 1000)
                .putExtra(EditorResult.XTRA_DRAFT, draft.getAbsolutePath()));
        finish();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}

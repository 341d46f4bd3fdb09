package com.xy.gl.util;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone as AMR to the file given, and reports the loudness while it records.
 */
public class RecordUtil {

    private final String mPath;
    private MediaRecorder mRecorder;

    public RecordUtil(String path) {
        mPath = path;
    }

    public void start() throws IOException {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            release();
            throw e;
        } catch (RuntimeException e) {
            release();
            throw new IOException("recorder failed to start", e);
        }
    }

    public void stop() throws IOException {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start leaves no valid file
            throw new IOException("recorder failed to stop", e);
        } finally {
            release();
        }
    }

    /** The peak amplitude since the last call, 0 to 32767; 0 when not recording. */
    public double getAmplitude() {
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
    }

    private void release() {
        mRecorder.release();
        mRecorder = null;
    }
}

/*
 * Wraps at most one MediaRecorder at a time: start builds and starts it unless one already exists,
 * stop stops and releases it, and getAmplitude reads its peak level in between. A failure is
 * logged and leaves the recorder null, so later calls do nothing.
 */
package com.xy.gl.util;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records a voice comment as AMR to the file given, and gives its loudness on a scale of about 0
 * to 12 for the volume picture.
 */
public class SoundMeter {

    private static final String TAG = "SoundMeter";
    /**
     * Divides the recorder's 0 to 32767 peak, so the loudest value gives about 12.1 (32767 /
     * 2700).
     */
    private static final double AMPLITUDE_STEP = 2700.0;

    private MediaRecorder mRecorder;

    public void start(String path) {
        // A second start while recording is ignored, and the first file keeps recording.
        if (mRecorder != null) {
            return;
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start: " + e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop: " + e);
        }
        mRecorder.release();
        mRecorder = null;
    }

    public double getAmplitude() {
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
    }
}

/*
 * Plays short sound cues from raw resources and a short vibration through one lazily created
 * shared instance. init must be given a Context before any play or vibrate call, because each of
 * those calls dereferences mContext. Each play method builds a new MediaPlayer, registers this
 * object for completion and error callbacks, loads its raw resource, prepares it synchronously and
 * starts it. When playback ends or fails, the same onCompletion path runs: it notifies the
 * completion listener, if one is set, and releases that player.
 */
package com.xy.gl.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.xy.gl.R;

import java.io.IOException;

public class XYSoundHint
implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private Context mContext;
    private MediaPlayer mediaPlayer;
    private static XYSoundHint instance;
    private OnCompletionListener completionListener;

    /**
     * The instance is created on the first call and returned unchanged on every later call.
     */
    public static XYSoundHint getInstance() {
        if (instance == null) {
            instance = new XYSoundHint();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Ends the current shared player by hand through the same path as a natural completion; if no
     * player is active, the listener receives null and nothing is released.
     */
    public void onCompletion() {
        onCompletion(mediaPlayer);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The registered listener is told first, then the player is released and, if it is the
        // shared one, the field is cleared.
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // A player from an earlier cue can finish after a newer cue has replaced the field; this
        // identity check keeps that late callback from clearing the newer player.
        if (this.mediaPlayer == mediaPlayer) {
            this.mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; the explicit call here does the release instead.
        onCompletion(mediaPlayer);
        return true;
    }

    public interface OnCompletionListener {
        public void onCompletion(MediaPlayer mediaPlayer);
    }

    /**
     * 震动提示
     */
    public void setVibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration lasts 200 milliseconds.
        vibrator.vibrate(200);
    }

    /**
     * 语音录音声音提示
     */
    public void voiceRecord(boolean isOpen) {
        // Overwrites any earlier player reference, but an earlier player still releases itself
        // when it completes, because it keeps this object as its listener.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        try {
            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.voice_record);
            try {
                // A raw resource sits inside the package file, so the offset and length select its
                // bytes; the finally block closes the descriptor whether or not setDataSource
                // throws.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            // prepare blocks until the player is ready, so start follows immediately.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The vibration happens only when loading and starting succeeded, because an
            // IOException jumps past it.
            if (isOpen) {
                //打开震动
                setVibrate();
            }
        } catch (IOException e) {
            Log.w("XYSoundHint", e);
            mediaPlayer.release();
        }
    }

    /**
     * 收到消息提示
     */
    public void receiveMessage() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        try {
            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.receive_message);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.w("XYSoundHint", e);
            mediaPlayer.release();
        }
    }

    /**
     * 操作完成提示音
     */
    public void playCompleted() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        try {
            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.play_completed);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.w("XYSoundHint", e);
            mediaPlayer.release();
        }
    }
}

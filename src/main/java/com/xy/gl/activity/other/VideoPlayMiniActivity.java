/*
 * Plays one video on a black full-screen background. onCreate reads the VideoInfoModel extra and
 * finishes at once when it or its path is missing; otherwise it builds a centred VideoView with a
 * MediaController in code. Playback starts from onPrepared, an error shows a toast and closes the
 * screen, and a tap on the surrounding black area closes it too. onPause pauses and onDestroy
 * releases the player; both check for null because the early finish leaves the view unset.
 */
package com.xy.gl.activity.other;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.xy.gl.model.media.VideoInfoModel;

/**
 * 小视频播放：播放 extra "video_info"（VideoInfoModel）的 VideoPath，本地路径或网址均可。
 * 点击视频以外的地方关闭。
 */
public class VideoPlayMiniActivity extends Activity {
    private VideoView m_videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoInfoModel videoInfo = (VideoInfoModel) getIntent().getSerializableExtra("video_info");
        // Finishes before any view is built, which leaves m_videoView null.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoPath())) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_videoView = new VideoView(this);
        // WRAP_CONTENT and centred, so the view takes the video's size and the black area around
        // it stays clickable.
        root.addView(m_videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        // Anchors the playback controls to the video.
        controller.setAnchorView(m_videoView);
        m_videoView.setMediaController(controller);
        m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only once prepared; the path is set last, after every listener is in
                // place.
                m_videoView.start();
            }
        });
        m_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayMiniActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own.
                return true;
            }
        });
        m_videoView.setVideoPath(videoInfo.getVideoPath());
    }

    @Override
    protected void onPause() {
        if (m_videoView != null) {
            // Pauses when the screen leaves the foreground.
            m_videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (m_videoView != null) {
            // Releases the media player.
            m_videoView.stopPlayback();
        }
        super.onDestroy();
    }
}

/*
 * Holds recording defaults for the video recorder: frame size, duration limits, bitrate, frame
 * rate, encoder options, watermark and account settings. Every field is public, static and not
 * final, so any caller can change these values at runtime.
 */
package com.xy.gl.util;

public class QupaiConfig {

    // 相机时的视频分辨率
    public static int DEFAULT_VIDEO_WIDTH = 480;
    // 相机时的视频分辨率
    public static int DEFAULT_VIDEO_HIGH = 480;

    // 最大录制时长
    public static int DEFAULT_DURATION_MAX_LIMIT = 10;
    /**
     * A second maximum duration, eighteen times DEFAULT_DURATION_MAX_LIMIT.
     */
    public static int DEFAULT_DURATION_MAX_LIMIT1 = 180;
    // 最小录制时长
    public static int DEFAULT_DURATION_LIMIT_MIN = 1;


    public static int DEFAULT_BEAUTY = 80;


    // 录制码率
    public static int DEFAULT_BITRATE = 200 * 2048;

    // 录制帧率
    public static int DEFAULT_VIDEO_LEVEL = 30;

    // 录制质量
    public static String DEFAULT_CODING_GRADE = "main";

    // 编码速度
    public static String DEFAULT_VIDEO_Preset = "faster";


    // 码率控制
    public static int DEFAULT_VIDEO_RATE_CRF = 6;

    // 视频编码
    public static String DEFAULT_VIDEO_TUNE = "zerolatency";

    // 封装参数
    public static String DEFAULT_VIDEO_MOV_FLAGS_KEY = "movflags";
    /**
     * Used with the key above as the movflags muxer option. +faststart moves the MP4 index to the
     * front so playback can start before the whole file downloads.
     */
    public static String DEFAULT_VIDEO_MOV_FLAGS_VALUE = "+faststart";


    // 水印路径
    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";

    public static int WATER_MARK_POSITION = 1;


    /*************************
     * 以下是Alibaba账号配置信息
     *********************************/

    public static String Alibaba_NAMESPACE = "YOUR_ALIBABA_NAMESPACE";

    public static String Alibaba_DIR = "openim";
}

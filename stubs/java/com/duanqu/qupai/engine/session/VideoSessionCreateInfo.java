// Stand-in for the Qupai recorder's session settings (com.duanqu.qupai.engine.session.VideoSessionCreateInfo).
// Only the shortest and longest recording (in seconds) act on the stand-in's recording; camera,
// beauty, size and timeline settings have nothing to act on and are dropped.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
    private final int durationMin;
    private final int durationLimit;

    VideoSessionCreateInfo(int durationMin, int durationLimit) {
        this.durationMin = durationMin;
        this.durationLimit = durationLimit;
    }

    public int getOutputDurationMin() {
        return durationMin;
    }

    public int getOutputDurationLimit() {
        return durationLimit;
    }

    public static class Builder {
        private int durationMin;
        private int durationLimit;

        public Builder setOutputDurationLimit(int seconds) {
            durationLimit = seconds;
            return this;
        }

        public Builder setOutputDurationMin(int seconds) {
            durationMin = seconds;
            return this;
        }

        /**
         * The export options are dropped too: this stub keeps only the two durations, where the
         * recorder's builder takes the options for its encoder.
         */
        public Builder setMovieExportOptions(MovieExportOptions options) {
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            return this;
        }

        public Builder setBeautySkinViewOn(boolean on) {
            return this;
        }

        public Builder setCameraFacing(int facing) {
            return this;
        }

        public Builder setVideoSize(int width, int height) {
            return this;
        }

        public Builder setCaptureHeight(int height) {
            return this;
        }

        public Builder setFlashLightOn(boolean on) {
            return this;
        }

        public Builder setTimelineTimeIndicator(boolean on) {
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(durationMin, durationLimit);
        }
    }
}

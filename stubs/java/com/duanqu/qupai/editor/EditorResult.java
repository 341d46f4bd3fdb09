// Stand-in for the Qupai recorder's result reader (com.duanqu.qupai.editor.EditorResult): reads the
// recording out of the intent that QupaiRecordActivity returns.
package com.duanqu.qupai.editor;

import android.content.Intent;

public class EditorResult {
    public static final String XTRA_PATH = "qupai.path";
    public static final String XTRA_THUMBNAIL = "qupai.thumbnail";
    public static final String XTRA_DURATION = "qupai.duration";
    /** The recorder's own working folder, which QupaiDraftManager deletes. */
    public static final String XTRA_DRAFT = "qupai.draft";

    private final Intent data;

    public EditorResult(Intent data) {
        this.data = data;
    }

    public String getPath() {
        return data.getStringExtra(XTRA_PATH);
    }

    public String[] getThumbnail() {
        return data.getStringArrayExtra(XTRA_THUMBNAIL);
    }

    /** In microseconds. */
    public long getDuration() {
        return data.getLongExtra(XTRA_DURATION, 0);
    }
}

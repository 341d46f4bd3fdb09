// Stand-in for the Qupai recorder's entry point (com.duanqu.qupai.android.app.QupaiServiceImpl):
// showRecordPage opens the stand-in's recording screen, QupaiRecordActivity.
package com.duanqu.qupai.android.app;

import android.app.Activity;

import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.duanqu.qupai.recorder.QupaiRecordActivity;

public class QupaiServiceImpl {
    private final EditorCreateInfo editorCreateInfo;

    QupaiServiceImpl(EditorCreateInfo editorCreateInfo) {
        this.editorCreateInfo = editorCreateInfo;
    }

    /** The result (RESULT_OK with the EditorResult data) comes back to the activity under requestCode. */
    public void showRecordPage(Activity activity, int requestCode) {
        QupaiRecordActivity.start(activity, editorCreateInfo, requestCode);
    }

    public static class Builder {
        private EditorCreateInfo editorCreateInfo;

        public Builder setEditorCreateInfo(EditorCreateInfo info) {
            editorCreateInfo = info;
            return this;
        }

        public QupaiServiceImpl build() {
            return new QupaiServiceImpl(editorCreateInfo);
        }
    }
}

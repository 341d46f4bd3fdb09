// Stand-in for the Qupai recorder's draft store (com.duanqu.qupai.android.app.QupaiDraftManager):
// deletes the recorder's working folder of a recording. The video and thumbnail files it wrote stay,
// because the app uploads them afterwards.
package com.duanqu.qupai.android.app;

import android.content.Intent;

import com.duanqu.qupai.editor.EditorResult;

import java.io.File;

public class QupaiDraftManager {

    public void deleteDraft(Intent data) {
        String draft = data.getStringExtra(EditorResult.XTRA_DRAFT);
        if (draft != null) delete(new File(draft));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}

package com.xy.net;

/**
 * 要上传的本地文件: kind 是 multipart 文件字段名 (Image, Voice, Video), tag 是扩展名或 null.
 */
public class UploadFile {
    private final String path;
    private final String kind;
    private final String tag;

    public UploadFile(String path, String kind, String tag) {
        this.path = path;
        this.kind = kind;
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public String getKind() {
        return kind;
    }

    public String getTag() {
        return tag;
    }
}

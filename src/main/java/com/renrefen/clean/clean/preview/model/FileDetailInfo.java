/*
 * Holds one file's fixed details (type, path, size, name, modified time and mime type) plus a
 * mutable checked flag for selection. Every field except checked is final and set once in the
 * constructor; toString prints all of them except modifiedTime.
 */
package com.renrefen.clean.clean.preview.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileDetailInfo
{
    public final int fileType;
    public final String filePath;
    public final long fileSize;
    public final String fileName;
    public final long modifiedTime;
    public final int mimeType;
    /**
     * The only mutable state; it starts false until setChecked is called.
     */
    private boolean checked;

    public FileDetailInfo(int fileType, String filePath, long fileSize, String fileName, long modifiedTime, int mimeType)
    {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.modifiedTime = modifiedTime;
        this.mimeType = mimeType;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public String toString()
    {
        return "FileDetailInfo{"
                + "fileType=" + fileType + ", filePath='" + filePath + '\'' + ", fileSize=" + fileSize
                + ", fileName='" + fileName + '\'' + ", isChecked=" + checked + ", mimeType=" + mimeType + '}';
    }

    /**
     * Retained only in source, so it marks int parameters such as openPreview's mimeType for
     * readers and tools and leaves nothing in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MimeType
    {
        int MIME_TYPE_IMAGE = 1001;
        int MIME_TYPE_AUDIO = 1002;
        int MIME_TYPE_VIDEO = 1003;
        int MIME_TYPE_FILE = 1004;
    }
}

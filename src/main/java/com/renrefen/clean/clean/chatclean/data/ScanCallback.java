/*
 * Receives scanner events; onScanStart is the final call, made after every requested type is done.
 */
package com.renrefen.clean.clean.chatclean.data;

public interface ScanCallback {

    void onScanStart();

    void onScanError(Exception exception);

    void onFileFound(int type, String path, String fileName, long size, long modifiedTime);

    void onTypeFinished(int type);
}

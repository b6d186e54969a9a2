/*
 * Integer codes for the five scanned file categories; source retention keeps the annotation out of
 * class files.
 */
package com.renrefen.clean.clean.chatclean.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FileType {
    int TYPE_CACHE = 0;
    int TYPE_CHAT_IMAGE = 1;
    int TYPE_CHAT_VIDEO = 2;
    int TYPE_CHAT_EMOJI = 3;
    int TYPE_CHAT_FILE = 4;
}

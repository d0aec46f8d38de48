/*
 * Selects where CopyFileAsynctask writes: internal temp file or external storage.
 */
package com.obsara.sasuke.wallpaper.task;

public enum CopyType {
    COPY_TEMP_FILE,
    COPY_TO_SDCARD
}

package ir.elviro.rozbarg.util;

import android.os.Environment;

import ir.elviro.rozbarg.model.AttachmentItem;

import java.io.File;

/**
 * Files of attachments already saved on the device.
 */
public class DownloadUtil {

    /**
     * True when the file named by the last segment of the attachment's path is in the public
     * Downloads folder.
     */
    public static boolean fileExist(AttachmentItem item) {
        String name = item.getPath().substring(item.getPath().lastIndexOf("/") + 1);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        return file.isFile();
    }
}

/*
 * File helpers: read a whole file into a Base64 string, create a directory tree, and format a file
 * size with one decimal place and a B, KB, MB or GB unit.
 */
package com.xc.app.one_seven_two.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 文件内容转Base64，读取失败返回null
     */
    public static String fileToBase64(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is buffered in memory before encoding, so memory use grows with file
            // size.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // NO_WRAP keeps the result on one line with no inserted newlines.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file returns null, so callers must check the result.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 图片文件转Base64
     */
    public static String imageToBase64Binary(String path) {
        return fileToBase64(new File(path));
    }

    public static void createFolder(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }

    /**
     * 文件大小，如 "150.3KB"
     */
    public static String getFileSize(File file) {
        // length() is 0 for a missing file, which formats as 0B.
        long size = file.length();
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 153907 bytes is 150.3KB; the limits are powers of 1024, and
            // 1024*1024*1024 still fits in an int.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }
}

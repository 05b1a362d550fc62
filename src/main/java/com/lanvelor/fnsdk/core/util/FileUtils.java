/*
 * Static helpers for paths and files: they split names and extensions from path strings, check
 * existence, delete, create parent folders, check a trailing marker in a stream and copy a stream
 * into a file. makeDirs relies on getFolderName, and writeFileByStream calls makeDirs before it
 * opens the output. Most helpers report failure through a null or false return and print the
 * exception instead of throwing.
 */
package com.lanvelor.fnsdk.core.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FileUtils {

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return 文件存在时返回true
     */
    public static boolean deleteFile(String path) {
        boolean deleted = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // The result reflects only whether the file existed: the return value of delete is
            // ignored, and deleteOnExit schedules a second attempt.
            if (file.exists()) {
                file.delete();
                file.deleteOnExit();
                deleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * 获取文件的扩展名
     *
     * @param path 文件路径
     * @return 文件扩展名
     */
    public static String getFileExt(String path) {
        String fileExt = null;
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            // Cuts at the first dot in the whole path, so "a/b.tar.gz" gives "tar.gz".
            fileExt = path.substring(path.indexOf(".") + 1, path.length());
        }
        return fileExt;
    }

    /**
     * 根据路径获取文件名
     *
     * @param filePath 文件路径
     * @return 文件名，路径中没有分隔符时返回null
     */
    public static String getFileName(String filePath) {
        String fname = null;
        try {
            int start;
            int end;
            if (filePath != null) {
                // A backslash is checked first, and a trailing separator yields "".
                if (filePath.contains("\\")) {
                    start = filePath.lastIndexOf("\\") + 1;
                    end = filePath.length();
                    fname = filePath.substring(start, end);
                } else if (filePath.contains("/")) {
                    start = filePath.lastIndexOf("/") + 1;
                    end = filePath.length();
                    fname = filePath.substring(start, end);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fname;
    }

    /**
     * 获取文件的名称，不带后缀
     *
     * @param path 文件全路径
     * @return 文件名称
     */
    public static String getFileNameNoExt(String path) {
        String fileName = null;
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            // Keeps the directories and cuts at the first dot, so "/a/b.txt" gives "/a/b".
            fileName = path.substring(0, path.indexOf("."));
        }
        return fileName;
    }

    /**
     * 获取文件夹名称，如果参数实际上是文件，则返回文件上层文件夹名称
     *
     * @param folderPath 文件夹路径
     * @return 文件夹名称
     */
    public static String getFolderName(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return folderPath;
        }
        // Uses the platform separator: "/a/b.txt" gives "/a", and a path with no separator gives
        // "".
        int filePos = folderPath.lastIndexOf(File.separator);
        return (filePos == -1) ? "" : folderPath.substring(0, filePos);
    }

    /**
     * 把扩展名去掉的文件名
     *
     * @param path 文件路径
     * @return 去掉扩展名的路径，没有扩展名时原样返回
     */
    public static String getrFileNameWithExt(String path) {
        String fileName = path;
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            // Same cut as getFileNameNoExt, but the input comes back unchanged, including null or
            // empty, when there is no dot.
            fileName = path.substring(0, path.indexOf("."));
        }
        return fileName;
    }

    /**
     * 判断给定路径文件是否存在
     *
     * @param fileName 文件路径
     * @return 是否存在
     */
    public static boolean isFileExit(String fileName) {
        if (StringUtil.isStringEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * @Method: isFileTailHasFlag
     * @Description: 判断文件尾部是否有标记字符串
     */
    public static boolean isFileTailHasFlag(InputStream is, long fileState, String flag) {
        if (is == null || TextUtils.isEmpty(flag)) {
            return false;
        }
        try {
            byte[] bytes = new byte[flag.length()];
            // fileState is taken as the stream length. For example, with 100 and "END", the code
            // skips 97 bytes and reads the last 3.
            is.skip(fileState - flag.length());
            is.read(bytes);
            if (Arrays.equals(bytes, flag.getBytes("UTF-8"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is always closed here, so callers cannot reuse it after this check.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 创建文件对应的文件夹
     *
     * @param filePath 请保证这个路径是一个文件路径，而非文件夹路径，否则这个函数不创建任何文件夹，直接返回false
     * @return true为创建成功或文件夹已经存在
     */
    public static boolean makeDirs(String filePath) {
        String folderName = getFolderName(filePath);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        File folder = new File(folderName);
        // True when the folder already exists as a directory or when mkdirs creates it.
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    /**
     * @param file         需要写入字节数据的文件
     * @param is           输入流
     * @param append       是否追加到文件后面
     * @return 是否写入成功
     * @Description: 根据字节内容写文件，使用同步锁，每次只允许执行一次
     */
    public static boolean writeFileByStream(File file,
                                            InputStream is, boolean append) {
        boolean result = false;
        if (file == null || is == null) {
            return false;
        }
        // Locks on the File instance, so only callers that share that same object are serialized.
        synchronized (file) {
            FileOutputStream os = null;
            try {
                // The result is ignored, and a missing folder surfaces as FileNotFoundException,
                // which makes the method return false.
                FileUtils.makeDirs(file.getAbsolutePath());
                os = new FileOutputStream(file, append);
                byte[] buffer = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until end of stream. The input stream is left open
                // for the caller.
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(os);
            }
        }
        return result;
    }

}

/*
 * Packs a directory tree into a zip file and extracts a zip file into a directory. zipDirectory
 * opens the output and calls addToZip recursively with the parent path as a prefix and the
 * directory's name as the relative path, so every entry name starts with that name. unzipFile
 * walks the entries, rejects any name with a ".." segment, creates directory entries directly, and
 * writes file entries to paths from getEntryFile, which re-decodes each name segment from
 * ISO-8859-1 bytes as GB2312 and creates missing parents. Zipping prints and swallows I/O errors,
 * while unzipping throws them to the caller.
 */
package com.braranor.shortcut;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩包处理类
 */
public class ZipHelper {

    /**
     * A missing source directory returns without creating the zip. For example, "/data/a" gives
     * the prefix "/data/" and entries named "a/...".
     */
    public static void zipDirectory(String dirName, String zipName) {
        File dir;
        ZipOutputStream z = null;
        dir = new File(dirName);
        if (!dir.exists()) {
            return;
        }
        try {
            z = new ZipOutputStream(new FileOutputStream(zipName));
            addToZip(dir.getParent() +File.separator, dir.getName(), z);
        } catch (IOException err) {
            err.printStackTrace();
        } finally {
            // Closing the stream finishes the zip and runs even when adding entries failed.
            if (z != null) {
                try {
                    z.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 如果添加的是文件夹，而且是空文件夹，直接将文件夹包括进去，如果有文件，遍历查询
     */
    private static void addToZip(String className,String dirName,ZipOutputStream z) throws IOException {
        if (z == null) {
            return;
        }
        // The prefix and the relative path join into the real file path, and the relative path
        // alone becomes the entry name.
        File d = new File(className+dirName);
        if (d.isFile()) {
            ZipEntry zipEntry = new ZipEntry(dirName);
            FileInputStream fin = new FileInputStream(d);
            z.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = fin.read(buffer)) != -1) {
                z.write(buffer, 0, len);
            }
            fin.close();
            z.closeEntry();
            return;
        }
        String[] zipList = d.list();
        // An empty directory gets its own entry ending in a separator, so it survives in the
        // archive.
        if (zipList.length <= 0) {
            z.putNextEntry(new ZipEntry(dirName + File.separator));
            z.closeEntry();
        }
        // A non-empty directory that holds only files gets no entry of its own; its path appears
        // only inside its files' entry names.
        boolean dirAdded = false;
        for (int i = 0; i < zipList.length; i++) {
            if (!dirAdded && new File(d.getAbsoluteFile()+ File.separator+ zipList[i]).isDirectory()) {
                // The current directory's entry is added once, before its first subdirectory child.
                z.putNextEntry(new ZipEntry(dirName + File.separator));
                z.closeEntry();
                dirAdded = true;
            }
            // Children are visited in whatever order list() returns.
            addToZip(className, dirName+File.separator+ zipList[i], z);
        }
    }

    /**
     * Returns 0 whenever it completes. Directory entries join dir and the name as plain strings,
     * so dir needs a trailing separator there, while file entries go through File(dir, ...).
     */
    public static int unzipFile(File zipFile, String dir) throws ZipException, IOException {
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            // Entries extracted before a rejected one stay on disk; the zip file is closed before
            // the exception is thrown.
            if (hasParentSegment(ze.getName())) {
                zfile.close();
                throw new ZipException("Invalid zip entry name: " + ze.getName());
            }

            if (ze.isDirectory()) {
                Log.d("upZipFile", "ze.getName() = " + ze.getName());
                String dirstr = dir  + ze.getName();
                // The re-decoding covers the whole string, including dir, so non-Latin-1
                // characters in dir would be altered. mkdir creates only the last level, so a
                // directory entry's parents must already exist.
                String str = new String(dirstr.getBytes("8859_1"), "GB2312");//没有这句会出现乱码
                Log.d("upZipFile", "str = " + str);
                File f = new File(str);
                f.mkdir();
                continue;
            }
            Log.d("upZipFile", "ze.getName() = " + ze.getName());
            // getEntryFile has already created any missing parent directories for this file.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(getEntryFile(dir, ze.getName())));
            InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            int readLen = 0;
            while ((readLen = is.read(buf, 0, 1024)) != -1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
        }
        zfile.close();
        Log.d("upZipFile", "finishssssssssssssssssssss");
        return 0;
    }

    /**
     * Splits on both slash and backslash and flags only a segment that is exactly ".."; "a/../b"
     * gives true, "a..b" gives false, and null gives false.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Example: dir "/x" with name "a/b/c.txt" creates /x/a/b and returns /x/a/b/c.txt.
     */
    public static File getEntryFile(String dir, String zipEntryName) {

        String strPath = dir;
        File ret = null;
        String dirstr = strPath;
        // split drops trailing empty strings, so "/" yields no segments and returns dir itself,
        // and "a/" yields just "a", which is returned as a file path under dir.
        String[] x = zipEntryName.split("/");
        File dirFile = new File(dirstr);

        // A name with no segments at all returns dir itself; a top-level file entry is placed
        // inside dir.
        if (x.length < 1) {
            return dirFile;
        }

        // Every segment except the last becomes a directory level, each re-decoded on its own.
        for (int i = 0; i < x.length - 1; i++) {
            String substr = x[i];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dirFile = new File(dirFile, substr);
        }
        Log.d("upZipFile", "1ret = " + dirFile);
        // mkdirs creates every missing level at once; its result is not checked.
        if (!dirFile.exists())
            dirFile.mkdirs();

        String substr = x[x.length - 1];
        try {
            substr = new String(substr.getBytes("8859_1"), "GB2312");
            Log.d("upZipFile", "substr = " + substr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ret = new File(dirFile, substr);
        Log.d("upZipFile", "2ret = " + ret);
        return ret;

    }
}

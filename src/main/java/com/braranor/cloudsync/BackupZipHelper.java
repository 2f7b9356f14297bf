/*
 * Packs strings, byte arrays and whole folder trees into zip archives and unpacks them again.
 * compressText and compressBytes each build an in-memory archive holding one entry named "0".
 * decompressToString reads the first entry of such an archive back as UTF-8 text. zipPath and
 * zipFileTo walk a file or folder through zipEntryRecursive into a zip file on disk. unzipTo walks
 * the entries of a zip file and hands each one to createEntryDirectory or extractEntry. The disk
 * methods are synchronized on the instance, so one helper runs only one of them at a time.
 */
package com.braranor.cloudsync;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 提供Zip压缩类
 * 
 */
public class BackupZipHelper {
	private static final String LOG_TAG = "BackupZipHelper";
	/**
	 * Chunk size for every copy loop in this class; each read moves at most this many bytes.
	 */
	private static final int BUFFER_SIZE = 1024;
	
	/**
	 * 只压缩指定buffer，默认会在压缩包中增加一个ZipEntry, 名称为 "0"
	 */
	public final byte[] compressText(String text) {
		if (text==null) {
		    return null;
		}
		
		ZipOutputStream zos = null;
		ByteArrayOutputStream baos = null;
		byte[] buffer = null;
		
		try {
			baos = new ByteArrayOutputStream();
			zos = new ZipOutputStream(baos);
			zos.putNextEntry(new ZipEntry("0"));
			// The text is stored as its UTF-8 bytes, which decompressToString decodes with the
			// same charset.
			zos.write(text.getBytes("utf-8"));
			zos.closeEntry();
			// finish writes the central directory into baos; taking the bytes before it would give
			// an archive without its end records.
			zos.finish();
			
			buffer = baos.toByteArray();
		} catch (IOException e) {
		} finally {
			if (zos!=null) {
				try {
					zos.close();
				} catch (IOException e) {
					Log.v(LOG_TAG, e.getMessage());
				}
			}
			if (baos!=null) {
				try {
					baos.close();
				} catch (IOException e) {
					Log.v(LOG_TAG, e.getMessage());
				}
			}
		}
		
		// Null here means either null input or an IOException during compression.
		return buffer;
	}

	/**
	 * Uses the same single-entry "0" layout as compressText but stores the bytes unchanged; null
	 * input or an IOException gives null.
	 */
	public final byte[] compressBytes(byte[] data) {
		if (data==null) {
		    return null;
		}

		ZipOutputStream zos = null;
		ByteArrayOutputStream baos = null;
		byte[] buffer = null;

		try {
			baos = new ByteArrayOutputStream();
			zos = new ZipOutputStream(baos);
			zos.putNextEntry(new ZipEntry("0"));
			zos.write(data);
			zos.closeEntry();
			zos.finish();

			buffer = baos.toByteArray();
		} catch (IOException e) {
		} finally {
			if (zos!=null) {
				try {
					zos.close();
				} catch (IOException e) {}
			}
			if (baos!=null) {
				try {
					baos.close();
				} catch (IOException e) {}
			}
		}

		return buffer;
	}
	
	public final String decompressToString(byte[] data) {
		String text = null;
		
		if (data==null) {
			return null;
		}

		ByteArrayInputStream bais = null;
		ZipInputStream zis = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			bais = new ByteArrayInputStream(data);
			zis = new ZipInputStream(bais);
			// Moves the stream to the first entry; later entries are never read, which matches the
			// single entry written by compressText and compressBytes.
			zis.getNextEntry();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			// read returns -1 at the end of the current entry, so only that entry's uncompressed
			// bytes are copied.
			while ((len = zis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			
			text = baos.toString("utf-8");
		} catch (IOException e) {
		} finally {
			if (zis!=null) {
				try {
					zis.close();
				} catch (IOException e) {}
			}
		    if (bais != null) {
		        try {
		            bais.close();
		        } catch (IOException e) {}
		    }
		    if (baos != null) {
		        try {
		            baos.close();
		        } catch (IOException e) {}
		    }
		}
		
		// Null when data is null or an IOException occurred.
		return text;
	}
	
	/**
	 * 压缩指定路径，注意千万不要压缩路径下的源zip文件本身,创建的zip包以path文件夹为根路径
	 * zip中根路径为相对path路径的相对路径,如 path路径=/mnt/sdcard/browser
	 * path的路径下有bookmark.zip
	 * 则生成的新的zip包的目录结构为
	 * zip
	    |-bookmark.zip
	 */
	public synchronized void zipPath(String path, String zipFilePath) throws IOException {
		
		// The folder becomes the archive root: for /mnt/sdcard/browser holding bookmark.zip and a
		// folder d with a.txt, the entries are "/", "bookmark.zip", "d/" and "d/a.txt".
		zipFileTo(new File(path), zipFilePath);
	}
	
	
	public synchronized void zipFileTo(File zipFile, String zipFilepath) throws IOException {
		// FileOutputStream creates or truncates the target file before any entry is written.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilepath));
		try {
			zipEntryRecursive(zipFile, zos, "");
		} catch (IOException ex) {
			throw ex;
		} finally {
			// Closing the zip stream writes the archive's end records and closes the file, even
			// when zipping failed.
			zos.close();
		}
	}

	/***
	 * Zip入口遍历
	 */
	private synchronized void zipEntryRecursive(File zipFile, ZipOutputStream zos, String path) throws IOException {
		if (zipFile.isDirectory()) {
			File[] subFiles = zipFile.listFiles();
			// Each folder gets its own entry ending in "/" before its children, so an extractor
			// meets the folder before its files.
			zos.putNextEntry(new ZipEntry(path + "/"));
			// At the root the path stays empty, so children are named relative to it; deeper
			// levels get a "parent/" prefix, e.g. "d/" and then "d/a.txt".
			path = path.length() == 0 ? "" : path + "/";
			for (int i = 0; i < subFiles.length; i++) {
				zipEntryRecursive(subFiles[i], zos, path + subFiles[i].getName());
			}
		} else {
			// A non-empty path is the relative name built by the caller; only a file passed
			// straight to zipFileTo is stored under its bare name.
			if (path.length() > 0) {
				zos.putNextEntry(new ZipEntry(path));
			} else {
				zos.putNextEntry(new ZipEntry(zipFile.getName()));
			}

			FileInputStream in = new FileInputStream(zipFile);

			try {
				int c;
				byte[] by = new byte[BUFFER_SIZE];
				while ((c = in.read(by)) != -1) {
					zos.write(by, 0, c);
				}
			} catch (IOException ex) {
				throw ex;
			} finally {
				in.close();
			}
		}
	}

	/**
	 * 提取zip文件到指定文件夹
	 */
	public synchronized void unzipTo(String unzipFilepath, String exFilepath) throws IOException {
		// Creates the target folder, including its parents, when it does not yet exist.
		File df = new File(exFilepath);
		if (!df.exists()) {
			df.mkdirs();
		}

		Enumeration<?> zEnt;
		ZipFile zfile = null;
		try {
			zfile = new ZipFile(unzipFilepath);
			zEnt = zfile.entries();
			//解压zip下所有zipEntry
			while (zEnt.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) zEnt.nextElement();
				// Entries are handled in archive order; extractEntry creates no folders, so a
				// file's parent must already exist from an earlier directory entry.
				if (ze.isDirectory()) {
					createEntryDirectory(df, ze);
				} else {
					extractEntry(df, zfile, ze);
				}
			}
		} finally {
			if (zfile != null) {
				zfile.close();
			}
		}
	}
	
	/***
	 * 创建压缩的子文件夹
	 */
	private void createEntryDirectory(File df, ZipEntry ze) throws IOException {
		String dirstr = ze.getName();
		// Directory entry names end in "/", which is cut off here; the "/" root entry from
		// zipEntryRecursive becomes an empty name and so maps to the target folder itself.
		String str = dirstr.substring(0, dirstr.length() - 1);
		File f = new File(df.getPath() + File.separator + str);
		// skip entries that would point outside the target folder
		String base = df.getCanonicalPath();
		String target = f.getCanonicalPath();
		// Canonical paths resolve ".." and links, so an entry like "../x/" resolves outside base
		// and is skipped without error, while base itself is allowed.
		if (!target.equals(base) && !target.startsWith(base + File.separator)) {
			return;
		}
		f.mkdirs();
	}
	
	/**
	 * 提取压缩文件
	 */
	private void extractEntry(File df, ZipFile zfile, ZipEntry ze) throws IOException,FileNotFoundException {
		File aimFile = new File(df.getPath() + File.separator + ze.getName());
		// reject entries that would point outside the target folder
		if (!aimFile.getCanonicalPath().startsWith(df.getCanonicalPath() + File.separator)) {
			// Unlike createEntryDirectory, an entry that resolves to the base folder itself also
			// fails here, because the check requires a separator after base.
			throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
		}
		// createNewFile throws IOException if the parent folder is missing; an existing file is
		// kept and then overwritten by the FileOutputStream below.
		aimFile.createNewFile();

		InputStream is = zfile.getInputStream(ze);
		FileOutputStream fos = new FileOutputStream(aimFile);
		try {
			byte[] by = new byte[BUFFER_SIZE];
			int c;
			while ((c = is.read(by)) != -1) {
				fos.write(by, 0, c);
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			fos.close();
			is.close();
		}
	}
}

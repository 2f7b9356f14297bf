/*
 * Creates files together with their parent directories and writes string content to them,
 * reporting success as a boolean; a file must exist before writeToFile will accept it.
 */
package com.braranor.cloudsync;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

class LocalFileWriter {

	private Context context;

	public LocalFileWriter(Context context) {
		this.context = context;

	}

	public File createFile(String path) {
		File file = new File(path);
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// createNewFile leaves an existing file as it is, and an IOException is only printed,
			// so the File is returned either way.
			file.createNewFile();

		} catch (IOException e) {

			e.printStackTrace();
		}
		return file;
	}

	public boolean writeToFile(File file, String content, boolean append) {
		if (content == null || file == null) {
			return false;
		}
		if (!file.exists()) {
			return false;
		}
		FileOutputStream os = null;
		OutputStreamWriter osw = null;
		try {
			os = new FileOutputStream(file, append);
			// The writer uses the platform default charset; with append false the file is
			// truncated first.
			osw = new OutputStreamWriter(os);
			osw.write(content);
			osw.flush();
			return true;
		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// A failed close makes the whole write count as failed
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		// Reached only after an exception during the write, which is printed and reported as
		// false.
		return false;
	}


}

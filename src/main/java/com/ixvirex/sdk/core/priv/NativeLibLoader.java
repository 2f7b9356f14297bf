/*
 * Loads a native library, first by name through System.loadLibrary when the file is named
 * lib<name>.so. Otherwise it copies the classpath resource at the given absolute path to a
 * temporary file and loads that copy with System.load.
 */
package com.ixvirex.sdk.core.priv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeLibLoader {
	private NativeLibLoader() {

	}

	public static void loadNativeLibrary(String path) throws IOException {
		String filename = new File(path).getName();

		if (filename.startsWith("lib")
				&& filename.endsWith(".so")) {
			// Strips the "lib" prefix and ".so" suffix: "libfoo.so" (length 9) becomes
			// substring(3, 6), which is "foo".
			String libraryname = filename.substring(3, filename.length() - 3);

			boolean loadLibrarySuccess;

			try {
				System.loadLibrary(libraryname);
				loadLibrarySuccess = true;
			} catch (java.lang.UnsatisfiedLinkError e) {
				loadLibrarySuccess = false;
			}

			if (loadLibrarySuccess) {
				return;
			}
		}

		// Reached when the name is not of the lib<name>.so form or loadLibrary failed; the path is
		// then used as a resource name.
		if (!path.startsWith("/")) {
			throw new IllegalArgumentException("The path has to be absolute (start with '/').");
		}

		// Obtain filename from path
		String[] parts = path.split("/");
		filename = (parts.length > 1) ? parts[parts.length - 1] : null;

		String prefix = "";
		String suffix = null;
		if (filename != null) {
			// Splits at the first dot only: "libfoo.so.1" gives prefix "libfoo" and suffix
			// ".so.1".
			parts = filename.split("\\.", 2);
			prefix = parts[0];
			suffix = (parts.length > 1) ? "." + parts[parts.length - 1] : null;
		}

		// Check if the filename is okay
		if ((filename == null) || (prefix.length() < 3)) {
			throw new IllegalArgumentException(
					"The filename has to be at least 3 characters long.");
		}

		File temp = File.createTempFile(prefix, suffix);
		temp.deleteOnExit();

		if (!temp.exists()) {
			throw new FileNotFoundException("File " + temp.getAbsolutePath()
					+ " does not exist.");
		}

		// Prepare buffer for data copying
		byte[] buffer = new byte[1024];
		int readBytes;

		// Open and check input stream
		InputStream is = null;
		is = NativeLibLoader.class.getResourceAsStream(path);
		if (is == null) {
			throw new FileNotFoundException("File " + path + " was not found inside JAR.");
		}

		OutputStream os = new FileOutputStream(temp);
		try {
			while ((readBytes = is.read(buffer)) != -1) {
				os.write(buffer, 0, readBytes);
			}
		} finally {
			// Close the streams even if reading or writing fails
			os.close();
			is.close();
		}
		// Loads from the temporary copy, which is deleted when the JVM exits.
		System.load(temp.getAbsolutePath());
	}
}

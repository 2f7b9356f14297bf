/*
 * Wraps a native URL matcher. The static block loads the library and registers its natives.
 * loadAdbFile initializes the matcher once from an existing file, and matchUrl answers false until
 * that initialization has succeeded.
 */
package com.braranor.browser.core.models;

import java.io.File;

public class AdbMatchJni {

	private static boolean adbInitialized = false;

	// Loads the native matcher and runs a warm-up self test.
	static {
		try {
			System.loadLibrary("adbmatch");
			registerNatives();
			getUrlFltTime();
			urlParseTest("","","","","");

		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public static void loadAdbFile(String adbFile) {
		if (!adbInitialized) {
			if(new File(adbFile).exists()){
				// A failed init leaves the flag false, so a later call can retry.
				adbInitialized = initAdb(adbFile);
			}
		}
	}

	public static boolean matchUrl(String Url, String URLPrefix) {
		return adbInitialized && adbMatchUrl(Url, URLPrefix);
	}

	private static native void registerNatives();
	
	private static native boolean urlParseTest(String fltpath, String fltHt, String fltHs, String fltSsl, String debugTestUrls);
	
	private static native long getUrlFltTime();

	private static native boolean initAdb(String adbFile);

	private static native boolean adbMatchUrl(String Url, String URLPrefix);
}

/*
 * Static helpers for web resources: scheme and host checks on URL strings, query stripping, and
 * conversion of bitmaps to and from byte arrays.
 */
package com.braranor.imagecache;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WebResourceUtils {
	private static final String[] URL_SCHEMES = { "http:", "https:", "about:",
			"data:", "javascript:", "file:", "ftp:", "rtsp:", "content:" };
	public static boolean hasKnownScheme(String url) {
		if (url != null) {
			for (int i = 0; i < URL_SCHEMES.length; ++i) {
				if (url.startsWith(URL_SCHEMES[i])) {
					return true;
				}
			}
		}
		return false;
	}
	
	   
    public static String getHost(String url) {
    	if (url == null || url == ""){
    		return null;
    	}
    	
		// Uri.parse does not validate its input, so a string without an authority, such as
		// "mailto:x", yields a null host.
		Uri uri = Uri.parse(url);
        return uri.getHost();
    }

	public static byte[] toPngBytes(Bitmap bitmap) {
		// Quality 100 has no effect here, because Android ignores the quality setting for lossless
		// PNG.
		byte[] bytes = toBytes(bitmap, Bitmap.CompressFormat.PNG, 100);

		return bytes;
	}

	public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format,
			int quality) {

		// A null bitmap returns null before any stream is created, and a null format falls back to
		// PNG.
		if (bitmap == null) {
			return null;
		}

		if(format == null){
			format = Bitmap.CompressFormat.PNG;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(format, quality, bos);
		byte[] bytes = bos.toByteArray();

		if (bos != null) {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	public static String stripQuery(String url) {
		if (url == null) {
			return null;
		}

		// Cuts at the first '?', so "a/b?x=1#f" becomes "a/b" and loses its fragment too; a URL
		// containing only '#' is returned unchanged.
		int index = url.indexOf('?');
		if (index != -1) {
			url = url.substring(0, index);
		}

		return url;
	}

	public static Bitmap readBitmap(Cursor cursor, int columnIndex) {
		if (cursor == null || columnIndex < 0) {
			return null;
		}

		// A null or empty blob returns null, and bytes that cannot be decoded also produce null
		// from decodeByteArray.
		byte[] data = cursor.getBlob(columnIndex);
		if (data == null || data.length == 0) {
			return null;
		}

		return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	
	
	

    }

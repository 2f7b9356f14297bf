/*
 * Turns a download's URL, Content-Disposition header and MIME type into a bare file name with no
 * directory part, and offers two small URL helpers. guessFileName is the entry point. It asks
 * parseContentDisposition for a name and falls back to the last path segment of the decoded URL.
 * It then splits off or invents an extension, trying the platform MimeTypeMap before the local
 * extensionFromMimeType table. parseContentDisposition tries three precompiled patterns in a fixed
 * order and passes the captured name through decodeEncodedValue; all members are static and share
 * only those immutable patterns.
 */
package com.braranor.sumebrowser.downloadprovider.files;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import com.orhanobut.logger.Logger;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameUtils {
    /**
     * Returns false for null or empty input; otherwise the whole string must match the platform
     * WEB_URL pattern, not merely contain a URL.
     */
    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static String addHttpScheme(String url) {
        String ret = url;
        if (!ret.contains("//")) {
            ret = "http://" + ret;
        }

        return ret;
    }

    public static final String guessFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        String extension = null;
        Logger.d("before guessFileName, contentDisposition is  %s ", contentDisposition);
        // Try the content disposition first
        if (contentDisposition != null) {
            filename = parseContentDisposition(contentDisposition);
            Logger.d("parseContentDisposition result with %s ", filename);
            if (filename != null) {
                // A header name may carry a path, so only the part after the last '/' is kept;
                // lastIndexOf returning -1 gives index 0, which skips the cut.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // If the filename is something like index.jsp?blah=blah, chop off the excess
        if (filename == null || "".equals(filename)) {
            Logger.d("startDownload with url %s ", url);
            // Decoding first turns percent-encoded names such as "my%20file.zip" into readable
            // ones; a '?' at index 0 is not treated as the start of a query.
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                // If there is a query string strip it
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                // A URL ending in '/' names a directory, so no name is taken here and the
                // "downloadfile" default below applies.
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        // Split filename between base and extension
        // Add an extension if filename does not have one
        if (filename == null || "".equals(filename) ) {
            filename = "downloadfile";
        }
        int dotIndex = filename.indexOf('.');
        // Without a dot, the extension comes from the MIME type. The platform map is tried first
        // and returns a bare extension that needs a leading dot. The local table comes next, and
        // ".bin" is used when there is no MIME type at all. For example, "downloadfile" with
        // "application/pdf" becomes "downloadfile.pdf" when the map knows that type.
        if (dotIndex < 0) {
            Logger.d("startDownload with mime type %s ", mimeType);
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }

            if (extension == null) {
                if (mimeType != null) {
                    extension = extensionFromMimeType(mimeType);
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (null == extension)
                extension = filename.substring(dotIndex);
            filename = filename.substring(0, dotIndex);
        }

        // The joined name is decoded again, so an encoded separator such as "%2F" inside the base
        // becomes a real '/'. The next step then strips it along with any '\\', keeping only the
        // last segment so the name cannot point into another directory.
        String decodedName = Uri.decode(filename + extension.toLowerCase());
        int separatorIndex = Math.max(decodedName.lastIndexOf('/'), decodedName.lastIndexOf('\\')) + 1;
        if (separatorIndex > 0) {
            decodedName = decodedName.substring(separatorIndex);
        }
        // A result of exactly "." or ".." would refer to the current or parent directory, so it is
        // replaced with the default name.
        if (".".equals(decodedName) || "..".equals(decodedName)) {
            decodedName = "downloadfile";
        }
        return decodedName;
    }

    /**
     * Local fallback, used only when MimeTypeMap has no answer. The type is lowercased with
     * Locale.ROOT and matched by its top-level prefix: non-HTML text gives ".txt", unlisted image
     * subtypes ".jpg" and unlisted application subtypes ".bin". Any other prefix, or an unlisted
     * audio or video subtype, yields an empty extension; the result is never null.
     */
    private static String extensionFromMimeType(String contentType) {
        String extension = "";
        contentType = contentType.toLowerCase(Locale.ROOT);
        if (contentType.startsWith("text/")) {
            if (contentType.equalsIgnoreCase("text/html"))
                extension = ".html";
            else
                extension = ".txt";
        } else if (contentType.startsWith("image/")) {
            if (contentType.equalsIgnoreCase("image/bmp"))
                extension = ".bmp";
            else if (contentType.equalsIgnoreCase("image/jpeg"))
                extension = ".jpg";
            else if (contentType.equalsIgnoreCase("image/png"))
                extension = ".png";
            else if (contentType.equalsIgnoreCase("image/tiff"))
                extension = "";
            else if (contentType.equalsIgnoreCase("image/gif"))
                extension = ".gif";
            else
                extension = ".jpg";
        } else if (contentType.startsWith("audio/")) {
            if (contentType.equalsIgnoreCase("audio/mpeg"))
                extension = "";
            else if (contentType.equalsIgnoreCase("audio/ogg"))
                extension = ".ogg";
        } else if (contentType.startsWith("video/")) {
            if (contentType.equalsIgnoreCase("video/3gpp"))
                extension = "";
            else if (contentType.equalsIgnoreCase("video/mp4"))
                extension = "";
            else if (contentType.equalsIgnoreCase("video/mpeg"))
                extension = "";
            else if (contentType.equalsIgnoreCase("video/vnd.rn-realvideo"))
                extension = "";
            else if (contentType.equalsIgnoreCase("video/x-msvideo"))
                extension = ".avi";

        } else if (contentType.startsWith("application/")) {
            if (contentType.equalsIgnoreCase("application/vnd" +
                    ".openxmlformats-officedocument.wordprocessingml.document"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/vnd" +
                    ".openxmlformats-officedocument.presentationml.presentation"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/vnd" +
                    ".openxmlformats-officedocument.spreadsheetml.sheet"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/vnd.ms-excel"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/msword"))
                extension = ".doc";
            else if (contentType.equalsIgnoreCase("application/vnd.ms-powerpoint"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/x-gzip"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/rtf"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/x-tar"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/x-compressed"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/vnd.ms-works"))
                extension = "";
            else if (contentType.equalsIgnoreCase("application/zip"))
                extension = ".zip";
            else if (contentType.equalsIgnoreCase("application/json"))
                extension = ".json";
            else if (contentType.equalsIgnoreCase("application/xml"))
                extension = ".xml";
            else if (contentType.equalsIgnoreCase("application/java-archive"))
                extension = ".jar";
            else if (contentType.equalsIgnoreCase("application/pdf"))
                extension = ".pdf";
            else
                extension = ".bin";
        } else if (contentType.startsWith("flv-application/")) {
            if (contentType.equalsIgnoreCase("flv-application/octet-stream"))
                extension = "";
        }
        else if (contentType.startsWith("message/")) {
            if (contentType.equalsIgnoreCase("application/rfc822")) {
                extension = "";
            }
        }

        return extension;
    }

    /*
     * Parse the Content-Disposition HTTP Header.
     * This header provides a filename for content that is going to be
     * downloaded to the file system. The attachment and inline types are supported.
     */
    static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = attachmentPattern.matcher(contentDisposition);
            if (m.find()) {
                return decodeEncodedValue(m.group(2));
            }
            m = attachmentWithRestPattern.matcher(contentDisposition);
            if (m.find()) {
                return decodeEncodedValue(m.group(2));
            }
            m = inlinePattern.matcher(contentDisposition);
            if (m.find()) {
                return decodeEncodedValue(m.group(2));
            }
        } catch (Exception ex) {
            // Returns null when the header can't be parsed
        }
        return null;
    }

    /**
     * Returns origin unchanged unless encodedWordPattern finds a match whose encoding group passes
     * the check. In that case the third group is Base64-decoded and turned into a String with the
     * platform default charset.
     */
    private static String decodeEncodedValue(String origin) {
        Matcher m = encodedWordPattern.matcher(origin);
        if (m.find()) {
            String charset = m.group(1);
            String encoding = m.group(2);
            String encodedValue = m.group(3);
            if (encoding != null && encoding.equalsIgnoreCase("")) {
                byte[] bytes = Base64.decode(encodedValue, Base64.DEFAULT);
                origin = new String(bytes);
            }
        }

        return origin;
    }


    private static final Pattern encodedWordPattern =
            Pattern.compile("", Pattern.CASE_INSENSITIVE);

    /**
     * Matched with find and CASE_INSENSITIVE, so "Attachment; FILENAME=..." also matches and text
     * before "attachment;" is allowed. The $ anchor makes this pattern reject trailing parameters,
     * which attachmentWithRestPattern accepts.
     */
    private static final Pattern attachmentPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);
    private static final Pattern attachmentWithRestPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*(.*)$",
                    Pattern.CASE_INSENSITIVE);
    private static final Pattern inlinePattern =
            Pattern.compile("inline;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*(.*)$",
                    Pattern.CASE_INSENSITIVE);
}

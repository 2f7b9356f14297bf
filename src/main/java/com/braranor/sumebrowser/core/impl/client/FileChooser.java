/*
 * Bridges a WebView's file upload requests to Android activities. openFileChooser (single-Uri
 * callback) or onShowFileChooser (Uri-array callback) stores the page's callback, picks a capture
 * or content-picking intent from the requested MIME type and capture hint, and starts it with
 * REQUEST_CODE. The hosting activity must pass the matching result to onActivityResult, which
 * works out a Uri from the returned intent or from the camera output prepared by
 * createImageCaptureIntent, and hands it to the stored callback. cameraFilePath, cameraUri and
 * fallbackLaunched link the launch path to the result path, so each result is read against the
 * state left by the most recent launch.
 */
package com.braranor.sumebrowser.core.impl.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.braranor.sumebrowser.core.R;

import java.io.File;

public class FileChooser {

    /**
     * Both startActivityForResult calls in launchChooser use this code, so the host activity
     * should route results with it to onActivityResult.
     */
    public static final int REQUEST_CODE = 11;

    /**
     * Callback stored by onShowFileChooser; it gets a one-element array or an empty array.
     * onShowFileChooser only proceeds while this is null.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Callback stored by openFileChooser; it gets a single Uri, possibly null. openFileChooser
     * only proceeds while this is null.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Path the camera intent was told to write to. It is reset to null at the start of each
     * request and set only by createImageCaptureIntent.
     */
    private String cameraFilePath;
    private boolean responded;
    /**
     * True while the default chooser started by launchChooser after a failed launch is pending, so
     * that a cancel from it can be ignored.
     */
    private boolean fallbackLaunched;
    private Activity activity;
    /**
     * MediaStore entry inserted for the camera output; it is passed as EXTRA_OUTPUT and returned
     * when the camera reports success without an intent.
     */
    private Uri cameraUri = null;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    String getCameraFilePath() {
        return cameraFilePath;
    }

    public boolean hasResponded() {
        return responded;
    }

    // Called once the user has selected a file or cancelled the file chooser
    public void onActivityResult(int resultCode, Intent intent) {
        // A cancelled result after the fallback chooser was launched is ignored.
        if (resultCode == Activity.RESULT_CANCELED && fallbackLaunched) {
            // Returns without calling either callback and without setting responded.
            fallbackLaunched = false;
            return;
        }

        // Only RESULT_OK with a non-null intent yields the picked content Uri; a cancel, a failure
        // or a missing intent starts from null.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        // With no picked Uri but a camera path, a FileProvider Uri is built for the file. It is
        // kept only when the result was OK with an intent, and is otherwise dropped again.
        if (result == null && cameraFilePath != null) {
            File cameraFile = new File(cameraFilePath);
            result = FileProvider.getUriForFile(activity, "com.braranor.liaoduo.fileprovider", cameraFile);
            if (intent == null || resultCode != Activity.RESULT_OK) {
                result = null;
            }
        }
        // Covers RESULT_OK with a null intent after a camera request. If the photo file exists,
        // the MediaStore Uri from createImageCaptureIntent is used, and a media scan broadcast is
        // sent for it.
        if (result == null && intent == null && resultCode == Activity.RESULT_OK && cameraFilePath != null) {
            File cameraFile = new File(cameraFilePath);
            if (cameraFile.exists()) {
                result = cameraUri;
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }

        // The single-Uri callback takes precedence if both are set and may receive null. The array
        // callback never receives null, only a one-element array or an empty array.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
        } else if (uploadMessageArray != null) {
            if(uploadMessageArray != null && result != null) {
                uploadMessageArray.onReceiveValue(new Uri[] {result});
            }else{
                uploadMessageArray.onReceiveValue(new Uri[] {});
            }
        }

        responded = true;
        fallbackLaunched = false;
    }

    // Legacy method
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if(uploadMessage == null) {
            uploadMessage = uploadMsg;

            String[] split = acceptType.split(";");
            String mimeType = split[0];
            String capture = "";

            // Each part, including the MIME type, is checked for a key=value pair. A part without
            // exactly one '=' or with another key is skipped, and the last capture pair wins.
            for (String str : split) {
                String[] innerSplit = str.split("=");
                if (innerSplit.length == 2 && "capture".equals(innerSplit[0])) {
                    capture = innerSplit[1];
                }
            }

            // Cleared before an intent is chosen, so onActivityResult builds a camera Uri only if
            // this request ran createImageCaptureIntent.
            cameraFilePath = null;

            // Without a recognised capture hint, a chooser is shown with the capture intent as an
            // initial choice and the matching GET_CONTENT picker as EXTRA_INTENT. Unknown MIME
            // types get the default chooser.
            if (mimeType.equals("image/*")) {
                if (capture.equals("camera")) {
                    launchChooser(createImageCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    launchChooser(createGetContentIntent("image/*"));
                } else {
                    Intent intent = createChooser(createImageCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                    launchChooser(intent);
                }
            } else if (mimeType.equals("video/*")) {
                if (capture.equals("camcorder")) {
                    launchChooser(createVideoCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    launchChooser(createGetContentIntent("video/*"));
                } else {
                    Intent intent = createChooser(createVideoCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                    launchChooser(intent);
                }
            } else if (mimeType.equals("audio/*")) {
                if (capture.equals("microphone")) {
                    launchChooser(createAudioCaptureIntent());
                } else if (capture.equals("filesystem")) {
                    launchChooser(createGetContentIntent("audio/*"));
                } else {
                    Intent intent = createChooser(createAudioCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                    launchChooser(intent);
                }
            } else {
                launchChooser(createDefaultChooserIntent());
            }
        }
    }

    // Lollipop method
    public void onShowFileChooser(ValueCallback<Uri[]> uploadMsg,
                                  WebChromeClient.FileChooserParams params) {
        // Below Lollipop the request is ignored and uploadMsg is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(uploadMessageArray == null && params != null) {
                uploadMessageArray = uploadMsg;

                // Only the first accept type selects the branch; the branches match those of
                // openFileChooser.
                String mimeType = params.getAcceptTypes()[0];
                String capture = "";
                if (params.getAcceptTypes().length == 2 && "capture".equals(params.getAcceptTypes()[0])) {
                    capture = params.getAcceptTypes()[1];
                }

                cameraFilePath = null;

                if (mimeType.equals("image/*")) {
                    if (capture.equals("camera")) {
                        launchChooser(createImageCaptureIntent());
                    } else if (capture.equals("filesystem")) {
                        launchChooser(createGetContentIntent("image/*"));
                    } else {
                        Intent intent = createChooser(createImageCaptureIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                        launchChooser(intent);
                    }
                } else if (mimeType.equals("video/*")) {
                    if (capture.equals("camcorder")) {
                        launchChooser(createVideoCaptureIntent());
                    } else if (capture.equals("filesystem")) {
                        launchChooser(createGetContentIntent("video/*"));
                    } else {
                        Intent intent = createChooser(createVideoCaptureIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                        launchChooser(intent);
                    }
                } else if (mimeType.equals("audio/*")) {
                    if (capture.equals("microphone")) {
                        launchChooser(createAudioCaptureIntent());
                    } else if (capture.equals("filesystem")) {
                        launchChooser(createGetContentIntent("audio/*"));
                    } else {
                        Intent intent = createChooser(createAudioCaptureIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                        launchChooser(intent);
                    }
                } else {
                    launchChooser(createDefaultChooserIntent());
                }
            }
        }
    }

    /**
     * If no activity handles the intent, the default chooser is tried instead. If that also has no
     * handler, nothing starts and the stored callback is not answered.
     */
    private void launchChooser(Intent intent) {
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e1) {
            try {
                // The flag is set before the second start, so it is already in place when its
                // result comes back.
                fallbackLaunched = true;
                Intent fallbackIntent = createDefaultChooserIntent();
                activity.startActivityForResult(fallbackIntent, REQUEST_CODE);
            } catch (ActivityNotFoundException e2) {
            }
        }
    }

    /**
     * Offers every openable content type, with image and video capture as extra entries. Because
     * it calls createImageCaptureIntent, it replaces cameraFilePath and inserts a new MediaStore
     * row.
     */
    private Intent createDefaultChooserIntent() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent chooserIntent = createChooser(createImageCaptureIntent(), createVideoCaptureIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        return chooserIntent;
    }

    /**
     * Callers put the main target in EXTRA_INTENT afterwards; the given intents appear as extra
     * choices under the upload title.
     */
    private Intent createChooser(Intent... intentArray) {
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        intent.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(R.string.choose_upload));
        return intent;
    }

    private Intent createGetContentIntent(String types) {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType(types);
        return contentSelectionIntent;
    }

    /**
     * Creates the browser-photos folder under the DCIM directory of external storage if it is
     * missing. It then sets cameraFilePath and inserts a MediaStore image row for that path, whose
     * Uri becomes the camera's EXTRA_OUTPUT.
     */
    private Intent createImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String dcimDir = Environment.getExternalStorageDirectory().getPath() +
                "/" + Environment.DIRECTORY_DCIM;
        File file = new File(dcimDir);
        File dir = new File(file.getAbsolutePath() + File.separator + "browser-photos");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
            }
        }
        // Example: a currentTimeMillis of 1234 gives <external
        // storage>/DCIM/browser-photos/1234.jpg.
        cameraFilePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, cameraFilePath);
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        return intent;
    }

    /**
     * The video and audio capture intents carry no EXTRA_OUTPUT, so onActivityResult takes their
     * Uri from the returned intent's data.
     */
    private Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }
}

/*
 * Drives a profile-avatar change from a capture or gallery pick, through a square crop, to an
 * upload on the current user's record. The host activity starts the flow with openCamera or
 * pickImage, then forwards its permission and activity results to handlePermissionResult and
 * handleActivityResult. Those callbacks chain the next intent from the request code. The same
 * instance must receive them, because photoUri, cropUri and webActivity are fields set in one step
 * and read in a later one. After a successful save the web page is reloaded.
 */
package com.braranor.selfspread.interaction;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.log.Logger;
import com.braranor.selfspread.BaseWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPicker {
    /**
     * Must match the authority of a FileProvider declared for this app, or getUriForFile in
     * launchCameraIntent fails on API 24 and above.
     */
    private static final String fileProviderAuthority = "com.braranor.liaoduo.fileprovider";
    private static final String avatarFileName = "avatar.jpg";
    private static final String tempAvatarFileName = "avatar_temp.jpg";
    // 请求码
    private static final int cameraRequestCode = 100;
    /**
     * The four codes are distinct, so handleActivityResult and handlePermissionResult can tell
     * each step apart; the getters below expose three of them to callers.
     */
    private static final int pickRequestCode = 101;
    private static final int cropRequestCode = 102;
    private static final int cameraPermissionRequestCode = 103;
    private static final String logTag = "PhotoPicker";

    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Set in launchCameraIntent and read when the camera result arrives, so the capture and its
     * result must go through this instance.
     */
    private Uri photoUri;
    /**
     * Kept from the most recent crop result whose activity was a BaseWebViewActivity; the
     * asynchronous save callback uses it to hide the loading indicator and reload.
     */
    private BaseWebViewActivity webActivity;


    /**
     * When a permission request was just issued, the camera is not launched here; it is launched
     * later from handlePermissionResult if the user grants access.
     */
    void openCamera(Activity activity) {
        if (requestCameraPermission(activity)) {
            return;
        }
        launchCameraIntent(activity);
    }

    int getCameraRequestCode() {
        return cameraRequestCode;
    }

    int getPickRequestCode() {
        return pickRequestCode;
    }

    int getCropRequestCode() {
        return cropRequestCode;
    }

    // 打开相册
    void pickImage(Activity activity) {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, pickRequestCode);

    }


    /**
     * Only reacts to cameraPermissionRequestCode, and only the first entry of grantResults is
     * read, matching the single permission requested.
     */
    void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        boolean isGranted;
        if (cameraPermissionRequestCode == requestCode) {
            isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                launchCameraIntent(activity);
            } else {
                Toast.makeText(activity, "请开启相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The captured image is written to avatar.jpg in the external cache directory, and photoUri is
     * pointed at it before the camera starts.
     */
    private void launchCameraIntent(Activity activity) {
        // 选中相机
        File dir = activity.getExternalCacheDir();
        File output = new File(dir, avatarFileName);
        try {
            if (output.exists()) {
                output.deleteOnExit();
            }
            output.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(activity, fileProviderAuthority, output);
        } else {
            photoUri = Uri.fromFile(output);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read and write grants let the camera app write into the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, cameraRequestCode);
    }

    // 请求摄像头
    private boolean requestCameraPermission(Activity activity) {
        boolean needRequest = false;
        // Below API 23 permissions are granted at install time, so the method returns false and
        // the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, cameraPermissions, cameraPermissionRequestCode);
                needRequest = true;
            }
        }
        return needRequest;
    }


    /**
     * Target of the crop output; used when the crop result carries no data URI and only an action
     * naming a file.
     */
    private Uri cropUri;

    /**
     * Any result other than RESULT_CANCELED is treated as success. A pick or capture leads to a
     * crop, and a crop result leads to decoding and upload.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // The gallery result carries the chosen image in data.getData(); a null URI makes
                // cropImage return without starting a crop.
                case pickRequestCode:
                    // 手机选择返回
                    cropImage(data.getData(), activity);
                    break;
                case cameraRequestCode:
                    // 相机返回
                    cropImage(photoUri, activity);
                    break;
                case cropRequestCode:
                    // 裁剪返回
                    if (data != null) {
                        // Some crop activities return the output URI as data, others only an
                        // action; the code tries the URI first and falls back to cropUri when the
                        // action contains "file".
                        Uri uri = data.getData();
                        String action = data.getAction();
                        try {
                            if (activity instanceof BaseWebViewActivity) {
                                webActivity = (BaseWebViewActivity) activity;
                                webActivity.showLoading();
                            }
                            if (uri != null) {
                                decodeUriAndUpload(activity, uri);
                            } else if (action != null) {
                                if (action.contains("file")) {
                                    try {
                                        decodeUriAndUpload(activity, cropUri);
                                    }
                                    catch (Exception e){
                                        Logger.logError(e.toString());
                                    }

                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * openInputStream throws FileNotFoundException if the URI cannot be opened; the caller catches
     * it.
     */
    private void decodeUriAndUpload(Activity activity, Uri uri) throws FileNotFoundException {
        InputStream inputStream = activity.getContentResolver().openInputStream(uri);
        // decodeStream returns null for unreadable data, and the loading indicator is then hidden
        // without an upload; the stream is never closed.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null) {
            Logger.log(logTag, "Cropped image could not be decoded");
            if (webActivity != null) {
                webActivity.hideLoading();
            }
            return;
        }
        uploadAvatar(bitmap);
    }

    // 裁剪
    private void cropImage(Uri uri, Activity activity) {
        // A missing image URI ends the flow silently, with no crop started.
        if (null == uri)
            return;
        // Asks for a 1:1 crop scaled to 320 by 320 pixels, written to a file rather than returned
        // inline in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", true); // 可以裁剪
        // 宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪结果的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // 显示的缓存图片数据
        intent.putExtra("return-data", false);
        // 临时文件保存地址

        File dir = activity.getExternalFilesDir("");
        File tempFile = new File(dir, tempAvatarFileName);
        if (tempFile.exists()) {
            tempFile.deleteOnExit();
        }
        // A file URI is used here on every API level, unlike the camera path.
        cropUri = Uri.fromFile(tempFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        activity.startActivityForResult(intent, cropRequestCode);
    }


    /**
     * Encodes the bitmap as PNG and re-encodes while the size, in whole kilobytes by integer
     * division, exceeds 200. For example 204,800 bytes gives 200 and stops, while 206,848 gives
     * 202 and continues. comp runs 100, 90 … 0, so there are at most eleven re-encodes before comp
     * reaches -10.
     */
    private void uploadAvatar(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        int comp = 100;
        while (outputStream.toByteArray().length / 1024 > 200 && comp >= 0) {
            outputStream.reset();
            // PNG is lossless and ignores the quality value, so the size may not shrink; the loop
            // ends once comp falls below zero.
            bitmap.compress(Bitmap.CompressFormat.PNG, comp, outputStream);
            comp -= 10;
        }
        byte[] bytes = outputStream.toByteArray();
        DroiFile droiFile = new DroiFile(bytes);
        UMeUser umeUser = UMeUser.getCurrentUser(UMeUser.class);
        // Replaces the user's Icon with the encoded bytes; the save below runs in the background
        // and reports through the callback.
        umeUser.Icon = droiFile;
        umeUser.saveInBackground(new DroiCallback<Boolean>() {
            @Override
            public void result(Boolean aBoolean, DroiError droiError) {
                handleSaveResult(aBoolean, droiError);
            }

            public void handleSaveResult(Boolean aBoolean, DroiError droiError) {
                if (webActivity != null) {
                    webActivity.hideLoading();
                }
                // Whether the save succeeded or failed, the loading indicator is hidden first.
                // Only a successful save reloads the page, so it can show the new avatar.
                if (droiError.isOk()) {
                    UMeUser umeUser = UMeUser.getCurrentUser(UMeUser.class);
                    Logger.log(logTag, umeUser.toString());
                    reloadWebPage();
                } else {
                    Logger.log(logTag, "Error ..." + droiError.toString());
                }
            }
        });
    }

    private void reloadWebPage() {
        if (webActivity != null) {
            webActivity.reloadUrl();
        }
    }
}

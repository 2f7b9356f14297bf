/*
 * Opens a camera-based scan screen only after the CAMERA permission is held, closing itself along
 * every path that starts a scan or leaves through the help dialog. On creation it checks the
 * permission. If it is already granted, a message to the handler starts the scan. Otherwise it
 * asks the system, and onRequestPermissionsResult either posts that same message or shows a
 * blocking dialog offering the app settings page or quitting. The handler is the single place the
 * scan is launched, so both the direct and the post-request paths end in the same setup.
 */
package com.braranor.homeview.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.browser.capture.CaptureActivity;
import com.braranor.commontools.permission.PermissionUtils;
import com.braranor.homeview.R;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;

public class PermissionAcyivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * 请求CAMERA权限码
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Passed to requestPermissions; onRequestPermissionsResult compares against REQUEST_CODE
     * instead, and both are 0, so changing one without the other makes every result ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Only CAMERA is checked and requested, so the denied list built from it has at most one
     * entry.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * Set true on a grant and false on a denial; within this class it is only tested in onCreate,
     * right after being assigned true.
     */
    private boolean isRequireCheck;
    /**
     * Prefix for the settings URI, giving "package:" followed by this app's package name.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    // 权限就绪后打开扫码界面并关闭本页
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's contents are ignored, so any message launches the scan: no beep, extra
            // "flag" set to 0, and CaptureActivity as the scanning screen.
            IntentIntegrator helper = new IntentIntegrator(PermissionAcyivity.this);
            helper.setBeepEnabled(false);
            helper.addExtra("flag", 0);
            helper.setCaptureActivity(CaptureActivity.class);
            helper.initiateScan();
            // Finishing right after initiateScan removes this page from the back stack, so leaving
            // the scanner does not return here.
            finish();
        }
    };

    /**
     * Starts the given intent and closes this page; overridePendingTransition(0, 0) must follow
     * finish() to suppress the exit animation.
     */
    private void finish(Intent intent) {
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);  //0代表没有动画
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_perimission);
        isRequireCheck = true;
        if (isRequireCheck) {
            permissionCheck();
        } else {
            isRequireCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued scan message so initiateScan cannot run against a destroyed activity;
        // the handler is nulled afterwards.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 对权限进行检查，入口（无 -> 有则申请，有则直接跳转，有一部分 -> 则申请剩下的）
     */
    public void permissionCheck() {
        // 有权限没有通过，需要申请
        if (PermissionUtils.isAnyPermissionDenied(this, PERMISSIONS)) {
            // Collects only the permissions still denied, so a partial grant requests just the
            // remainder.
            List<String> needPermissions = PermissionUtils.getDeniedPermissions(this, PERMISSIONS);
            // With a null or empty list nothing is requested and the page stays open with no scan.
            if (needPermissions != null && needPermissions.size() > 0) {
                try {
                    String[] permissionsArr = new String[needPermissions.size()];
                    needPermissions.toArray(permissionsArr);
                    requestPermissions(permissionsArr);
                } catch (Exception e) {
                }
            }
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            Message message = handler.obtainMessage();
            // Sent rather than run inline, so the scan starts after onCreate returns and the
            // layout is set.
            handler.sendMessage(message);
        }
    }

    /**
     * 请求权限兼容低版本
     */
    private void requestPermissions(String... permissions) {
        // The outcome arrives in onRequestPermissionsResult with request code 0.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 全部权限均已获取
     */
    private void allPermissionsGranted() {
        // Same launch path as the already-granted case in permissionCheck.
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

    /**
     * 是否全部权限已经授权
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Any single DENIED entry gives false; an empty array gives true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system app-details screen for this package, where the user can enable the
        // permission by hand.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * 用于申请权限的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            int allPermissionNum = permissions.length; // 所有申请的权限数目
            boolean cameraGranted = false;
            // Looks up CAMERA by index, since grantResults is parallel to permissions. For
            // example, permissions [CAMERA] with grantResults [GRANTED] gives true.
            for (int i = 0; i < allPermissionNum; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    // The length check keeps a shorter grantResults array, such as an empty one,
                    // from throwing; in that case the permission counts as not granted.
                    cameraGranted = grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            // If CAMERA is absent from permissions, cameraGranted stays false and the dialog is
            // shown.
            if (cameraGranted) {
                isRequireCheck = true;
                allPermissionsGranted(); // 用户已经同意该权限
            } else {
                isRequireCheck = false;
                showMissingPermissionDialog();
            }
        }
    }


    private void showMissingPermissionDialog() {
        // Not cancelable, so back and outside taps do nothing and the user must press one of the
        // two buttons.
        new MaterialDialog.Builder(this)
                .title(R.string.permission_help)
                .content(R.string.permission_help_text)
                .positiveText(R.string.permission_settings)
                .negativeText(R.string.permission_quit)
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Both buttons finish this page; after changing settings the user has to
                        // open it again to run a new permission check.
                        if (which == DialogAction.POSITIVE) {// 去权限设置
                            //下面的方法可以跳转到本APP权限管理界面
                            startAppSettings();
                            dialog.dismiss();
                            finish();
                        } else if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                }).show();
    }
}

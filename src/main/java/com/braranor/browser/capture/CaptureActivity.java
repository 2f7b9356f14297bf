/*
 * Scans barcodes from the camera, or decodes one from a picture chosen from storage. onCreate
 * builds CaptureHelper around the DecoratedBarcodeView and then passes it each lifecycle callback,
 * so the helper must exist before onResume runs. A decoded picture returns its text to the caller
 * as the "qr_url" extra with result code 101, and the back button returns result 102. The screen
 * can also add a home-screen shortcut to itself and switch the camera torch.
 */
package com.braranor.browser.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.braranor.homeview.R;
import com.braranor.homeview.activity.CaptureHelper;
import com.braranor.homeview.util.ShortcutUtil;
import com.braranor.homeview.util.UriUtils;

import java.util.Hashtable;

public class CaptureActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    /**
     * Used both to check for and to create the home-screen shortcut, so the two stay matched.
     */
    public static final String SHORTCUT_LABEL = "扫一扫";
    public static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    private CaptureHelper captureHelper;
    private DecoratedBarcodeView barcodeView;
    private Button flashlightButton;
    private TextView sendToDesktopText;
    private ImageView backImage;

    /**
     * Tracks the torch state locally; onTorchOn and onTorchOff leave it unchanged.
     */
    boolean flashlightOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_scanner);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setTorchListener(this);

        sendToDesktopText = (TextView) findViewById(R.id.txt_send_to_desktop);
        flashlightButton = (Button) findViewById(R.id.switch_flashlight);
        backImage = (ImageView) findViewById(R.id.img_back);

        // Hides the shortcut button when a shortcut with this label already exists.
        if (ShortcutUtil.hasShortcut(getApplicationContext(), SHORTCUT_LABEL)) {
            sendToDesktopText.setVisibility(View.GONE);
        }

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlashlight()) {
            flashlightButton.setVisibility(View.GONE);
        }

        captureHelper = new CaptureHelper(this, barcodeView);
        // The helper reads the intent and the saved state before start is called.
        captureHelper.initializeFromIntent(getIntent(), savedInstanceState);
        captureHelper.start();

        // An optional "flag" extra, read as an int, is passed to the helper after it has started.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("flag") != null) {
            captureHelper.setFlag((int) getIntent().getExtras().get("flag"));
        }

        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        captureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        captureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        captureHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        captureHelper.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按键事件先交给扫码视图处理
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    private boolean hasFlashlight() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Switches the torch and the local flag together.
     */
    public void switchFlashlight(View view) {
        if (!flashlightOn) {
            barcodeView.setTorchOn();
            flashlightOn = true;
        } else {
            barcodeView.setTorchOff();
            flashlightOn = false;
        }

    }

    /**
     * Opens a picker for any openable image; the result arrives in onActivityResult with request
     * code 101.
     */
    public void openFromPicture(View view) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 101);
    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //选择二维码图片解码
        if (requestCode == 101 && data != null) {
            Uri uri = data.getData();
            try {
                Hashtable<DecodeHintType, Object> hashtable = new Hashtable<>();
                // The hints ask the decoder for UTF-8 text, a slower and more thorough search, and
                // an image that holds only the code.
                hashtable.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                hashtable.put(DecodeHintType.TRY_HARDER, java.lang.Boolean.valueOf(true));
                hashtable.put(DecodeHintType.PURE_BARCODE, java.lang.Boolean.valueOf(true));
                String path = UriUtils.getPath(this, uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap bitmap = null;
                RGBLuminanceSource source = null;
                // Loads the file at full size first. After each OutOfMemoryError the bitmap is
                // recycled and inSampleSize doubles (1, 2, 4 …), so each retry decodes a quarter
                // as many pixels, until the pixel array fits.
                while (source == null) {
                    try {
                        bitmap = BitmapFactory.decodeFile(path, options);
                        int pixels[] = new int[bitmap.getWidth() * bitmap.getHeight()];
                        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                    } catch (OutOfMemoryError error) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        options.inSampleSize *= 2;
                    }
                }
                // HybridBinarizer turns the luminance values into black and white before
                // MultiFormatReader tries its supported formats.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                try {
                    Result result = reader.decode(binaryBitmap, hashtable);
                    // Only a non-empty decoded text closes the screen; an empty result leaves it
                    // open.
                    if (result != null && result.getText() != null && !result.getText().equals("")) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("qr_url", result.getText());
                        setResult(101, intent1);
                        finish();
                    }
                } catch (NotFoundException notfoundexception) {
                    // When no code is found, a short toast appears and the screen stays open.
                    Toast.makeText(this, R.string.qr_code_error, 0).show();
                    notfoundexception.printStackTrace();
                } finally {
                    bitmap.recycle();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    private void bindClickListeners() {

        sendToDesktopText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks again on each click, because a shortcut may have been added since
                // onCreate.
                if (!ShortcutUtil.hasShortcut(getApplicationContext(), SHORTCUT_LABEL)) {
                    Intent intent = new Intent();
                    intent.setClass(CaptureActivity.this, CaptureActivity.class);
                    intent.setAction("ume.browser.capture");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Hides the shortcut text once the shortcut helper reports the shortcut added.
                    ShortcutUtil.getInstance(CaptureActivity.this).setListener(new ShortcutUtil.OnShortcutAddedListener() {
                        @Override
                        public void onAdded() {
                            sendToDesktopText.setVisibility(View.GONE);
                        }
                    }).createShortcut(SHORTCUT_LABEL, R.drawable.scanning_barcode_icon, intent);
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result code 102 tells the caller the user left without decoding a picture.
                setResult(102);
                finish();
            }
        });
    }
}

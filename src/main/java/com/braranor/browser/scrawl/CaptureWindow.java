/*
 * Lets the user pick a capture mode over a page. It lays a crop frame over the content area and,
 * on a button press, posts a request on the shared EventBus for a capture. Each capture button
 * posts a request code and keeps it in mCurrentEventCode. When an event with code 259 arrives,
 * onCaptureFinishEvent uses that remembered code to decide whether to crop the bitmap in
 * BitmapCache before it starts ScrawlActivity. The BitmapCache singleton carries the image between
 * screens, so mNeedrecycle decides whether onDestroy frees it.
 */
package com.braranor.browser.scrawl;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.sume.screencapture.R;

public class CaptureWindow extends BaseActivity implements View.OnClickListener {
    Button mZoneButton;
    Button mPrintscreenButton;
    Button mWholeButton;
    Button mDiscardButton;
    CropView mCropView;
    private int mInerBottomHeight;
    /**
     * Height left for the crop frame: the display height minus the top inset and the bottom bar,
     * set in getScreenSize.
     */
    private int mWindowHeight;
    private int mWindowWidth;
    private int mWindowLeftWidth;
    private int mWindowRightWidth;
    private int mTopHeight;
    private int mBottomButtonHeight;
    private int mOrientation;
    private String fromTag;
    /**
     * Code of the last capture request. It stays 0 until a button is pressed, and
     * onCaptureFinishEvent ignores any code it does not list.
     */
    private int mCurrentEventCode;

    /**
     * Stays true on Discard or back, so onDestroy clears BitmapCache. Capture buttons set it false
     * so the bitmap is kept for ScrawlActivity.
     */
    public boolean mNeedrecycle = true;
    private RelativeLayout baseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTopHeight = getIntent().getIntExtra("TopHeight", 0);
        mInerBottomHeight = getIntent().getIntExtra("BottomHeight", 0);
        mWindowLeftWidth = getIntent().getIntExtra("LeftWidth", 0);
        mWindowRightWidth = getIntent().getIntExtra("RightWidth", 0);
        mOrientation = getIntent().getIntExtra("Orientation", Configuration.ORIENTATION_PORTRAIT);
        fromTag = getIntent().getStringExtra("fromTag");
        // A zero top height means nothing is reserved above, so the window goes full screen with
        // no title.
        if (mTopHeight == 0) {
            // Must come before the content view is set, which BaseActivity does in super.onCreate
            // below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // The orientation comes from the caller and defaults to portrait.
        this.setRequestedOrientation(mOrientation);
        init();
        // Deferred to the main thread's queue, so mCropView is created after onCreate returns and
        // is sized to the area between the top inset and the bottom bar.
        mZoneButton.post(new Runnable() {
            @Override
            public void run() {
                getScreenSize();
                mCropView = new CropView(CaptureWindow.this, mWindowWidth, mWindowHeight);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mWindowWidth, mWindowHeight);
                baseView.addView(mCropView, lp);
            }
        });

        // Registers this object so the bus delivers events to onCaptureFinishEvent; onDestroy
        // unregisters it.
        EventBus.getInstance().register(this);
        this.setTranslucentStatus(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.capture_window;
    }

    public void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float fDensity = dm.density;
        LinearLayout mCaptureBottomBarLayout = (LinearLayout)findViewById(R.id.capturebottombarlayout);
        // On a secondary display, pixel sizes are divided by density, so sizes there are in dp and
        // elsewhere in pixels; for example, 1080 px at density 2.0 gives 540.
        if(ScreenCaptures.isOnSecondaryDisplay(this)){
            mWindowHeight= (int) (dm.heightPixels/fDensity);
            mWindowWidth= (int) (dm.widthPixels/fDensity);
            mBottomButtonHeight= (int) (mCaptureBottomBarLayout.getLayoutParams().height/fDensity);
        }else{
            mWindowHeight = dm.heightPixels;
            mWindowWidth = dm.widthPixels;
            mBottomButtonHeight = mCaptureBottomBarLayout.getLayoutParams().height;
        }
        // Example: a 1920 px display with top 100 and a 150 bar gives mWindowHeight 1670.
        mWindowHeight = mWindowHeight - mTopHeight - mBottomButtonHeight;
    }

    private void init() {
        baseView = (RelativeLayout) findViewById(R.id.base_cap);
        mZoneButton = (Button) findViewById(R.id.crop_zone);
        mPrintscreenButton = (Button) findViewById(R.id.crop_Printscreen);
        mWholeButton = (Button) findViewById(R.id.crop_Whole);
        mDiscardButton = (Button) findViewById(R.id.discard);
        mZoneButton.setOnClickListener(this);
        mPrintscreenButton.setOnClickListener(this);
        mWholeButton.setOnClickListener(this);
        mDiscardButton.setOnClickListener(this);
    }

    /**
     * Static, so the value outlives this activity. It is set true for region and whole-page
     * capture and false for screen capture.
     */
    static boolean isCropZone = false;

    @Override
    public void onClick(View v) {
        if (v == mZoneButton) {
            // Region capture leaves isCropZone alone here; onCaptureFinishEvent sets it true once
            // the result arrives.
            mNeedrecycle = false;
            printRegion();
        } else if (v == mPrintscreenButton) {
            mNeedrecycle = false;
            isCropZone = false;
            printScreen();
        } else if (v == mWholeButton) {
            mNeedrecycle = false;
            isCropZone = true;
            printWholePage();
        } else if (v == mDiscardButton) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared only when no capture was requested, since a capture hands the
        // bitmap to the next screen.
        if (mNeedrecycle) {
            BitmapCache.getInstance().clear();
        }
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Renders a Picture into a new ARGB_8888 bitmap, stores it in BitmapCache and opens
     * ScrawlActivity. A null picture or a zero width or height does nothing. An out-of-memory
     * error shows a toast and keeps this screen open.
     */
    private void printWhole(Picture pic) {
        if (null == pic) {
            return;
        }
        // Release the cached bitmap first.
        BitmapCache.getInstance().clear();

        int width = pic.getWidth();
        int height = pic.getHeight();
        if (width > 0 && height > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                pic.draw(canvas);
                BitmapCache.getInstance().bitmap = bitmap;
                if (BitmapCache.getInstance().bitmap == null
                        || BitmapCache.getInstance().bitmap.isRecycled()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("TopHeight", mTopHeight);                
                // Whole is set when the image fills the frame area; for example, 1700 px tall plus
                // a 150 bar is at least a 1670 window height.
                if (bitmap.getHeight() + mBottomButtonHeight >= mWindowHeight
                        || bitmap.getWidth() >= mWindowWidth) {
                    intent.putExtra("Whole", true);
                }
                intent.putExtra("Orientation", mOrientation);
                intent.setClass(CaptureWindow.this, ScrawlActivity.class);
                startActivity(intent);
                finish();
            } catch (OutOfMemoryError ex) {
                Toast.makeText(this, getResources().getText(R.string.too_large_capture_pic),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void printScreen() {
        // 注册界面发送消息
        BusEventData eventData = new BusEventData(257);
        mCurrentEventCode = 257;
        EventBus.getInstance().post(eventData);
    }

    private void printRegion() {
        BusEventData eventData = null;
        // A non-empty fromTag selects code 297 instead of 256; the result of either code is
        // cropped the same way.
        if (!TextUtils.isEmpty(fromTag)) {
            eventData = new BusEventData(297);
            mCurrentEventCode = 297;
        } else {
            // 区域截图
            eventData = new BusEventData(256);
            mCurrentEventCode = 256;
        }
        // 注册界面发送消息
        EventBus.getInstance().post(eventData);
    }

    private void printWholePage() {
        // 注册界面发送消息
        BusEventData eventData = new BusEventData(258);
        mCurrentEventCode = 258;
        EventBus.getInstance().post(eventData);
    }

    @com.squareup.otto.Subscribe
    public void onCaptureFinishEvent(BusEventData data) {
        // Only the completion code 259 is handled; any other event is ignored.
        if (data.getCode() == 259) {
            if (mCurrentEventCode == 256
                    || mCurrentEventCode == 297) {
                // Crops the cached full capture to the frame bounds, then replaces the cache with
                // the cropped bitmap.
                Bitmap cropBitmap = mCropView.crop(BitmapCache.getInstance().bitmap);
                BitmapCache.getInstance().clear();
                BitmapCache.getInstance().bitmap = cropBitmap;
                isCropZone = true;
                Intent intent = new Intent();
                if (cropBitmap.getHeight() + mBottomButtonHeight >= mWindowHeight
                        || cropBitmap.getWidth() >= mWindowWidth) {
                    intent.putExtra("Whole", true);
                }
                intent.putExtra("TopHeight", mTopHeight);
                intent.putExtra("Orientation", mOrientation);
                intent.setClass(CaptureWindow.this, ScrawlActivity.class);
                startActivity(intent);
                CaptureWindow.this.finish();
            } else if (mCurrentEventCode == 258) {
                Bitmap bitmap = BitmapCache.getInstance().bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("TopHeight", mTopHeight);
                if (bitmap.getHeight() + mBottomButtonHeight >= mWindowHeight
                        || bitmap.getWidth() >= mWindowWidth) {
                    intent.putExtra("Whole", true);
                }
                intent.putExtra("Orientation", mOrientation);
                intent.setClass(CaptureWindow.this, ScrawlActivity.class);
                startActivity(intent);
                CaptureWindow.this.finish();
            } else if (mCurrentEventCode == 257) {
                Intent intent = new Intent();
                intent.putExtra("TopHeight", mTopHeight);
                intent.putExtra("Orientation", mOrientation);
                intent.putExtra("Whole", true);
                intent.setClass(CaptureWindow.this, ScrawlActivity.class);
                startActivity(intent);
                CaptureWindow.this.finish();
            }
        }
    }
}

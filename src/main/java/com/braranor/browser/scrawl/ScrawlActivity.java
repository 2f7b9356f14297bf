/*
 * Lets the user draw over a bitmap held in BitmapCache and then save or share the result. onCreate
 * sizes the ScrawlView to that bitmap and wires the toolbar. The palette buttons only record
 * choices in the mCurrent fields, and the OK button applies them by building a new drawer from
 * DrawerFactory and handing it to the ScrawlView. Hand mode and drawing mode exclude each other:
 * one lets the scroll view scroll, the other lets the canvas take touches. Saving and sharing run
 * in ScreenshotTask, which writes the image off the main thread and then finishes the activity.
 */
package com.braranor.browser.scrawl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.browser.scrawl.drawing.DrawerFactory;
import com.braranor.browser.scrawl.drawing.DrawingTool;
import com.braranor.browser.scrawl.drawing.PenSettings;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.sume.screencapture.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every toolbar button, the change listener for the palette
 * checkbox and the ScrawlView callback that reports whether anything has been drawn.
 */
public class ScrawlActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ScrawlView.OnDrawedListener {

    /**
     * True in hand mode; setHandMode keeps ScrawlView touchable and the scroll view scrollable as
     * opposites of this flag.
     */
    private boolean misScorll = false;
    /**
     * Drawer currently given to ScrawlView; setShape replaces it with a new factory instance each
     * time it runs.
     */
    private DrawingTool mPen = null;
    /**
     * Copy of mPen taken when the pen or eraser button opens the palette; selectPen restores from
     * it and stays a no-op while it is null.
     */
    private DrawingTool mtmpPen = null;
    private DrawerFactory mDrawerFactory = null;
    private List<ImageButton> mColorViewList = null;
    private List<ImageButton> mSizeViewList = null;
    private List<ImageButton> mShapeViewList = null;
    private List<ImageButton> mEffectViewList = null;
    private ImageButton mPenButton;
    private ImageButton mEraserButton;
    private ImageButton mPenUndoButton;
    private ImageButton mHandButton;
    private ImageButton mTextButton;
    private CheckBox mPaletteCheckBox;
    private LinearLayout mScrawlWindowColor;
    private LinearLayout mScrawlWindowSize;
    private LinearLayout mScrawlWindowShape;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    private LinearLayout mScrawlWindowEffect;
    private LinearLayout mPalettelayout;
    private int mWindowWidth;
    private int mWindowHeight;
    private int mOrientation;
    private PicScrollView mScrollView;
    private View mDiscard;
    private View mSave;
    private View mShare;
    private View mButtonOk;
    /**
     * Value tables read in the same order as the matching button lists; each value is stored as
     * its button's tag and read back from there.
     */
    private int[] mColorArray = new int[8];
    private int[] mShapeArray = new int[5];
    private int[] mSizeArray = new int[6];
    /**
     * True while the pen tool owns the palette, false for the eraser; it decides which palette
     * sections show and what the OK button applies.
     */
    private boolean isSeleted = true;
    private Context mContext;
    private ScrawlView mScrawlView;
    private EditText fileNameView;
    private TextView filePathEditView;
    /**
     * Set through SetDrawed; onBackPressed asks before leaving only when this is true.
     */
    private boolean mIsDrawed = false;
    /**
     * Lets the first click on the file name select all of its text; destroy_2 sets it back to
     * true.
     */
    boolean isFirstSelected = true;
    /**
     * Pending palette choices, applied only when the OK button runs setPalette; setCurrentPen
     * treats a zero colour, size or shape as unset.
     */
    private int mCurrentColor = 0;
    private int mCurrentSize = 0;
    private int mCurrentShape = 0;
    private int mCurrentEffect = 0;
    CapturePathReceiver mCapturePathReceiver = null;
    private String mFileSavePosition;
    private String mCapturePath;

    /**
     * The ScrawlView must be sized and given the bitmap before the buttons are wired, because
     * setDefaultDrawing and the mode calls at the end act on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        EventBus.getInstance().register(this);
        // A TopHeight extra of 0 or a missing one makes the window full screen with no title; any
        // other value leaves the window decor as it is.
        int height = getIntent().getIntExtra("TopHeight", 0);
        if (height == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // After the window feature: BaseActivity sets the content view here.
        super.onCreate(savedInstanceState);
        mOrientation = getIntent().getIntExtra("Orientation", Configuration.ORIENTATION_PORTRAIT);
        setRequestedOrientation(mOrientation);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mWindowHeight = outMetrics.heightPixels;
        mWindowWidth = outMetrics.widthPixels;
        // With no cached bitmap the activity finishes before any view is looked up, so onDestroy
        // has to cope with a null mScrawlView.
        if (BitmapCache.getInstance().bitmap == null) {
            this.finish();
        } else {
            mScrawlView = (ScrawlView) findViewById(R.id.scrawlview);
            mScrawlView.setOnDrawedListener(this);
            FileOutputStream fos = null;
            try {
                // Writes a JPEG copy at quality 100 to one fixed file, replacing any earlier copy;
                // any failure here is swallowed and editing goes on.
                File file = new File("/sdcard/umeweb/screenPic/" + "bitmap.jpg");
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                BitmapCache.getInstance().bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {

            }
            // The view takes the bitmap's pixel size rather than the screen size, so the scroll
            // view can move over an image larger than the display.
            mScrawlView.getLayoutParams().height = BitmapCache.getInstance().bitmap.getHeight();
            mScrawlView.getLayoutParams().width = BitmapCache.getInstance().bitmap.getWidth();
            mScrawlView.setBitmap(BitmapCache.getInstance().bitmap);
            mScrawlView.setTouchable(!misScorll);

            mScrollView = (PicScrollView) findViewById(R.id.scrollview);
            mScrollView.setScrollable(misScorll);
            mSave = findViewById(R.id.save);
            mSave.setOnClickListener(this);
            mShare = findViewById(R.id.share);
            mShare.setOnClickListener(this);
            mButtonOk = findViewById(R.id.button_ok);
            mButtonOk.setOnClickListener(this);
            mDiscard = findViewById(R.id.discard);
            mDiscard.setOnClickListener(this);

            // set the MaskFilter
            mEmboss = new EmbossMaskFilter(
                    new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
            // set the blur style
            mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
            mHandButton = (ImageButton) findViewById(R.id.pen_hand);
            mHandButton.setOnClickListener(this);
            // The hand tool is hidden whenever CaptureWindow.isCropZone is set, and shown
            // otherwise.
            if (CaptureWindow.isCropZone) {
                mHandButton.setVisibility(View.INVISIBLE);
            } else {
                mHandButton.setVisibility(View.VISIBLE);
            }
            mPenButton = (ImageButton) findViewById(R.id.pen_select);
            mPenButton.setOnClickListener(this);

            mPenButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            mPenUndoButton = (ImageButton) findViewById(R.id.pen_undo);
            mPenUndoButton.setOnClickListener(this);
            mEraserButton = (ImageButton) findViewById(R.id.pen_eraser);
            mEraserButton.setOnClickListener(this);
            mTextButton = (ImageButton) findViewById(R.id.pen_text);
            mTextButton.setOnClickListener(this);
            mPaletteCheckBox = (CheckBox) findViewById(R.id.pen_palette);
            mPaletteCheckBox.setOnCheckedChangeListener(this);
            mPalettelayout = (LinearLayout) findViewById(R.id.palettelayout);
            mScrawlWindowColor = (LinearLayout) findViewById(R.id.scrawl_window_color);
            mScrawlWindowSize = (LinearLayout) findViewById(R.id.scrawl_window_size);
            mScrawlWindowShape = (LinearLayout) findViewById(R.id.scrawl_window_shape);
            mScrawlWindowEffect = (LinearLayout) findViewById(R.id.scrawl_window_effect);

            // The palette starts hidden; it opens only from the pen or eraser button or from the
            // palette checkbox.
            mPalettelayout.setVisibility(View.GONE);

            // These must run before setDefaultDrawing, which reads the colour and size values back
            // from the button tags set here.
            initColorButton();
            initSizeButton();
            initShapeButton();
            initEffectButton();

            setDefaultDrawing();

            // Without the Whole extra the pen tool is selected; because mtmpPen is still null,
            // selectPen only switches mode and highlight. With it, the activity opens in hand mode
            // with the hand button highlighted.
            if (!getIntent().getBooleanExtra("Whole", false)) {
                selectPen();
            } else {
                setHandMode(true);
                setImageButtonBg();
                mHandButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            }
            setTranslucentStatus(true);
        }
    }

    /**
     * Picks the layout from the same Whole extra that onCreate later uses to choose the starting
     * tool.
     */
    @Override
    public int getLayoutResId() {
        if (!getIntent().getBooleanExtra("Whole", false)) {
            return R.layout.scrawl_window;
        } else {
            return R.layout.scrawl_window_whole;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fills the eight colour values in button order and gives each button its ARGB value as a tag
     * for ColorClickListener.
     */
    private void initColorButton() {
        mColorArray[0] = 0xffd81f1f;
        mColorArray[1] = 0xffff9000;
        mColorArray[2] = 0xff5acf21;
        mColorArray[3] = 0xff24a5ff;
        mColorArray[4] = 0xffab34ff;
        mColorArray[5] = 0xffff34b0;
        mColorArray[6] = 0xffffffff;
        mColorArray[7] = 0xff000000;

        mColorViewList = new ArrayList<>();
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor1));
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor2));
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor3));
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor4));
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor5));
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor6));
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor7));
        mColorViewList.add((ImageButton) findViewById(R.id.pencolor8));

        int colorSize = mColorViewList.size();
        for (int i = 0; i < colorSize; ++i) {
            ImageButton buttonView = mColorViewList.get(i);
            buttonView.setTag(mColorArray[i]);
            buttonView.setOnClickListener(new ColorClickListener());
        }
    }

    /**
     * Buttons carry the raw size values; SizeClickListener and setDefaultDrawing double them
     * before use, so the last button gives a width of 40.
     */
    private void initSizeButton() {
        mSizeArray[0] = 3;
        mSizeArray[1] = 6;
        mSizeArray[2] = 9;
        mSizeArray[3] = 12;
        mSizeArray[4] = 15;
        mSizeArray[5] = 20;

        mSizeViewList = new ArrayList<>();
        mSizeViewList.add((ImageButton) findViewById(R.id.size1));
        mSizeViewList.add((ImageButton) findViewById(R.id.size2));
        mSizeViewList.add((ImageButton) findViewById(R.id.size3));
        mSizeViewList.add((ImageButton) findViewById(R.id.size4));
        mSizeViewList.add((ImageButton) findViewById(R.id.size5));
        mSizeViewList.add((ImageButton) findViewById(R.id.size6));

        int sizeArraySize = mSizeViewList.size();
        for (int i = 0; i < sizeArraySize; ++i) {
            ImageButton sizeView = mSizeViewList.get(i);
            sizeView.setTag(mSizeArray[i]);
            sizeView.setOnClickListener(new SizeClickListener());
        }
    }

    /**
     * Shape tags are ids passed to DrawerFactory.create and are not in button order, so the first
     * button carries id 8.
     */
    private void initShapeButton() {
        mShapeArray[0] = 8;
        mShapeArray[1] = 1;
        mShapeArray[2] = 2;
        mShapeArray[3] = 4;
        mShapeArray[4] = 3;

        mShapeViewList = new ArrayList<>();
        mShapeViewList.add((ImageButton) findViewById(R.id.shape1));
        mShapeViewList.add((ImageButton) findViewById(R.id.shape2));
        mShapeViewList.add((ImageButton) findViewById(R.id.shape3));
        mShapeViewList.add((ImageButton) findViewById(R.id.shape4));
        mShapeViewList.add((ImageButton) findViewById(R.id.shape5));

        int shapeSize = mShapeViewList.size();
        for (int i = 0; i < shapeSize; ++i) {
            ImageButton shapeView = mShapeViewList.get(i);
            shapeView.setTag(mShapeArray[i]);
            shapeView.setOnClickListener(new ShapeClickListener());
        }

        // Highlights the first button because setDefaultDrawing starts with shape 8, the id that
        // button carries.
        mShapeViewList.get(0).setBackgroundResource(R.drawable.pen_selected_white);
    }

    /**
     * Effect tags are just the indexes 0 to 2, matching the cases in setEffect.
     */
    private void initEffectButton() {
        mEffectViewList = new ArrayList<>();
        mEffectViewList.add((ImageButton) findViewById(R.id.effect1));
        mEffectViewList.add((ImageButton) findViewById(R.id.effect2));
        mEffectViewList.add((ImageButton) findViewById(R.id.effect3));

        int effectSize = mEffectViewList.size();
        for (int i = 0; i < effectSize; ++i) {
            ImageButton effectView = mEffectViewList.get(i);
            effectView.setTag(i);
            effectView.setOnClickListener(new EffectClickListener());
        }

        mEffectViewList.get(0).setBackgroundResource(R.drawable.pen_selected_white);
    }

    /**
     * Applies the pending choices to the pen restored by selectPen. setShape, when it runs, builds
     * a new drawer, so setEffect comes after it to reach the new drawer's paint.
     */
    private void setCurrentPen() {
        if (mCurrentColor != 0) {
            mPen.setColor(mCurrentColor);
        }
        if (mCurrentSize != 0) {
            mPen.setWidth(mCurrentSize);
        }

        if (mCurrentShape != 0) {
            setShape(mCurrentShape);
        }

        // Every effect index the buttons set passes this check, so effect 0 also clears any mask
        // filter left on the paint.
        if (mCurrentEffect != -1) {
            setEffect(mCurrentEffect);
        }
    }

    /**
     * Builds a new drawer for the shape id and copies over the current width and colour. Any mask
     * filter on the old pen is not carried over.
     */
    private void setShape(int shape) {
        mPen = mDrawerFactory.create(shape);
        mPen.setWidth(mCurrentSize);
        mPen.setColor(mCurrentColor);
        if (mPen != null) {
            mScrawlView.setDrawing(mPen);
        }
    }

    /**
     * Changes the paint of the current mPen in place; indexes other than 0, 1 and 2 leave the
     * paint untouched.
     */
    private void setEffect(int effect) {
        Paint paint = mPen.getPaint();
        switch (effect) {
            case 0:
                paint.setMaskFilter(null);
                break;
            case 1:
                paint.setMaskFilter(mEmboss);
                break;
            case 2:
                paint.setMaskFilter(mBlur);
                break;
            default:
                break;
        }
    }

    /**
     * Starts with colour button 3 and size button 2. That size tag is 9, so the pen width and the
     * PenSettings width are both 9 * 2 = 18, and shape 8 matches the highlighted first shape
     * button.
     */
    private void setDefaultDrawing() {
        mColorViewList.get(3).setBackgroundResource(R.drawable.pen_selected_white);
        mSizeViewList.get(2).setBackgroundResource(R.drawable.pen_selected_white);

        PenSettings.getInstance().set((Integer) mColorViewList.get(3).getTag(), (Integer) mSizeViewList.get(2).getTag() * 2);
        mDrawerFactory = new DrawerFactory();
        mPen = mDrawerFactory.create(8);

        mCurrentColor = (Integer) mColorViewList.get(3).getTag();
        mCurrentSize = (Integer) mSizeViewList.get(2).getTag() * 2;
        mCurrentEffect = 0;
        mCurrentShape = 8;
        mScrawlView.setDrawing(mPen);
    }

    /**
     * Clears the highlight from the four tool buttons; each caller then highlights the one tool it
     * selects.
     */
    private void setImageButtonBg() {
        mHandButton.setBackgroundDrawable(null);
        mPenButton.setBackgroundDrawable(null);
        mEraserButton.setBackgroundDrawable(null);
        mTextButton.setBackgroundDrawable(null);
    }

    private void setHandMode(boolean ison) {
        misScorll = ison;
        mScrawlView.setTouchable(!misScorll);
        mScrollView.setScrollable(misScorll);
    }

    /**
     * Leaves hand mode and, once the pen button has stored a copy in mtmpPen, returns to that copy
     * with the pending palette choices applied.
     */
    private void selectPen() {
        setHandMode(false);
        setImageButtonBg();
        mPenButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        if (mtmpPen != null) {
            mPen = mtmpPen;
            setCurrentPen();
            mScrawlView.setDrawing(mPen);
        }
    }

    /**
     * Switches to drawer id 6 from the factory, keeping the current size and colour; in eraser
     * mode the palette shows only the size section.
     */
    private void selectEraser() {
        setHandMode(false);
        setImageButtonBg();
        mEraserButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        setShape(6);
    }

    /**
     * Pen, eraser and hand clicks change the tool at once. Colour, size, shape and effect picks
     * wait in the mCurrent fields until the OK button applies them.
     */
    @Override
    public void onClick(View v) {
        if (v == mHandButton) {
            hidePalette();
            setHandMode(true);
            setImageButtonBg();
            mHandButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            mPaletteCheckBox.setChecked(false);
            if (CaptureWindow.isCropZone) {
                mHandButton.setVisibility(View.INVISIBLE);
            } else {
                mHandButton.setVisibility(View.VISIBLE);
            }
        } else if (v == mPenButton) {
            // Coming from the eraser with its palette open, the palette is hidden first so that
            // showPalette opens the pen sections instead of toggling the panel shut.
            if (!isSeleted && mPalettelayout.getVisibility() == View.VISIBLE) {
                mPalettelayout.setVisibility(View.GONE);
            }
            isSeleted = true;
            setHandMode(false);
            setImageButtonBg();
            mPenButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            // Keeps a copy of the live pen so that selectPen can restore it when OK is pressed.
            mtmpPen = mDrawerFactory.copy(mPen);
            showPalette();
            // setChecked(false) calls onCheckedChanged only if the box was checked, and in that
            // case it hides the palette.
            mPaletteCheckBox.setChecked(false);
        } else if (v == mPenUndoButton) {
            mScrawlView.undo();
            hidePalette();
            mPaletteCheckBox.setChecked(false);
        } else if (v == mEraserButton) {
            if (isSeleted && mPalettelayout.getVisibility() == View.VISIBLE) {
                mPalettelayout.setVisibility(View.GONE);
            }
            isSeleted = false;
            setHandMode(false);
            setImageButtonBg();
            mEraserButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            mtmpPen = mDrawerFactory.copy(mPen);
            showPalette();
            mPaletteCheckBox.setChecked(false);
        } else if (v == mTextButton) {
            setHandMode(false);
            setImageButtonBg();
            mTextButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            // The text tool skips the palette and switches straight to drawer id 7 with the
            // current size and colour.
            setShape(7);
            mPaletteCheckBox.setChecked(false);
        } else if (v == mSave) {
            saveConfirmDialog();
        } else if (v == mShare) {
            // Passes false for shareAfterSave, so once the save finishes ScreenshotTask opens the
            // share chooser instead of posting the bus event.
            new ScreenshotTask(false, getDefaultCaptureName() + ".png", SavedImageHandler.SAVE_DIR.toString()).execute(new Void[0]);
        } else if (v == mButtonOk) {
            mPaletteCheckBox.setChecked(false);
            // The box is cleared first, so the palette sections in use when OK is pressed are
            // applied and then the palette is closed.
            setPalette();
            hidePalette();
        } else if (v == mDiscard) {
            this.finish();
        }
    }

    /**
     * In pen mode the pending colour is set on the live pen before selectPen swaps to the stored
     * copy and reapplies all pending fields.
     */
    private void setPalette() {
        if (isSeleted) {
            mPen.setColor(mCurrentColor);
            selectPen();
        } else {
            selectEraser();
        }
    }

    /**
     * Hides only the outer palette layout; the visibility of its inner sections is left for the
     * next show to set.
     */
    private void hidePalette() {
        if (mPalettelayout.getVisibility() == View.VISIBLE) {
            mPalettelayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every palette section along with the outer layout.
     */
    private void hidePan() {
        mScrawlWindowColor.setVisibility(View.GONE);
        mScrawlWindowSize.setVisibility(View.GONE);
        mScrawlWindowShape.setVisibility(View.GONE);
        mScrawlWindowEffect.setVisibility(View.GONE);
        mPalettelayout.setVisibility(View.GONE);
    }

    /**
     * Opens the outer layout with all four sections, or hides everything when it is already open.
     */
    private void togglePan() {
        if (mPalettelayout.getVisibility() != View.VISIBLE) {
            mPalettelayout.setVisibility(View.VISIBLE);
            mScrawlWindowColor.setVisibility(View.VISIBLE);
            mScrawlWindowSize.setVisibility(View.VISIBLE);
            mScrawlWindowShape.setVisibility(View.VISIBLE);
            mScrawlWindowEffect.setVisibility(View.VISIBLE);
        } else {
            hidePan();
        }
    }

    /**
     * Hides the outer layout and the size section, the only one the eraser uses.
     */
    private void hideEraser() {
        mPalettelayout.setVisibility(View.GONE);
        mScrawlWindowSize.setVisibility(View.GONE);
    }

    /**
     * Opens only the size section and asks the scroll view to redraw; a second call hides it
     * again.
     */
    private void toggleEraser() {
        if (mPalettelayout.getVisibility() != View.VISIBLE) {
            mPalettelayout.setVisibility(View.VISIBLE);
            mScrawlWindowSize.setVisibility(View.VISIBLE);
            mScrollView.postInvalidate();
        } else {
            hideEraser();
        }
    }

    /**
     * Toggles the palette. Pen mode shows all four sections and eraser mode shows only size; when
     * the panel is already open, either mode closes it.
     */
    private void showPalette() {
        if (isSeleted) {
            if (mPalettelayout.getVisibility() != View.VISIBLE) {
                mPalettelayout.setVisibility(View.VISIBLE);
                mScrawlWindowColor.setVisibility(View.VISIBLE);
                mScrawlWindowSize.setVisibility(View.VISIBLE);
                mScrawlWindowShape.setVisibility(View.VISIBLE);
                mScrawlWindowEffect.setVisibility(View.VISIBLE);
            } else {
                mPalettelayout.setVisibility(View.GONE);
            }
        } else {
            if (mPalettelayout.getVisibility() != View.VISIBLE) {
                mPalettelayout.setVisibility(View.VISIBLE);
                mScrawlWindowColor.setVisibility(View.GONE);
                mScrawlWindowSize.setVisibility(View.VISIBLE);
                mScrawlWindowShape.setVisibility(View.GONE);
                mScrawlWindowEffect.setVisibility(View.GONE);
                mScrollView.postInvalidate();
            } else {
                mPalettelayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The null check covers the case where onCreate finished early with no bitmap and never looked
     * up the view.
     */
    @Override
    public void onDestroy() {
        if (mScrawlView != null)
            mScrawlView.release();
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every BusEventData posted on the bus and takes no action.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData data) {
    }

    /**
     * Unregisters the path receiver at most once, since the field is cleared afterwards, and
     * resets the file name select-all behaviour.
     */
    private void destroy_2() {
        isFirstSelected = true;
        if (mCapturePathReceiver != null) {
            mContext.unregisterReceiver(mCapturePathReceiver);
            mCapturePathReceiver = null;
        }
    }

    /**
     * With unsaved drawing, the positive button starts the save flow, the neutral button leaves
     * without saving, and the negative button only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (mIsDrawed) {
            new MaterialDialog.Builder(this)
                    .title(R.string.exit)
                    .content(R.string.scrawl_exit)
                    .positiveText(R.string.scrawl_exit_save)
                    .neutralText(R.string.scrawl_exit_nosave)
                    .negativeText(R.string.cancel)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                saveConfirmDialog();
                            } else if (which == DialogAction.NEUTRAL) {
                                finish();
                            }
                        }
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the saved PNG to a share chooser titled with the given activity's title.
     */
    public void SharePhoto(String path, Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        File mFile = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.braranor.liaoduo.fileprovider", mFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
        }
        // 设置分享内容的类型
        shareIntent.setType("image/png");
        // 创建分享的Dialog
        startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
    }

    /**
     * On a save failure this returns null. The media scan broadcast lets
     * gallery apps see the new file, and its own failure does not change the result.
     */
    public String saveScreenshot(String fileName, String saveDirectory) {
        String filePath = saveDirectory;
        try {
            // Later steps use the path that saveImage returns, not the directory that was passed
            // in.
            filePath = mScrawlView.saveImage(fileName, saveDirectory);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    private void initCaptureConfirmTheme(View view) {
    }

    /**
     * Uses hh, which gives hours on a 12-hour clock with no AM/PM marker.
     */
    public String getDefaultCaptureName() {
        return DateFormat.format("yyyy.MM.dd.hh.mm.ss", new Date()).toString();
    }

    /**
     * The receiver picks up a path chosen in the folder picker. The inflated view is not attached
     * to any dialog here. The save starts at once with the default name and the save directory,
     * and destroy_2 then unregisters the receiver.
     */
    private boolean saveConfirmDialog() {
        // The receiver is registered before the view is inflated so that a path broadcast can
        // update filePathEditView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_PATH");
        mCapturePathReceiver = new CapturePathReceiver();
        mContext.registerReceiver(mCapturePathReceiver, filter);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View linearlayout = inflater.inflate(R.layout.capture_path_modify, null);
        ScrollView mScrollview = (ScrollView) linearlayout.findViewById(R.id.capture_confirm_wrapper);
        mScrollview.requestFocus();
        LinearLayout capture_filename_layout = (LinearLayout) linearlayout.findViewById(R.id.capcure_filename_layout);
        LinearLayout capture_filepath_layout = (LinearLayout) linearlayout.findViewById(R.id.capcure_filepath_layout);
        fileNameView = (EditText) linearlayout.findViewById(R.id.capcurealert_filename);
        String captureName = getDefaultCaptureName();
        fileNameView.setText(captureName);

        final TextView filepath_detail_capture_tv = (TextView) linearlayout.findViewById(R.id.capcure_filepath_title);
        filePathEditView = (TextView) linearlayout.findViewById(R.id.capcurealert_filepath);
        // Returning false lets the EditText go on handling the touch after focus is forced onto
        // it.
        fileNameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean hasFocus = fileNameView.hasFocus();
                fileNameView.requestFocus();
                fileNameView.setFocusable(true);
                hasFocus = fileNameView.hasFocus();
                return false;
            }
        });
        fileNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = fileNameView.getText().toString();
                // Only the first click after a reset selects the whole name; later clicks place
                // the cursor normally.
                if (isFirstSelected) {
                    fileNameView.selectAll();
                    isFirstSelected = false;
                    fileNameView.setCursorVisible(true);
                }
            }
        });
        // The label replaces the /storage/sdcard0 prefix with a localized name only in the text
        // shown; mCapturePath keeps the real directory used for the save.
        mCapturePath = SavedImageHandler.SAVE_DIR.toString();
        String mTempCapturePath = mCapturePath;
        mTempCapturePath = mTempCapturePath.replace("/storage/sdcard0",
                mContext.getString(R.string.capture_mobile));
        filePathEditView.setText(mTempCapturePath);
        final Context activity = this;
        filePathEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                try {
                    // Opens the folder picker by its action string; the chosen folder comes back
                    // through CapturePathReceiver.
                    Intent intent = new Intent("com.braranor.sumebrowser.intent.FileVolumActivity");
                    activity.startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Read right after setText, so this is still the default timestamp name.
        String fileName = fileNameView.getText().toString();
        String mCaprurePath = mCapturePath;
        new ScreenshotTask(true, fileName + ".png", mCaprurePath).execute(new Void[0]);
        destroy_2();
        return false;
    }

    /**
     * Saves the cached bitmap as it came in, without the drawn strokes, as a timestamped PNG in a
     * fixed folder under external storage. Returns the full path, or null if opening or writing
     * the file fails.
     */
    public String saveToSdcard() {
        String filePath = null;
        File path = Environment.getExternalStorageDirectory();
        File file = new File(path + "/UMEBrowser/screenshot/");
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = DateFormat.format("yyyy.MM.dd.hh.mm.ss", new Date()).toString();
        FileOutputStream out;
        filePath = path + "/UMEBrowser/screenshot/" + name + ".png";
        try {
            out = new FileOutputStream(filePath);
            BitmapCache.getInstance().bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            filePath = null;
            e.printStackTrace();
        } catch (Exception e) {
            filePath = null;
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Checking the box shows the sections for the current tool and applies it right away through
     * selectPen or selectEraser; unchecking only hides the palette.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mPaletteCheckBox) {
            if (!isChecked) {
                hidePalette();
                return;
            }
            if (isSeleted) {
                if (mPalettelayout.getVisibility() != View.VISIBLE) {
                    mPalettelayout.setVisibility(View.VISIBLE);
                    mScrawlWindowColor.setVisibility(View.VISIBLE);
                    mScrawlWindowSize.setVisibility(View.VISIBLE);
                    mScrawlWindowShape.setVisibility(View.VISIBLE);
                    mScrawlWindowEffect.setVisibility(View.VISIBLE);
                    selectPen();
                } else {
                    mPalettelayout.setVisibility(View.GONE);
                }
            } else {
                if (mPalettelayout.getVisibility() != View.VISIBLE) {
                    mPalettelayout.setVisibility(View.VISIBLE);
                    mScrawlWindowColor.setVisibility(View.GONE);
                    mScrawlWindowSize.setVisibility(View.VISIBLE);
                    mScrawlWindowShape.setVisibility(View.GONE);
                    mScrawlWindowEffect.setVisibility(View.GONE);
                    selectEraser();
                } else {
                    mPalettelayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears every shape highlight, marks the clicked button and records its id for the next OK;
     * the drawer itself is not changed here.
     */
    class ShapeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (ImageButton imageButton : mShapeViewList) {
                imageButton.setBackgroundDrawable(null);
            }
            int shape = (int) v.getTag();
            mCurrentShape = shape;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    /**
     * Records the clicked effect index for the next OK and moves the highlight to its button.
     */
    class EffectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (ImageButton imageButton : mEffectViewList) {
                imageButton.setBackgroundDrawable(null);
            }
            int effect = (int) v.getTag();
            mCurrentEffect = effect;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    /**
     * Moves the highlight and records the size for the next OK.
     */
    class SizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (ImageButton imageButton : mSizeViewList) {
                imageButton.setBackgroundDrawable(null);
            }
            int size = (int) v.getTag();
            // Widths are twice the tag value, so the button tagged 12 gives a width of 24.
            mCurrentSize = size * 2;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    /**
     * Records the clicked ARGB colour for the next OK and moves the highlight to its button.
     */
    class ColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (ImageButton imageButton : mColorViewList) {
                imageButton.setBackgroundDrawable(null);
            }
            int color = (int) v.getTag();
            mCurrentColor = color;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    /**
     * Called by ScrawlView to report whether the canvas holds drawing, which onBackPressed checks.
     */
    @Override
    public void SetDrawed(boolean drawedFlag) {
        mIsDrawed = drawedFlag;
    }

    /**
     * Raw AsyncTask: doInBackground runs the save on a worker thread, and onPostExecute handles
     * the resulting path on the main thread.
     */
    class ScreenshotTask extends AsyncTask {

        boolean shareAfterSave = false;
        String fileName;
        String saveDirectory;

        ScreenshotTask(boolean share, String fileName, String folder) {
            shareAfterSave = share;
            this.fileName = fileName;
            this.saveDirectory = folder;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because every caller runs execute with a Void array, so params keeps
            // that runtime type.
            return captureScreenshot((Void[]) params);
        }

        protected String captureScreenshot(Void... nothing) {
            return saveScreenshot(fileName, saveDirectory);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }

        /**
         * A null path means the save failed and shows a toast. A true flag posts bus event 283
         * with the path, and a false flag opens the share chooser.
         */
        protected void onSaveFinished(String savedFilePath) {
            super.onPostExecute(savedFilePath);
            if (savedFilePath != null) {
                if (shareAfterSave) {
                    EventBus.getInstance().post(new BusEventData(283, savedFilePath));
                } else {
                    if (savedFilePath != null) {
                        SharePhoto(savedFilePath, ScrawlActivity.this);
                    }
                }
            } else {
                Toast.makeText(ScrawlActivity.this, R.string.screenshot_save_failed, Toast.LENGTH_SHORT).show();
            }
            // The activity finishes whether the save worked or not.
            ScrawlActivity.this.finish();
        }
    }

    /**
     * Copies a non-empty path from the broadcast into the path label shown in the save view.
     */
    private final class CapturePathReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_PATH")) {
                String download_path = intent.getStringExtra("path");
                if (!TextUtils.isEmpty(download_path)) {
                    filePathEditView.setText(download_path);
                }
            }
        }
    }

}

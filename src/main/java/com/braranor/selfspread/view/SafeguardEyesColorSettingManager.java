/*
 * Builds and shows a bottom dialog that edits three settings of the shared ISettingsModel from
 * WebEngine: page color, night mode and font size. The constructor runs init, which binds the
 * inflated layout and then calls loadSettings, refreshViews and showDialog in that order. Binding
 * must come first because loadSettings reads the bound fontSizeArr and refreshViews styles the
 * bound views. Each choice is written straight to the settings model. A color tap saves the color
 * key and closes the dialog, a finished seek-bar move saves a font percentage, and the day/night
 * row flips night mode and restyles the open dialog in place.
 */
package com.braranor.selfspread.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braranor.selfspread.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom-sheet dialog for choosing page color, day/night mode and font size. Creating an instance
 * inflates, binds and shows the dialog at once. When isNightMode() returns true, the night styling
 * is used throughout.
 */
public class SafeguardEyesColorSettingManager {
    private Context context;
    private LayoutInflater layoutInflater;
    private ISettingsModel settings;
    /**
     * The color key read once in loadSettings; it becomes the adapter's initial selection and is
     * not updated when a color is tapped.
     */
    private String colorKey;
    private AlertDialog dialog;

    private int fontSize;
    @BindArray(R.array.menu_item_font_size)
    String[] fontSizeArr;
    /**
     * Percent values paired by index with the labels in fontSizeArr, so label i means
     * fontSizeValues[i]; the same five numbers are hard-coded in setFontSize and
     * updateFontSizeSeekBar.
     */
    private int[] fontSizeValues = new int[] { 50, 75, 100, 125, 150 };

    private List<String> colorNames = new ArrayList<>();
    /**
     * One single-entry map per font label, from label to percent, built in loadSettings.
     */
    private List<Map<String, Integer>> fontSizeItems = new ArrayList<>();

    @BindView(R.id.iv_dismiss)       ImageView               mIvDismiss;
    @BindView(R.id.safeguard_eyes_dialog_rootview)                  LinearLayout mSafeguardEyesDialogRootview;
    @BindView(R.id.tv_safeguard_eyes)                  TextView mTvSafeguardEyes;
    @BindView(R.id.tv_dayNight)                 TextView mDayNight;
    @BindView(R.id.iv_dayNight)                  ImageView mDayNightIcon;
    @BindView(R.id.tv_font_size)          TextView mTvFontSize;
    @BindView(R.id.seekbar)                CustomSeekBar mSeekBar;
    /**
     * The five labels under the seek bar, in the order of progress 0 to 4; only their text color
     * is changed here.
     */
    @BindViews({R.id.seekbar_select_tiny, R.id.seekbar_select_small, R.id.seekbar_select_normal, R.id.seekbar_select_large, R.id.seekbar_select_huge})
    TextView[] seekbarText;
    @BindView(R.id.rv_safeguard_eyes)                 RecyclerView mRvSafeguardEyes;

    public SafeguardEyesColorSettingManager(Context context) {
        this.context = new WeakReference<>(context).get();
        layoutInflater = LayoutInflater.from(this.context);
        init();
    }

    private void init() {
        // Inflated with no parent because the view becomes the dialog's content in showDialog.
        View langSelectView = layoutInflater.inflate(R.layout.bottombar_menu_safeguard_eyes, null);
        // Must run before loadSettings and refreshViews: it fills fontSizeArr and every @BindView
        // field and wires onClick, and those steps would otherwise hit null fields.
        ButterKnife.bind(this, langSelectView);

        loadSettings();
        refreshViews();
        showDialog(langSelectView);
    }

    private void loadSettings() {
        settings = WebEngine.getInstance().getSettingsModel();
        // The selected color key is read through getWebPageColor() and written back through
        // setWebPageColor() in the color click handler.
        colorKey = settings.getWebPageColor();
        // Four color entries from string resources, in display order; the adapter compares each
        // one with the selected key and picks its label and swatch by matching it against literal
        // keys.
        colorNames.add(context.getString(R.string.setting_web_protect_default));
        colorNames.add(context.getString(R.string.setting_web_protect_pink));
        colorNames.add(context.getString(R.string.setting_web_protect_green));
        colorNames.add(context.getString(R.string.setting_web_protect_blue));

        // Pairs label i with fontSizeValues[i], for example i = 2 maps fontSizeArr[2] to 100; a
        // resource array longer than five entries would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < fontSizeArr.length; i++) {
            Map<String, Integer> map = new HashMap<>();
            map.put(fontSizeArr[i], fontSizeValues[i]);
            fontSizeItems.add(map);
        }
    }

    private void refreshViews() {
        // Every night-dependent style reads isNightMode() at call time, so calling refreshViews
        // again after a toggle restyles all the views from the new value.
        mSafeguardEyesDialogRootview.setBackgroundResource(settings.isNightMode() ? R.drawable.shape_bg_corners_top_night : R.drawable.shape_bg_corners_top_day);
        mTvSafeguardEyes.setText(context.getString(R.string.bottombar_menu_safeguard_eyes_color_title));
        mTvSafeguardEyes.setTextColor(settings.isNightMode() ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._2f2f2f));
        mDayNight.setText(settings.isNightMode() ? context.getString(R.string.menubutton_day) : context.getString(R.string.menubutton_night));
        mDayNight.setTextColor(settings.isNightMode() ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._949495));
        // The icon resource is set again before its alpha, so each refresh applies 100 (night) or
        // 255 (day) to the drawable the view currently shows.
        mDayNightIcon.setImageResource(R.mipmap.icon_day_night);
        mDayNightIcon.getDrawable().setAlpha(settings.isNightMode() ? 100 : 255);
        mTvFontSize.setText(context.getString(R.string.bottombar_menu_font_size_title));
        mTvFontSize.setTextColor(settings.isNightMode() ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._2f2f2f));
        mIvDismiss.setAlpha(settings.isNightMode()? 0.5F : 1.0F);

        // Recolors the labels and moves the thumb to the stored size before the progress listener
        // is attached.
        updateFontSizeSeekBar();
        mSeekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(CustomSeekBar seekBar, boolean isFirst, boolean isLast) {
                // Only callbacks with isLast true write the setting; the other progress callbacks
                // change nothing.
                if (isLast) {
                    setFontSize(seekBar.getProgress());
                }
            }
        });

        // Four columns, one for each of the four color entries.
        mRvSafeguardEyes.setLayoutManager(new GridLayoutManager(context, 4));
        // A new adapter and listener are built on every refreshViews call, including after each
        // night toggle, so the adapter always gets the current night flag.
        final SafeguardEyesColorAdapter colorAdapter = new SafeguardEyesColorAdapter(colorNames, colorKey, settings.isNightMode());
        mRvSafeguardEyes.setAdapter(colorAdapter);
        colorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item string itself is saved as the page color, then the check mark
                // moves to it and the dialog closes.
                settings.setWebPageColor((String) adapter.getItem(position));
                colorAdapter.setSelectedColor((String) adapter.getItem(position));
                if(null != dialog)
                    dialog.dismiss();
            }
        });
    }

    // Maps the seek bar position to a font size percentage; other positions are passed through unchanged.
    private void setFontSize(int progress) {
        // Example: progress 3 takes case 3 and stores 125.
        int fontSize = progress;
        switch (progress) {
            case 0:
                fontSize = 50;
                break;
            case 1:
                fontSize = 75;
                break;
            case 2:
                fontSize = 100;
                break;
            case 3:
                fontSize = 125;
                break;
            case 4:
                fontSize = 150;
                break;
            default:
                break;
        }
        settings.setFontSize(fontSize);
    }

    private void updateFontSizeSeekBar() {
        for (int i = 0; i < seekbarText.length; i++) {
            seekbarText[i].setTextColor(settings.isNightMode() ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._949495));
        }
        // Inverse of setFontSize: a stored 100 sets progress 2, while a stored value outside the
        // five cases leaves the seek bar where it was.
        fontSize = settings.getFontSize();
        switch (fontSize) {
            case 50:
                mSeekBar.setProgress(0);
                break;
            case 75:
                mSeekBar.setProgress(1);
                break;
            case 100:
                mSeekBar.setProgress(2);
                break;
            case 125:
                mSeekBar.setProgress(3);
                break;
            case 150:
                mSeekBar.setProgress(4);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_dismiss, R.id.ll_dayNight})
    public void onClick(View v) {
        // Both ids reach this one method through the @OnClick binding; any other id does nothing.
        if (v.getId() == R.id.iv_dismiss)
            dismiss();
        else if (v.getId() == R.id.ll_dayNight) {
            // Stores the negation of isNightMode() through setNightMode. refreshViews then
            // reads isNightMode() again to restyle the dialog.
            boolean isDay = settings.isNightMode();
            settings.setNightMode(!isDay);
            refreshViews();
        }
    }

    private void showDialog(View view) {
        // create() must come before getWindow() so that a window exists to configure; all of the
        // window settings are made before show().
        dialog = new AlertDialog.Builder(context, R.style.bottombar_menu_dialog).setView(view).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Values are in pixels: 15 on the left, right and bottom, and none on top.
        window.getDecorView().setPadding(15, 0, 15, 15);
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, with the height taken from the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Does nothing while dialog is null.
     */
    public void dismiss() {
        if(null != dialog)
            dialog.dismiss();
    }

    public boolean isShowing() {
        // Returns false when no dialog has been created.
        return null != dialog ? dialog.isShowing() : false;
    }

    /**
     * Renders one color cell per key. nightMode is fixed at construction; only selectedColor can
     * change afterward, through setSelectedColor.
     */
    class SafeguardEyesColorAdapter extends BaseQuickAdapter<String> {
        private String selectedColor;
        private boolean nightMode;

        public SafeguardEyesColorAdapter(@Nullable List<String> data, String selectedColor, boolean nightMode) {
            super(R.layout.bottombar_menu_safeguard_eyes_item, data);
            this.selectedColor = selectedColor;
            this.nightMode = nightMode;
        }

        /**
         * Rebinds every cell so the old check mark hides and the new one shows.
         */
        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // The check image is set on every bind, and in night mode its alpha is lowered to 100.
            helper.setImageResource(R.id.safeguard_eyes_color_checked, R.drawable.wallpaper_eyes_checked);
            if (nightMode)
                ((ImageView) helper.getView(R.id.safeguard_eyes_color_checked)).getDrawable().setAlpha(100);
            // Visibility follows equals, so a null selectedColor leaves every cell unchecked.
            helper.setVisible(R.id.safeguard_eyes_color_checked, item.equals(selectedColor));
            helper.setTextColor(R.id.color_name, nightMode ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._949495));

            // The label and swatch come from matching the item against four literal keys; a key
            // outside them gets no text and no swatch in this call.
            switch (item) {
                case "ffffff":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_default));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.shape_safeeye_color_default_night : R.drawable.shape_safeeye_color_default);
                    break;
                case "dae8dd":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_green));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.shape_safeeye_color_green_night : R.drawable.shape_safeeye_color_green);
                    break;
                case "d7dee6":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_blue));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.shape_safeeye_color_blue_night : R.drawable.shape_safeeye_color_blue);
                    break;
                case "ece1e1":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_pink));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.shape_safeeye_color_pink_night : R.drawable.shape_safeeye_color_pink);
                    break;
            }
            // Registers the swatch as the child view whose taps reach the OnItemChildClickListener
            // set in refreshViews, together with the cell position.
            helper.addOnClickListener(R.id.safeguard_eyes_color_bg);
        }
    }
}

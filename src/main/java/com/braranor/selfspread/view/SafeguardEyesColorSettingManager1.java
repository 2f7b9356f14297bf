/*
 * Builds and shows a bottom dialog that edits page color and font size in the shared
 * ISettingsModel, using two grids of choices instead of a seek bar. Night styling is read from
 * ThemeManager rather than from the settings model, and the dialog has no day/night control. init
 * binds the inflated layout first, then runs loadSettings, refreshViews and showDialog in that
 * order, since the later steps use the bound array and views. A tap in either grid writes the
 * choice to the settings, moves the highlight in that grid's adapter and closes the dialog.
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.selfspread.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeguardEyesColorSettingManager1 {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The source of the night flag for all styling in this class; it is obtained in loadSettings.
     */
    private ThemeManager nightModeHelper;
    private ISettingsModel settings;
    private String colorKey;
    private AlertDialog dialog;

    @BindArray(R.array.menu_item_font_size)
    String[] fontSizeArr;
    /**
     * Percent values paired by index with the labels in fontSizeArr.
     */
    private int[] fontSizeValues = new int[] { 50, 75, 100, 125, 150 };

    private List<String> colorNames = new ArrayList<>();
    /**
     * Data for the font grid: one map per label, each holding exactly one entry from label to
     * percent.
     */
    private List<Map<String, Integer>> fontSizeItems = new ArrayList<>();

    @BindView(R.id.iv_dismiss) ImageView mIvDismiss;
    @BindView(R.id.line) View mLine;
    @BindView(R.id.safeguard_eyes_dialog_rootview) LinearLayout mSafeguardEyesDialogRootview;
    @BindView(R.id.tv_safeguard_eyes) TextView mTvSafeguardEyes;
    @BindView(R.id.tv_font_size) TextView mTvFontSize;
    @BindView(R.id.rv_safeguard_eyes) RecyclerView mRvSafeguardEyes;
    @BindView(R.id.rv_font_size) RecyclerView mRvFontSize;

    public SafeguardEyesColorSettingManager1(Context context) {
        this.context = new WeakReference<>(context).get();
        layoutInflater = LayoutInflater.from(this.context);
        init();
    }

    private void init() {
        View langSelectView = layoutInflater.inflate(R.layout.bottombar_menu_safeguard_eyes1, null);
        // Must run before loadSettings and refreshViews, which read fontSizeArr and the bound
        // views.
        ButterKnife.bind(this, langSelectView);

        loadSettings();
        refreshViews();
        showDialog(langSelectView);
    }

    private void loadSettings() {
        settings = WebEngine.getInstance().getSettingsModel();
        nightModeHelper = ThemeManager.getInstance(context);
        colorKey = settings.getWebPageColor();
        // Four color entries from string resources, in display order; ColorAdapter matches each
        // one against its literal keys.
        colorNames.add(context.getString(R.string.setting_web_protect_default));
        colorNames.add(context.getString(R.string.setting_web_protect_green1));
        colorNames.add(context.getString(R.string.setting_web_protect_blue1));
        colorNames.add(context.getString(R.string.setting_web_protect_pink1));

        // For example, i = 0 maps fontSizeArr[0] to 50; a resource array longer than five entries
        // would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fontSizeArr.length; i++) {
            Map<String, Integer> map = new HashMap<>();
            map.put(fontSizeArr[i], fontSizeValues[i]);
            fontSizeItems.add(map);
        }
    }

    private void refreshViews() {
        // Each style queries nightModeHelper.isNightMode() when refreshViews runs.
        mSafeguardEyesDialogRootview.setBackgroundColor(nightModeHelper.isNightMode() ? ContextCompat.getColor(context, R.color._2a2f33) : ContextCompat.getColor(context, R.color._ffffff));
        mLine.setBackgroundColor(nightModeHelper.isNightMode() ? ContextCompat.getColor(context, R.color._262a2e) : ContextCompat.getColor(context, R.color._efefef));
        mTvSafeguardEyes.setText(context.getString(R.string.bottombar_menu_safeguard_eyes_color_title1));
        mTvSafeguardEyes.setTextColor(nightModeHelper.isNightMode() ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._2f2f2f));
        mTvFontSize.setText(context.getString(R.string.bottombar_menu_font_size_title));
        mTvFontSize.setTextColor(nightModeHelper.isNightMode() ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._2f2f2f));
        mIvDismiss.setAlpha(nightModeHelper.isNightMode() ? 0.5F : 1.0F);

        mRvSafeguardEyes.setLayoutManager(new GridLayoutManager(context, 4));
        // Five columns, one for each of the five font sizes.
        mRvFontSize.setLayoutManager(new GridLayoutManager(context, 5));

        final ColorAdapter colorAdapter = new ColorAdapter(colorNames, colorKey, nightModeHelper.isNightMode());
        mRvSafeguardEyes.setAdapter(colorAdapter);
        colorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                settings.setWebPageColor((String) adapter.getItem(position));
                colorAdapter.setSelectedColor((String) adapter.getItem(position));
                if(null != dialog)
                    dialog.dismiss();
            }
        });

        // The highlighted size comes from settings.getFontSize(); a stored value equal to none of
        // the five percents highlights no button.
        final FontSizeAdapter fontSizeAdapter = new FontSizeAdapter(fontSizeItems, nightModeHelper.isNightMode(), settings.getFontSize());
        mRvFontSize.setAdapter(fontSizeAdapter);
        fontSizeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the value of the map's single entry, and the break stops after the first
                // entry, so each tap makes exactly one write. Example: tapping position 1 stores
                // 75.
                Map<String, Integer> item = (Map<String, Integer>) adapter.getItem(position);
                if (item != null) {
                    for (Map.Entry<String, Integer> entry : item.entrySet()) {
                        settings.setFontSize(entry.getValue());
                        fontSizeAdapter.setSelectedFontSize(entry.getValue());
                        if(null != dialog)
                            dialog.dismiss();
                        break;
                    }
                }
            }
        });
    }


    @OnClick(R.id.iv_dismiss)
    public void onClick(View v) {
        // Only iv_dismiss is routed here by the @OnClick binding.
        if (v.getId() == R.id.iv_dismiss)
            dismiss();
    }

    private void showDialog(View view) {
        dialog = new AlertDialog.Builder(context, R.style.bottombar_menu_dialog).setView(view).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // No padding, so the dialog runs edge to edge along the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    public void dismiss() {
        if(null != dialog)
            dialog.dismiss();
    }

    public boolean isShowing() {
        return null != dialog ? dialog.isShowing() : false;
    }

    /**
     * Renders one color cell per key, with a check mark on the cell whose key equals
     * selectedColor.
     */
    class ColorAdapter extends BaseQuickAdapter<String> {
        private String selectedColor;
        private boolean nightMode;

        public ColorAdapter(@Nullable List<String> data, String selectedColor, boolean nightMode) {
            super(R.layout.bottombar_menu_safeguard_eyes_item1, data);
            this.selectedColor = selectedColor;
            this.nightMode = nightMode;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // The check image is chosen by the night flag, and its visibility follows equals with
            // selectedColor.
            helper.setImageResource(R.id.safeguard_eyes_color_checked, nightMode ? R.drawable.wallpaper_eyes_checked_night : R.drawable.wallpaper_eyes_checked_day);
            helper.setVisible(R.id.safeguard_eyes_color_checked, item.equals(selectedColor));
            helper.setTextColor(R.id.color_name, nightMode ? ContextCompat.getColor(context, R.color._262a2e) : ContextCompat.getColor(context, R.color._2f2f2f));

            // The label and swatch come from matching the item against four literal keys; any
            // other key gets no text and no swatch in this call.
            switch (item) {
                case "ffffff":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_default));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.wallpaper_eyes_img_default_night : R.drawable.wallpaper_eyes_img_default_day);
                    break;
                case "cdddce":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_green));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.wallpaper_eyes_img_green_day : R.drawable.wallpaper_eyes_img_green_day);
                    break;
                case "d5e2e8":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_blue));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.wallpaper_eyes_img_blue_night : R.drawable.wallpaper_eyes_img_blue_day);
                    break;
                case "ffebee":
                    helper.setText(R.id.color_name, context.getString(R.string.wallpaper_eyes_color_pink));
                    helper.setImageResource(R.id.safeguard_eyes_color_bg, nightMode ? R.drawable.wallpaper_eyes_img_pink_night : R.drawable.wallpaper_eyes_img_pink_day);
                    break;
            }
            helper.addOnClickListener(R.id.safeguard_eyes_color_bg);
        }
    }

    /**
     * Draws one button per size map. The button whose percent equals selectedFontSize gets white
     * text, the blue drawable and the pressed state; the others get a gray frame with night or day
     * text color.
     */
    class FontSizeAdapter extends BaseQuickAdapter<Map<String, Integer>> {
        private int selectedFontSize;
        private boolean nightMode;

        public FontSizeAdapter(@Nullable List<Map<String, Integer>> data, boolean nightMode, int selectedFontSize) {
            super(R.layout.item_bottombar_menu_font_size, data);
            this.nightMode = nightMode;
            this.selectedFontSize = selectedFontSize;
        }

        public void setSelectedFontSize(int selectedFontSize) {
            this.selectedFontSize = selectedFontSize;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, Integer> item) {
            // Each map holds a single entry, and the break ends the loop after it.
            for (Map.Entry<String, Integer> entry : item.entrySet()) {
                helper.setText(R.id.button, entry.getKey());
                // entry.getValue() is an Integer that is unboxed for the == test against the int
                // field, so values are compared. Example: a selectedFontSize of 125 highlights the
                // map that holds 125.
                helper.setTextColor(R.id.button, entry.getValue() == selectedFontSize ? ContextCompat.getColor(context, R.color._ffffff) :
                        nightMode ? ContextCompat.getColor(context, R.color._596067) : ContextCompat.getColor(context, R.color._2f2f2f));
                helper.setBackgroundRes(R.id.button, entry.getValue() == selectedFontSize ? R.drawable.shape_btn_blue_day1 : R.drawable.shape_gray_empty_frame_day );
                ((TextView) helper.getView(R.id.button)).setPressed(entry.getValue() == selectedFontSize);
                // Button taps reach the OnItemChildClickListener set in refreshViews, together
                // with the position.
                helper.addOnClickListener(R.id.button);
                break;
            }
        }
    }
}

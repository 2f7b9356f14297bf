/*
 * Lets the user choose the web-page text zoom from five steps on a seek bar and previews the
 * matching text size. While the thumb is dragged, the raw progress is mapped to a zoom, which is
 * stored through the settings model as soon as the step changes. The preview is resized without
 * moving the thumb. When the thumb is released, it snaps to the position of the stored step.
 * currentTextZoom holds the zoom last read back from the settings model, and the drag handler
 * compares against it to skip repeat writes. Content colours follow the settings model's night
 * flag.
 */
package com.braranor.sumebrowser.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class PreferenceFontActivity extends Activity {

    private View rootView;
    private ISettingsModel settings;
    private SeekBar seekBar;
    private LinearLayout previewTitleBar;
    private TextView previewTitle;
    private View previewTextBox, fontSizeChangeRow;
    private TextView previewContent;
    private TextView smallLabel;
    private TextView largeLabel;
    private TextView normalLabel;
    private TextView warmText;
    private int currentTextZoom;
    private View actionBarView;
    private ImageView actionBackIcon;
    private TextView actionTitle;
    private String[] textSizeLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = WebEngine.getInstance().getSettingsModel();
        textSizeLabels = getResources().getStringArray(R.array.webpage_text_size_strings);
        initActionBar();
        initViews();
        // This first sync runs before the listener is attached, so setting the starting thumb
        // position does not write a font size back to the settings model.
        refreshFontSizeView(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and also for the setProgress calls in refreshFontSizeView. Those
                // calls map back to the stored zoom and are dropped by the equality check in
                // setTextZoomFromProgress.
                setTextZoomFromProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the thumb to the stored step. Example: released at progress 80, the zoom
                // is 125, so the thumb jumps to 75.
                refreshFontSizeView(false);
            }
        });
    }

    /**
     * Inflates and installs the layout, looks up the views and colours them for day or night. It
     * must run before refreshFontSizeView, which uses seekBar, previewContent and warmText.
     */
    private void initViews() {
        rootView = View.inflate(this, R.layout.preference_fontsize, null);
        setContentView(rootView);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar_select);
        previewTitleBar = (LinearLayout) rootView.findViewById(R.id.fontsize_preview_title);
        previewTitle = (TextView) rootView.findViewById(R.id.fontsize_preview_title_content);
        previewTextBox = rootView.findViewById(R.id.fontsize_preview_text);
        previewContent = (TextView) rootView.findViewById(R.id.fontsize_preview_content);
        fontSizeChangeRow = rootView.findViewById(R.id.rela_fontsize_change);
        smallLabel = (TextView) rootView.findViewById(R.id.seekbar_select_small);
        largeLabel = (TextView) rootView.findViewById(R.id.seekbar_select_large);
        normalLabel = (TextView) rootView.findViewById(R.id.seekbar_select_normal);
        warmText = (TextView) rootView.findViewById(R.id.setting_fontsize_warm);
        if (settings.isNightMode()) {
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_background_night));
            previewTitle.setTextColor(getResources().getColor(R.color.setting_font_preview_title_night));
            previewTextBox.setBackgroundColor(getResources().getColor(R.color.setting_font_item_bg_night));
            previewContent.setTextColor(getResources().getColor(R.color.setting_font_preview_content_night));
            fontSizeChangeRow.setBackgroundColor(getResources().getColor(R.color.setting_font_item_bg_night));
            smallLabel.setTextColor(getResources().getColor(R.color.setting_font_preview_content_night));
            largeLabel.setTextColor(getResources().getColor(R.color.setting_font_preview_content_night));
            normalLabel.setTextColor(getResources().getColor(R.color.setting_font_preview_content_night));
            warmText.setTextColor(getResources().getColor(R.color.setting_font_preview_content_night));
            seekBar.setBackground(getResources().getDrawable(R.drawable.seekbar_backgroubd_night));
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_progress_night));
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_background_day));
            previewTitle.setTextColor(getResources().getColor(R.color.setting_font_preview_title_day));
            previewTextBox.setBackgroundColor(getResources().getColor(R.color.setting_font_item_bg_day));
            previewContent.setTextColor(getResources().getColor(R.color.setting_font_preview_content_day));
            fontSizeChangeRow.setBackgroundColor(getResources().getColor(R.color.setting_font_item_bg_day));
            smallLabel.setTextColor(getResources().getColor(R.color.setting_font_preview_content_day));
            largeLabel.setTextColor(getResources().getColor(R.color.setting_font_preview_content_day));
            normalLabel.setTextColor(getResources().getColor(R.color.setting_font_preview_content_day));
            warmText.setTextColor(getResources().getColor(R.color.setting_font_preview_content_day));
            seekBar.setBackground(getResources().getDrawable(R.drawable.seekbar_backgroubd_day));
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_progress_day));
        }
    }

    /**
     * Step boundaries: 0–24 gives 50, 25–49 gives 75, 50–74 gives 100, 75–89 gives 125, and 90 up
     * gives 150, so the last step is narrower than the others. Example: progress 60 gives 100.
     */
    private void setTextZoomFromProgress(int progress) {
        int textZoom;
        if (progress >= 0 && progress < 25) {
            textZoom = 50;
        } else if (progress >= 25 && progress < 50) {
            textZoom = 75;
        } else if (progress >= 50 && progress < 75) {
            textZoom = 100;
        } else if (progress >= 75 && progress < 90) {
            textZoom = 125;
        } else {
            textZoom = 150;
        }
        // Returning when the step is unchanged avoids writing the same value on each progress tick
        // within a step. It also ignores the thumb moves made by refreshFontSizeView.
        if (textZoom == currentTextZoom) {
            Log.d("textZoom", "textZoom" + currentTextZoom);
            return;
        } else {
            settings.setFontSize(textZoom);
            Log.d("textZoom", "progress" + textZoom);
            // Passing true keeps the thumb under the finger instead of snapping it during a drag.
            refreshFontSizeView(true);
        }
    }

    /**
     * Refresh the seek bar and preview
     */
    private void refreshFontSizeView(boolean isTouch) {
        // Maps the stored zoom to a thumb position, applied only when isTouch is false, and to a
        // preview size in sp: 50 gives 0 and 14, 75 gives 25 and 16, 100 gives 50 and 19, 125
        // gives 75 and 24, 150 gives 100 and 32. The warning text is visible only for 125 and 150.
        // Any other stored value leaves the thumb, the preview and the warning unchanged, though
        // currentTextZoom is still updated.
        currentTextZoom = settings.getFontSize();
        Log.d("textZoom", "mSettings" + currentTextZoom);
        switch (currentTextZoom) {
            case 50: {
                if (!isTouch) {
                    seekBar.setProgress(0);
                }
                previewContent.setTextSize(14);
                warmText.setVisibility(View.INVISIBLE);
                break;
            }
            case 75: {
                if (!isTouch) {
                    seekBar.setProgress(25);
                }
                previewContent.setTextSize(16);
                warmText.setVisibility(View.INVISIBLE);
                break;
            }
            case 100: {
                if (!isTouch) {
                    seekBar.setProgress(50);
                }
                previewContent.setTextSize(19);
                warmText.setVisibility(View.INVISIBLE);
                break;
            }
            case 125: {
                if (!isTouch) {
                    seekBar.setProgress(75);
                }
                previewContent.setTextSize(24);
                warmText.setVisibility(View.VISIBLE);
                break;
            }
            case 150: {
                if (!isTouch) {
                    seekBar.setProgress(100);
                }
                previewContent.setTextSize(32);
                warmText.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void initActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.preference_action_bar, null);
        actionBarView.findViewById(R.id.preference_back);
        actionBackIcon = (ImageView) actionBarView.findViewById(R.id.action_back_icon);
        actionTitle = (TextView) actionBarView.findViewById(R.id.action_back_title);
        // Unlike the content views, which use isNightMode(), this action bar takes its theme from
        // ThemeManager.isNightMode().
        if (ThemeManager.getInstance(this).isNightMode()) {
            actionBarView.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_night));
            actionTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_night));
            actionBackIcon.setImageResource(R.drawable.icon_setting_back_night);
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.GONE);
        } else {
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.VISIBLE);
            actionBarView.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_day));
            actionTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_day));
            actionBackIcon.setImageResource(R.drawable.icon_setting_back_day);
        }
        getActionBar().setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setBackgroundDrawable(null);
        // Of the three masked flags only DISPLAY_SHOW_CUSTOM is set, so the home icon and the
        // default title are switched off.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionTitle.setText(R.string.setting_font_size);
        actionBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing needs no save step, because each step change was written to the settings
                // model when it happened.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.getInstance(this).register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-syncs the thumb and the preview from the stored zoom; passing false moves the thumb
        // as well.
        currentTextZoom = settings.getFontSize();
        refreshFontSizeView(false);
    }
}

/*
 * Shows and edits two download settings: the download directory, kept in the settings model, and
 * the count of parallel download tasks, kept through DownloadManager. onCreate builds the views,
 * then wires the controls, then installs the custom action bar, and each step uses fields the step
 * before it assigned. Tapping the path row starts FileVolumActivity for a result. onActivityResult
 * then re-reads the directory from the settings model, not from the returned intent. The minus and
 * plus icons step the task count within 1 to 6, and each tap starts from the stored count, not
 * from the text on screen.
 */
package com.braranor.sumebrowser.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DefaultPaths;
import com.braranor.download.DownloadManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.io.File;

/**
 * Settings screen for the download directory and the number of parallel download tasks. Day or
 * night colours are picked once, when the views are built, from settings.isNightMode().
 */
public class PreferenceDownloadActivity extends Activity {

    /**
     * Request code matched in onActivityResult to pick out the result of the path row's activity.
     */
    private static final int REQUEST_FILE_PICK = 1;
    private ISettingsModel settings;
    /**
     * pathRow is the whole clickable row. pathValue, assigned in setupPathRow, is the label inside
     * it that shows the directory.
     */
    private View rootView, pathRow;
    private View taskContainer;
    private TextView pathValue;
    private ImageView taskDown;
    private ImageView taskUp;
    private TextView taskNum, taskTitle;

    private View actionBarView;
    private ImageView actionBackIcon;
    private TextView actionTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings model has to be fetched before the views are built, because initContentView
        // and setupPathRow read isNightMode() from it to choose colours.
        settings = WebEngine.getInstance().getSettingsModel();
        // initContentView must run before initControls, which dereferences pathValue, pathRow,
        // taskDown and taskUp. Those are assigned while the views are built, so in the other order
        // the click wiring would hit null fields.
        initContentView();
        initControls();
        initActionBar();
    }

    /**
     * Shows the stored download directory, or the default path if that directory no longer exists,
     * and attaches the click handlers for the path row and both task-count buttons.
     */
    private void initControls() {
        File downloadDirectory = new File(settings.getDownloadDirectory());
        if (downloadDirectory.exists()) {
            pathValue.setText(downloadDirectory.getAbsolutePath());
        } else {
            pathValue.setText(DefaultPaths.getDefaultDownloadPath());
            settings.setDownloadPath(DefaultPaths.getDefaultDownloadPath());
        }
        pathRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FileVolumActivity.class);
                // The started activity's result data is never read; onActivityResult only re-reads
                // whatever directory the settings model holds afterwards.
                startActivityForResult(intent, REQUEST_FILE_PICK);
            }
        });
        taskDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is read from DownloadManager on every tap. Example: with a stored
                // count of 1, a tap on minus gives 1 - 1 = 0, which fails the >= 1 check, so
                // neither the label nor the stored count changes.
                int downloadTaskNum = getDownloadTaskCount();
                downloadTaskNum -= 1;
                if (downloadTaskNum >= 1) {
                    taskNum.setText(downloadTaskNum + "");
                    setDownloadTaskCount(downloadTaskNum);
                }

            }
        });
        taskUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int downloadTaskNum = getDownloadTaskCount();
                downloadTaskNum += 1;
                // Upper bound of 6: a stored 5 becomes 6 and is saved, while a stored 6 gives 7,
                // which is dropped.
                if (downloadTaskNum <= 6) {
                    taskNum.setText(downloadTaskNum + "");
                    setDownloadTaskCount(downloadTaskNum);
                }
            }
        });
    }

    /**
     * Inflates the layout, looks up every view the task row uses, colours them for day or night,
     * fills in the row's title and current count, and only then installs the tree as the content
     * view.
     */
    private void initContentView() {
        rootView = View.inflate(this, R.layout.layout_download_activity, null);
        pathRow = rootView.findViewById(R.id.setting_download_path);
        // setupPathRow assigns pathValue, which initControls and refreshPathValue depend on.
        setupPathRow(pathRow);
        taskContainer = rootView.findViewById(R.id.setting_download_task);
        taskTitle = (TextView) rootView.findViewById(R.id.setting_download_task_title);
        taskDown = (ImageView) rootView.findViewById(R.id.setting_download_task_down);
        taskNum = (TextView) rootView.findViewById(R.id.setting_download_task_num);
        taskUp = (ImageView) rootView.findViewById(R.id.setting_download_task_up);

        // isNightMode() is used here as the night-mode switch: true selects the night colours and
        // drawables.
        if (settings.isNightMode()) {
            taskContainer.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_background_night));
            taskTitle.setTextColor(getResources().getColor(R.color.setting_title_night));
            taskDown.setBackground(getResources().getDrawable(R.drawable.download_task_down_night));
            taskUp.setBackground(getResources().getDrawable(R.drawable.download_task_up_night));
            taskNum.setBackground(getResources().getDrawable(R.drawable.download_task_num_bg_night));
            taskNum.setTextColor(getResources().getColor(R.color.download_num_night));
        } else {
            taskContainer.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_background_day));
            taskTitle.setTextColor(getResources().getColor(R.color.setting_title_day));
            taskDown.setBackground(getResources().getDrawable(R.drawable.download_task_down_day));
            taskUp.setBackground(getResources().getDrawable(R.drawable.download_task_up_day));
            taskNum.setBackground(getResources().getDrawable(R.drawable.download_task_num_bg_day));
            taskNum.setTextColor(getResources().getColor(R.color.download_num_day));
        }
        taskTitle.setText(R.string.preference_basic_downloadtask);
        // The starting count comes straight from DownloadManager, the same source the plus and
        // minus handlers read.
        taskNum.setText(getDownloadTaskCount() + "");
        setContentView(rootView);
    }

    /**
     * Colours the directory row from the night flag and keeps its value label in pathValue; the
     * summary text and the value text share one colour.
     */
    private void setupPathRow(View pathRow) {
        boolean isNightMode = settings.isNightMode();
        TextView title = (TextView) pathRow.findViewById(R.id.tv_title);
        pathValue = (TextView) pathRow.findViewById(R.id.tv_value);
        TextView summer = (TextView) pathRow.findViewById(R.id.tv_summer);
        ImageView popup = (ImageView) pathRow.findViewById(R.id.setting_popup_icon);
        if (isNightMode) {
            pathRow.setBackgroundColor(getResources().getColor(R.color.setting_item_night_bg));
            pathRow.findViewById(R.id.setting_switch_line).setBackgroundColor(getResources().getColor(R.color.setting_item_line_night));
            title.setTextColor(getResources().getColor(R.color.setting_title_night));
            summer.setTextColor(getResources().getColor(R.color.setting_summer_night));
            pathValue.setTextColor(getResources().getColor(R.color.setting_summer_night));
            popup.setImageResource(R.drawable.setting_more_bg_night);
        } else {
            pathRow.setBackgroundColor(getResources().getColor(R.color.setting_item_day_bg));
            pathRow.findViewById(R.id.setting_switch_line).setBackgroundColor(getResources().getColor(R.color.setting_item_line_day));
            title.setTextColor(getResources().getColor(R.color.setting_title_day));
            summer.setTextColor(getResources().getColor(R.color.setting_summer_day));
            pathValue.setTextColor(getResources().getColor(R.color.setting_summer_day));
            popup.setImageResource(R.drawable.setting_more_bg);
        }
        title.setText(R.string.preference_basic_downloadpath);
    }

    /**
     * Read and write of the task count both go through DownloadManager, with this activity passed
     * as the context.
     */
    private int getDownloadTaskCount() {
        return DownloadManager.getInstance().getDownloadTaskCount(this);
    }

    /**
     * Writes the label as well as the stored value, so the two stay in step whichever caller
     * changes the count.
     */
    private void setDownloadTaskCount(int num) {
        taskNum.setText(num + "");
        DownloadManager.getInstance().setDownloadTaskCount(this, num);
    }


    /**
     * This replaces the system action bar with a custom view whose back icon finishes the
     * activity. The colours follow isNightMode(), the same flag the content uses.
     */
    private void initActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.preference_action_bar, null);
        actionBarView.findViewById(R.id.preference_back);
        actionBackIcon = (ImageView) actionBarView.findViewById(R.id.action_back_icon);
        actionTitle = (TextView) actionBarView.findViewById(R.id.action_back_title);
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
            actionBarView.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_night));
            actionTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_night));
            actionBackIcon.setImageResource(R.drawable.icon_setting_back_night);
            // The divider under the bar is hidden in night mode and made visible in day mode, so
            // each branch sets it explicitly.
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
        // The mask covers custom, home and title, and only custom is in the value, so one call
        // turns the custom view on and turns the home icon and the default title off.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionTitle.setText(R.string.preference_download_setting);
        actionBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILE_PICK:
                refreshPathValue();
                break;
        }
    }

    /**
     * Checks the directory again after the picker returns. If the stored path does not exist, the
     * default path is written back and a short Snackbar reports that the directory could not be
     * created.
     */
    private void refreshPathValue() {
        File downloadDirectory = new File(settings.getDownloadDirectory());
        if (downloadDirectory.exists()) {
            pathValue.setText(downloadDirectory.getAbsolutePath());
        } else {
            pathValue.setText(DefaultPaths.getDefaultDownloadPath());
            settings.setDownloadPath(DefaultPaths.getDefaultDownloadPath());
            Snackbar.make(pathValue, R.string.preference_dir_create_failed, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration with ThemeManager repeats on every resume, not once in onCreate.
        ThemeManager.getInstance(this).register(this);
    }
}

package com.braranor.sumebrowser.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sumebrowser.R;

/**
 * Views of the settings screens' action bar (layout preference_action_bar): the back icon and the
 * title both go back, the save action (hidden until a screen shows it) saves.
 */
public class BaseActionBarModel {
    public final ImageView actionBackIcon;
    public final TextView actionTitle;
    public final TextView actionSave;
    /**
     * May stay null; clicks then do nothing.
     */
    private ActionBarListener listener;

    public BaseActionBarModel(View view) {
        actionBackIcon = (ImageView) view.findViewById(R.id.action_back_icon);
        actionTitle = (TextView) view.findViewById(R.id.action_back_title);
        actionSave = (TextView) view.findViewById(R.id.action_save);
        // One handler serves both icon and title. The listener is read at click time, so
        // setListener may come after construction.
        View.OnClickListener back = v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        };
        actionBackIcon.setOnClickListener(back);
        actionTitle.setOnClickListener(back);
        actionSave.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSaveClick();
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns the clicks off.
     */
    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }
}

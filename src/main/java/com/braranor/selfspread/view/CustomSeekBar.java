package com.braranor.selfspread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of the font size sheet. Its listener hears every move; isFirst is set for the move
 * that starts a drag and isLast once the finger is lifted, so callers can act on the final
 * position only.
 */
public class CustomSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(CustomSeekBar seekBar, boolean isFirst, boolean isLast);
    }

    private OnProgressChangedListener listener;
    private boolean dragStarted;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This takes the SeekBar's own listener slot. A later setOnSeekBarChangeListener call
        // would replace it and silence OnProgressChangedListener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are passed on; setProgress from code is not reported.
                if (listener != null && fromUser) {
                    listener.onProgressChanged(CustomSeekBar.this, dragStarted, false);
                }
                // Cleared after the first move, so only that one carries isFirst.
                dragStarted = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragStarted = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // isLast fires on every lift, even when the drag left the position unchanged.
                dragStarted = false;
                if (listener != null) {
                    listener.onProgressChanged(CustomSeekBar.this, false, true);
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}

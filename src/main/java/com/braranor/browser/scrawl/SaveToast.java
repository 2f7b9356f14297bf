/*
 * An in-layout toast: an inflated view with an underlined save button, hidden until show makes it
 * visible and posts a task that hides it again five seconds later. Tapping the button asks the
 * owning SavedImageHandler to open the saved image and hides the view at once. The view only
 * appears once the caller adds getView to a layout.
 */
package com.braranor.browser.scrawl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.braranor.sume.screencapture.R;

public class SaveToast implements OnClickListener {
	private Handler handler;
	private View toastView = null;
	private TextView saveButton;
	private SavedImageHandler listener;
	private Runnable hideToastTask;
	
	public SaveToast(Activity activity, SavedImageHandler listener) {
		hideToastTask = new Runnable() {
			@Override
			public void run() {
				toastView.setVisibility(View.GONE);
			}
		};
		this.listener = listener;
		// new Handler() binds to the calling thread's Looper, so construct this on the UI thread
		// for the delayed hide to touch the view safely.
		handler = new Handler();
		initView(activity);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so its layout parameters come from whoever adds the view later.
		toastView = inflater.inflate(R.layout.scrawl_save_toast, null);
		saveButton = (TextView) toastView.findViewById(R.id.save_btn);		
		saveButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		saveButton.setTextColor(0xFF408FFA);
		saveButton.setOnClickListener(this);
		toastView.setVisibility(View.GONE);
	}

	public View getView() {
		return toastView;
	}

	public void show() {
		toastView.setVisibility(View.VISIBLE);
		handler.postDelayed(hideToastTask, 5 * 1000);
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			listener.openSavedImage();
			toastView.setVisibility(View.GONE);
		}
	}
}

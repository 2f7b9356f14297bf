/*
 * Base for tab views: subclasses build their View in createView and redraw in refresh, which runs
 * whenever any message reaches the shared handler on the thread that created this object; cancel
 * drops pending messages.
 */
package com.braranor.homeview.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.braranor.homeview.TabActionListener;

public abstract class BaseView {

	public abstract View createView();

	public void refresh(){

	};

	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refresh();
		}
	};

	public void cancel(){
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	protected TabActionListener controller;

	public void setController(TabActionListener controller){
		this.controller = controller;
	}

}

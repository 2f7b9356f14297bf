/*
 * Wraps a RecyclerView item view, caches its children by id on first lookup, and offers chainable
 * setters. Each setter finds a child through getView, applies one property and returns the holder,
 * so calls can be strung together. The static factories either wrap an existing view or inflate a
 * layout without attaching it to the parent. The root view's tag is set to the holder, so code
 * holding only the item view can recover it.
 */
package com.braranor.homeview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BaseViewHolder2 extends RecyclerView.ViewHolder{
	
	/**
	 * Supplied at construction; the one-argument constructor and from() take it from the view
	 * itself.
	 */
	Context context;

	/**
	 * Child views keyed by resource id, filled lazily by getView.
	 */
	private SparseArray<View> views;
	private View rootView;

	public BaseViewHolder2(View itemView) {
		this(itemView,itemView.getContext());
	}

	public BaseViewHolder2(View itemView, Context context) {
		super(itemView);
		this.context = context;
		this.rootView = itemView;
		this.views = new SparseArray<View>();
		// Code that only holds the item view can get this holder back through getTag.
		rootView.setTag(this);
	}
	
	public static BaseViewHolder2 from(View view) {
		return create(view.getContext(), view);
	}

	public static BaseViewHolder2 create(Context context, View view) {
		return new BaseViewHolder2(view, context);
	}
	
	public static BaseViewHolder2 inflate2(Context context, ViewGroup parent, int layoutId) {
		// With attachToRoot false, the parent only supplies layout params; adding the view to a
		// parent is left to the caller or the RecyclerView.
		View view = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		return create(context, view);
	}
	

	/**
	 * Returns the cached child for id, or searches the root once and caches the result. The cast
	 * is unchecked, so asking for the wrong type fails with ClassCastException at the caller's
	 * assignment. An id that is not found caches null, and each later call searches again.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = rootView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public View getRootView() {
		return rootView;
	}
	
	// ---------------Text View---------------
	public BaseViewHolder2 setText2(int id, String text) {
		TextView textView = getView(id);
		textView.setText(text);
		return this;
	}
	
	// ---------------Image View---------------
	public BaseViewHolder2 setImageResource2(int id, int resId) {
		ImageView view = getView(id);
		view.setImageResource(resId);
		return this;
	}

	public BaseViewHolder2 setImageBitmap2(int id, Bitmap bitmap) {
		ImageView view = getView(id);
		view.setImageBitmap(bitmap);
		return this;
	}

	public BaseViewHolder2 setImageDrawable2(int id, Drawable drawable) {
		ImageView view = getView(id);
		view.setImageDrawable(drawable);
		return this;
	}
	
	// ---------------Background---------------
	public BaseViewHolder2 setBackgroundColor2(int id, int color) {
		View view = getView(id);
		view.setBackgroundColor(color);
		return this;
	}

	public BaseViewHolder2 setBackgroundResource2(int id, int backgroundRes) {
		View view = getView(id);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseViewHolder2 setTextColor2(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	@SuppressLint("NewApi")
	public BaseViewHolder2 setAlpha2(int viewId, float value) {
		// View.setAlpha exists from API 11; older releases get a zero-length animation whose end
		// state is kept.
		if (Build.VERSION.SDK_INT >= 11) {
			getView(viewId).setAlpha(value);
		} else {
			// Pre-honeycomb hack to set Alpha value
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			getView(viewId).startAnimation(alpha);
		}
		return this;
	}

	// ---------------Common---------------
	public BaseViewHolder2 setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// GONE also gives up the view's layout space, where INVISIBLE would leave a gap.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseViewHolder2 linkify(int viewId) {
		TextView view = getView(viewId);
		Linkify.addLinks(view, Linkify.ALL);
		return this;
	}

	public BaseViewHolder2 setTypeface(Typeface typeface, int... viewIds) {
		for (int viewId : viewIds) {
			TextView view = getView(viewId);
			view.setTypeface(typeface);
			// OR-ing keeps the existing paint flags and adds subpixel text positioning.
			view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		return this;
	}

	// ---------------Progress Bar---------------
	public BaseViewHolder2 setProgress2(int viewId, int progress) {
		ProgressBar view = getView(viewId);
		view.setProgress(progress);
		return this;
	}

	public BaseViewHolder2 setProgressAndMax(int viewId, int progress, int max) {
		ProgressBar view = getView(viewId);
		// Max goes first because ProgressBar clamps progress to the current max; progress 150 with
		// an old max of 100 would be stored as 100.
		view.setMax(max);
		view.setProgress(progress);
		return this;
	}

	// ---------------Progress Bar---------------
	public BaseViewHolder2 setMax2(int viewId, int max) {
		ProgressBar view = getView(viewId);
		view.setMax(max);
		return this;
	}

	// ---------------Tag---------------
	public BaseViewHolder2 setTag2(int viewId, Object tag) {
		View view = getView(viewId);
		view.setTag(tag);
		return this;
	}

	public BaseViewHolder2 setTagWithKey(int viewId, int key, Object tag) {
		View view = getView(viewId);
		// View.setTag(int, Object) requires key to be an application resource id and throws
		// otherwise.
		view.setTag(key, tag);
		return this;
	}

	// ---------------CheckBox---------------
	public BaseViewHolder2 setChecked2(int viewId, boolean checked) {
		// Checkable is an interface, so the cast is explicit; a view that does not implement it
		// throws ClassCastException here.
		Checkable view = (Checkable) getView(viewId);
		view.setChecked(checked);
		return this;
	}

	public BaseViewHolder2 setOnClickListener2(int viewId, OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}
	
	public BaseViewHolder2 setOnTouchListener2(int viewId, OnTouchListener listener){
		View view = getView(viewId);
		view.setOnTouchListener(listener);
		return this;
	}

	public BaseViewHolder2 setOnLongClickListener2(int viewId, OnLongClickListener listener){
		View view = getView(viewId);
		view.setOnLongClickListener(listener);
		return this;
	}

}

package com.ixvirex.sdk.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures full size, one a page, with a dot for each below; a tap closes it.
 */
public class DroiFeedbackImagePagerActivity extends AppCompatActivity {
	private static final String EXTRA_URIS = "uris";
	private static final String EXTRA_POSITION = "position";

	private List<Uri> uris;
	private LinearLayout guideGroup;

	static void show(Context context, ArrayList<Uri> uris, int position) {
		context.startActivity(new Intent(context, DroiFeedbackImagePagerActivity.class)
				.putParcelableArrayListExtra(EXTRA_URIS, uris).putExtra(EXTRA_POSITION, position));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.droi_feedback_imagepager_layout);
		uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
		guideGroup = findViewById(R.id.guideGroup);
		int width = getResources().getDimensionPixelSize(R.dimen.droi_feedback_guideview_width);
		int height = getResources().getDimensionPixelSize(R.dimen.droi_feedback_guideview_heigh);
		// One dot per picture, added as the only children of the guide row, so a dot's child index
		// matches its page index in selectDot.
		for (int i = 0; i < uris.size(); i++) {
			View dot = new View(this);
			dot.setBackgroundResource(R.drawable.droi_feedback_guide_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			// Half a dot's width of margin on each side puts neighbouring dots one dot-width
			// apart; for example, 8 px dots get 4 px left and 4 px right.
			params.leftMargin = params.rightMargin = width / 2;
			guideGroup.addView(dot, params);
		}
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new ImageAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The page listener only fires when the page changes, and starting on page 0 is no change,
		// so the first dot is marked by hand below.
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		pager.setCurrentItem(position);
		selectDot(position);
	}

	private void selectDot(int position) {
		for (int i = 0; i < guideGroup.getChildCount(); i++) {
			guideGroup.getChildAt(i).setSelected(i == position);
		}
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return uris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the ImageView itself, so identity is the
			// match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(DroiFeedbackImagePagerActivity.this);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any tap on a picture closes the whole pager.
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Full pictures are loaded at most at the screen's pixel size.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			DroiFeedback.getImageEngine().loadImage(DroiFeedbackImagePagerActivity.this, metrics.widthPixels,
					metrics.heightPixels, image, uris.get(position));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

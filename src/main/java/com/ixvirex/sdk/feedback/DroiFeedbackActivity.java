package com.ixvirex.sdk.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiFile;
import com.talletia.feedback.client.FeedbackLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback list screen that DroiFeedback.callFeedback opens: the user's feedback with the
 * replies, read through DroiFeedback.getReplyInBackground each time the screen shows. The title
 * bar's submit button opens the send form.
 */
public class DroiFeedbackActivity extends AppCompatActivity implements DroiFeedbackReplyListener {
	/**
	 * This is replaced only in onReplyResult, after a successful read.
	 */
	private final List<DroiFeedbackInfo> items = new ArrayList<>();
	private SwipeRefreshLayout refreshLayout;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.droi_feedback_activity_layout);
		setUpTitleBar(this, R.string.droi_feedback_topbar_title_text);
		findViewById(R.id.droi_feedback_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is refreshed by onResume when the user comes back from the send form.
				startActivity(new Intent(DroiFeedbackActivity.this, DroiFeedbackSendActivity.class));
			}
		});
		getLayoutInflater().inflate(R.layout.droi_feedback_reply_layout,
				(ViewGroup) findViewById(R.id.droi_feedback_container));
		refreshLayout = findViewById(R.id.droi_feedback_refresh_layout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe reports to the same onReplyResult as onResume.
				DroiFeedback.getReplyInBackground(DroiFeedbackActivity.this);
			}
		});
		ListView list = findViewById(android.R.id.list);
		list.setEmptyView(findViewById(R.id.droi_feedback_empty_layout));
		adapter = new ReplyAdapter();
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The spinner is shown before every load. onReplyResult hides it whether or not the read
		// succeeded.
		refreshLayout.setRefreshing(true);
		DroiFeedback.getReplyInBackground(this);
	}

	@Override
	public void onReplyResult(List<DroiFeedbackInfo> replies, DroiError error) {
		refreshLayout.setRefreshing(false);
		// On a failed read the list keeps the entries it already had.
		if (replies == null) {
			FeedbackLog.e("DroiFeedbackActivity", "Cannot read the feedback: " + error);
			return;
		}
		items.clear();
		items.addAll(replies);
		adapter.notifyDataSetChanged();
	}

	/** The title bar both screens share: its title, its colour when one is set, and back. */
	static void setUpTitleBar(final Activity activity, int title) {
		// With no colour set, the title bar keeps its background from the layout.
		if (FeedbackConfig.titleBarColor != null) {
			activity.findViewById(R.id.droi_feedback_title_bar)
					.setBackgroundColor(FeedbackConfig.titleBarColor.getDefaultColor());
		}
		((TextView) activity.findViewById(R.id.droi_feedback_topbar_title)).setText(title);
		activity.findViewById(R.id.droi_feedback_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/** One entry: its content, its pictures, and the reply or the no-reply text. */
	private class ReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so ids change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row still shows the previous entry, so every part of it is set again
			// below.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.droi_feedback_reply_item, parent, false);
			}
			DroiFeedbackInfo info = items.get(position);
			((TextView) view.findViewById(R.id.droi_feedback_content_textview)).setText((String) info.get("content"));
			String reply = (String) info.get("reply");
			// A null or empty reply counts as no reply. The reply text and the no-reply text are
			// never shown together.
			boolean replied = !TextUtils.isEmpty(reply);
			TextView replyView = view.findViewById(R.id.droi_feedback_reply_textview);
			replyView.setVisibility(replied ? View.VISIBLE : View.GONE);
			if (replied) {
				replyView.setText(getString(R.string.droi_feedback_reply_text, reply));
			}
			view.findViewById(R.id.droi_feedback_no_reply).setVisibility(replied ? View.GONE : View.VISIBLE);
			showPictures((ViewGroup) view.findViewById(R.id.droi_feedback_reply_item_contatiner), info);
			return view;
		}

		/** The entry's pictures that have an address; each opens the pager on itself. */
		private void showPictures(ViewGroup pictures, DroiFeedbackInfo info) {
			// A recycled row still holds the previous entry's pictures.
			pictures.removeAllViews();
			final ArrayList<Uri> uris = new ArrayList<>();
			Object images = info.get("images");
			// If "images" is not a list, no pictures are shown. Entries that are not DroiFile, or
			// that have no URI, are skipped. The index i therefore counts only the pictures in
			// uris, which is the list the pager gets.
			if (images instanceof List) {
				for (Object image : (List<?>) images) {
					if (image instanceof DroiFile && ((DroiFile) image).getUri() != null) {
						uris.add(((DroiFile) image).getUri());
					}
				}
			}
			pictures.setVisibility(uris.isEmpty() ? View.GONE : View.VISIBLE);
			for (int i = 0; i < uris.size(); i++) {
				ImageView picture = (ImageView) getLayoutInflater().inflate(R.layout.droi_feedback_reply_grid_item, pictures, false);
				// The thumbnail is sized by the grid item's layout width, and the default drawable
				// is shown until it loads.
				DroiFeedback.getImageEngine().loadThumbnail(DroiFeedbackActivity.this, picture.getLayoutParams().width,
						getResources().getDrawable(R.drawable.droi_feedback_image_default), picture, uris.get(i));
				// This is a per-picture copy of i, so each click opens the pager on its own
				// picture.
				final int index = i;
				picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DroiFeedbackImagePagerActivity.show(DroiFeedbackActivity.this, uris, index);
					}
				});
				pictures.addView(picture);
			}
		}
	}
}

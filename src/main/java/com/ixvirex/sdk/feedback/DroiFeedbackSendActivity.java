package com.ixvirex.sdk.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvirex.sdk.DroiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The send form: the feedback's content (required), a contact (an e-mail address or a phone
 * number, or none) and pictures picked through the system's picker, sent with
 * DroiFeedback.submitFeedbackInBackground. A picture opens in the image pager.
 */
public class DroiFeedbackSendActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Matched in onActivityResult to pick out the picker's answer.
	 */
	private static final int REQUEST_PICTURE = 1;

	private final ArrayList<Uri> pictures = new ArrayList<>();
	private EditText content;
	private EditText contact;
	private Button send;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.droi_feedback_activity_layout);
		DroiFeedbackActivity.setUpTitleBar(this, R.string.droi_feedback_commit_title);
		// The layout is shared with the list screen; its submit button is hidden because this form
		// has its own send button.
		findViewById(R.id.droi_feedback_submit_btn).setVisibility(View.GONE);
		getLayoutInflater().inflate(R.layout.droi_feedback_send_layout,
				(ViewGroup) findViewById(R.id.droi_feedback_container));
		content = findViewById(R.id.droi_feedback_content);
		contact = findViewById(R.id.droi_feedback_contact);
		send = findViewById(R.id.droi_feedback_send);
		if (FeedbackConfig.buttonBackground != null) {
			send.setBackground(FeedbackConfig.buttonBackground);
		}
		send.setOnClickListener(this);
		GridView grid = findViewById(R.id.droi_feedback_grid_view);
		adapter = new PictureAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DroiFeedbackImagePagerActivity.show(DroiFeedbackSendActivity.this, pictures, position);
			}
		});
	}

	/** The add-picture button's click (android:onClick in the layout): the system's picture picker. */
	public void onAddPicture(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or one without a uri adds nothing; the same picture picked twice is
		// kept twice.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			pictures.add(data.getData());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Content of only whitespace counts as empty and is refused.
		String text = content.getText().toString().trim();
		if (text.isEmpty()) {
			Toast.makeText(this, R.string.droi_feedback_error_text, Toast.LENGTH_SHORT).show();
			return;
		}
		String contactText = contact.getText().toString().trim();
		// An empty contact is allowed; anything else must match the e-mail or the phone pattern.
		if (!contactText.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(contactText).matches()
				&& !Patterns.PHONE.matcher(contactText).matches()) {
			Toast.makeText(this, R.string.droi_feedback_commit_contact_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		List<File> files = null;
		if (!pictures.isEmpty()) {
			files = new ArrayList<>();
			try {
				for (int i = 0; i < pictures.size(); i++) {
					// Picture i is always copied to droi_feedback_i, so each send overwrites the
					// previous copies; one unreadable picture stops the whole send.
					files.add(copyToCache(pictures.get(i), "droi_feedback_" + i));
				}
			} catch (IOException e) {
				Toast.makeText(this, R.string.droi_feedback_upload_image_failed, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Disabled while sending so the entry cannot be sent twice; it is only re-enabled on
		// failure, since success finishes the screen.
		send.setEnabled(false);
		send.setText(R.string.droi_feedback_commiting);
		DroiFeedback.submitFeedbackInBackground(text, contactText, files, new DroiFeedbackSendListener() {
			@Override
			public void onSendResult(boolean result, DroiError error) {
				if (result) {
					Toast.makeText(DroiFeedbackSendActivity.this, R.string.droi_feedback_commit_successful, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					send.setEnabled(true);
					send.setText(R.string.droi_feedback_send_button_text);
					Toast.makeText(DroiFeedbackSendActivity.this, R.string.droi_feedback_commit_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** A picked picture as a file the client can read. */
	private File copyToCache(Uri uri, String name) throws IOException {
		// An existing cache file with this name is overwritten.
		File file = new File(getCacheDir(), name);
		InputStream in = getContentResolver().openInputStream(uri);
		// A null stream is treated like a read failure.
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				// out is closed even when the copy fails, and in is closed even when the output
				// file cannot be created.
				out.close();
			}
		} finally {
			in.close();
		}
		return file;
	}

	/** The picked pictures, each with its delete button. */
	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.droi_feedback_send_grid_item, parent, false);
			}
			ImageView image = view.findViewById(R.id.droi_feedback_item_image);
			// The item view's layout height is the thumbnail size, so the grid item layout needs a
			// fixed height in pixels rather than a match or wrap value.
			DroiFeedback.getImageEngine().loadThumbnail(DroiFeedbackSendActivity.this, view.getLayoutParams().height,
					getResources().getDrawable(R.drawable.droi_feedback_image_default), image, pictures.get(position));
			// Views are reused, so the listener is set again on every bind to capture the position
			// this view shows now.
			view.findViewById(R.id.droi_feedback_item_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing shifts later pictures down one place; the refresh rebinds every
					// view so the listeners get the new positions.
					pictures.remove(position);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}

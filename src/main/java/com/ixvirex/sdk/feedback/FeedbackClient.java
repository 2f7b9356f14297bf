package com.ixvirex.sdk.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.TaskDispatcher;
import com.talletia.feedback.client.FeedbackLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends feedback as DroiFeedbackInfo objects through the DroiCore SDK and reads the replies back.
 * Background calls run on one "feedback" thread and answer on the main thread.
 */
public class FeedbackClient {
	/**
	 * Created lazily under getInstance's lock.
	 */
	private static FeedbackClient instance;

	final Context context;
	private String apiKey;
	/**
	 * Glide loads the pictures until setImageEngine replaces it.
	 */
	private ImageEngine imageEngine = new GlideEngine();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FeedbackClient(Context context) {
		// The application context is kept so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	/** One client per process; a later call only changes the key. */
	public static synchronized FeedbackClient getInstance(Context context, String apiKey) {
		if (instance == null) {
			instance = new FeedbackClient(context);
		}
		// Every call overwrites the key, so the last caller's key is used for all later entries.
		instance.setApiKey(apiKey);
		return instance;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setImageEngine(ImageEngine engine) {
		this.imageEngine = engine;
	}

	public ImageEngine getImageEngine() {
		return imageEngine;
	}

	public String getUserId() {
		return FeedbackConfig.userId;
	}

	/** Saves one entry; files that cannot be read are left out. The outcome is copied into error. */
	public boolean submitFeedback(String content, String contact, List<File> files, DroiError error) {
		DroiFeedbackInfo info = new DroiFeedbackInfo();
		info.put("content", content);
		info.put("contact", contact);
		info.put("userId", getUserId());
		info.put("apiKey", apiKey);
		// With null files the entry has no "images" field; unreadable files are logged and
		// skipped, so an entry may carry fewer images than given.
		if (files != null) {
			List<DroiFile> images = new ArrayList<>();
			for (File file : files) {
				try {
					images.add(new DroiFile(readBytes(file)));
				} catch (IOException e) {
					FeedbackLog.e("FeedbackClient", "Cannot read " + file + ": " + e);
				}
			}
			info.put("images", images);
		}
		DroiError result = info.save();
		// error may be null; the outcome is still returned.
		if (error != null) {
			error.setCode(result.getCode());
			error.setAppendedMessage(result.getAppendedMessage());
		}
		return result.isOk();
	}

	public void submitFeedbackInBackground(final String content, final String contact, final List<File> files,
			final DroiFeedbackSendListener listener) {
		// Runs on the "feedback" dispatcher, off the main thread, because save blocks.
		TaskDispatcher.getDispatcher("feedback").enqueueTask(new Runnable() {
			@Override
			public void run() {
				final DroiError error = new DroiError();
				final boolean result = submitFeedback(content, contact, files, error);
				// The result is posted to the main thread so listeners can touch views.
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSendResult(result, error);
						}
					});
				}
			}
		});
	}

	/** This user's entries, with the answers in "reply". */
	public List<DroiFeedbackInfo> getReply(DroiError error) {
		// Matches on userId alone, whatever apiKey an entry was sent with.
		return DroiQuery.Builder.newBuilder().query(DroiFeedbackInfo.class)
				.where(DroiCondition.eq("userId", getUserId())).build().runQuery(error);
	}

	public void getReplyInBackground(final DroiFeedbackReplyListener listener) {
		TaskDispatcher.getDispatcher("feedback").enqueueTask(new Runnable() {
			@Override
			public void run() {
				final DroiError error = new DroiError();
				final List<DroiFeedbackInfo> replies = getReply(error);
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onReplyResult(replies, error);
						}
					});
				}
			}
		});
	}

	/** Opens the feedback list screen. */
	public void callFeedback(Activity activity) {
		activity.startActivity(new Intent(activity, DroiFeedbackActivity.class));
	}

	private static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The whole file is read into memory before the upload.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

package com.ixvirex.sdk.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.TaskDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DroiFeedbackTest {

	@After
	public void tearDown() {
		// userId is static and would otherwise carry into the next test.
		FeedbackConfig.userId = null;
	}

	/** A message sent in the background is saved through FeedbackClient and read back as this user's entry. */
	@Test
	public void sentFeedbackIsSavedAndReadBack() throws Exception {
		DroiFeedback.initialize(RuntimeEnvironment.getApplication(), "key-1");
		// A fresh id each run, so entries saved under another user cannot count toward the single
		// reply expected.
		DroiFeedback.setUserId("fb-user-" + System.nanoTime());
		// Arrays let the anonymous listener hand its results out.
		final boolean[] sent = new boolean[1];
		final DroiError[] sendError = new DroiError[1];
		DroiFeedback.submitFeedbackInBackground("Pages load slowly", "me@example.org", new DroiFeedbackSendListener() {
			@Override
			public void onSendResult(boolean result, DroiError error) {
				sent[0] = result;
				sendError[0] = error;
			}
		});
		awaitFeedbackTasks();

		assertTrue(sent[0]);
		// An ok DroiError comes back even on success, so it must not be null.
		assertTrue(sendError[0].isOk());
		DroiError error = new DroiError();
		List<DroiFeedbackInfo> replies = DroiFeedback.getReply(error);
		assertTrue(error.isOk());
		assertEquals(1, replies.size());
		assertEquals("Pages load slowly", replies.get(0).get("content"));
		assertEquals("me@example.org", replies.get(0).get("contact"));
		assertEquals("key-1", replies.get(0).get("apiKey"));
	}

	/** callFeedback opens the list; a feedback sent from its form is listed without a reply, then with the reply. */
	@Test
	public void callFeedbackListsWhatTheFormSends() throws Exception {
		DroiFeedback.initialize(RuntimeEnvironment.getApplication(), "key-2");
		DroiFeedback.setUserId("fb-user-" + System.nanoTime());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DroiFeedback.callFeedback(host);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(DroiFeedbackActivity.class.getName(), opened.getComponent().getClassName());
		// The list is built from the intent callFeedback started, as the system would.
		ActivityController<DroiFeedbackActivity> list = Robolectric.buildActivity(DroiFeedbackActivity.class, opened).setup();
		// The list loads through the feedback dispatcher, so the empty view is checked only after
		// its tasks have run.
		awaitFeedbackTasks();
		DroiFeedbackActivity screen = list.get();
		View empty = screen.findViewById(R.id.droi_feedback_empty_layout);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(screen.getString(R.string.droi_feedback_no_feedback_text), ((TextView) empty).getText().toString());

		screen.findViewById(R.id.droi_feedback_submit_btn).performClick();
		DroiFeedbackSendActivity form = Robolectric.buildActivity(DroiFeedbackSendActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.droi_feedback_content)).setText("The video does not play");
		((EditText) form.findViewById(R.id.droi_feedback_contact)).setText("13800138000");
		// A picture from the system's picker, which opens full size in the pager.
		File picked = new File(form.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), new byte[]{1, 2, 3});
		form.onAddPicture(null);
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The picked file comes back as the picker's result.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		GridView grid = form.findViewById(R.id.droi_feedback_grid_view);
		// The first grid item opens the picture in the pager.
		grid.performItemClick(null, 0, 0);
		DroiFeedbackImagePagerActivity pager = Robolectric.buildActivity(DroiFeedbackImagePagerActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
		form.findViewById(R.id.droi_feedback_send).performClick();
		awaitFeedbackTasks();
		assertEquals(form.getString(R.string.droi_feedback_commit_successful), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		// Pausing and resuming reloads the list; the new entry shows once the dispatcher has run
		// the load.
		list.pause().resume();
		awaitFeedbackTasks();
		ListView items = screen.findViewById(android.R.id.list);
		assertEquals(1, items.getAdapter().getCount());
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("The video does not play",
				((TextView) item.findViewById(R.id.droi_feedback_content_textview)).getText().toString());
		assertEquals(View.VISIBLE, item.findViewById(R.id.droi_feedback_no_reply).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.droi_feedback_reply_textview).getVisibility());

		// The maker answers the entry.
		DroiFeedbackInfo sent = DroiFeedback.getReply(new DroiError()).get(0);
		// The picked picture is saved with the entry.
		assertEquals(1, ((List<?>) sent.get("images")).size());
		sent.put("reply", "Fixed in the next version");
		sent.save();
		list.pause().resume();
		awaitFeedbackTasks();
		item = items.getAdapter().getView(0, null, items);
		assertEquals(View.GONE, item.findViewById(R.id.droi_feedback_no_reply).getVisibility());
		assertEquals(screen.getString(R.string.droi_feedback_reply_text, "Fixed in the next version"),
				((TextView) item.findViewById(R.id.droi_feedback_reply_textview)).getText().toString());
	}

	/** The form refuses an empty content and a contact that is neither an e-mail address nor a phone number. */
	@Test
	public void formRefusesEmptyContentAndInvalidContact() throws Exception {
		DroiFeedback.initialize(RuntimeEnvironment.getApplication(), "key-3");
		DroiFeedback.setUserId("fb-user-" + System.nanoTime());
		DroiFeedbackSendActivity form = Robolectric.buildActivity(DroiFeedbackSendActivity.class).setup().get();
		EditText content = form.findViewById(R.id.droi_feedback_content);
		EditText contact = form.findViewById(R.id.droi_feedback_contact);
		View send = form.findViewById(R.id.droi_feedback_send);

		// Content of blanks only counts as empty.
		content.setText("   ");
		send.performClick();
		assertEquals(form.getString(R.string.droi_feedback_error_text), ShadowToast.getTextOfLatestToast());

		content.setText("Crashes on start");
		contact.setText("not a contact");
		send.performClick();
		assertEquals(form.getString(R.string.droi_feedback_commit_contact_invalid), ShadowToast.getTextOfLatestToast());

		// Waiting on the dispatcher first means a send started by either click would already have
		// saved something.
		awaitFeedbackTasks();
		assertFalse(form.isFinishing());
		assertTrue(DroiFeedback.getReply(new DroiError()).isEmpty());
	}

	/** The "feedback" dispatcher runs one task at a time: once this marker has run, those before it have too. */
	private static void awaitFeedbackTasks() throws InterruptedException {
		// Ten seconds at most; the main looper is then idled so callbacks posted by those tasks
		// run too.
		final CountDownLatch done = new CountDownLatch(1);
		TaskDispatcher.getDispatcher("feedback").enqueueTask(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}
}

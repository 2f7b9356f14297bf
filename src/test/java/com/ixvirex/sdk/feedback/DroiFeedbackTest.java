package com.ixvirex.sdk.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.TaskDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DroiFeedbackTest {

	@After
	public void tearDown() {
		FeedbackConfig.userId = null;
	}

	/** A message sent in the background is saved through FeedbackClient and read back as this user's entry. */
	@Test
	public void sentFeedbackIsSavedAndReadBack() throws Exception {
		DroiFeedback.initialize(RuntimeEnvironment.getApplication(), "key-1");
		DroiFeedback.setUserId("fb-user-" + System.nanoTime());
		final boolean[] sent = new boolean[1];
		final DroiError[] sendError = new DroiError[1];
		DroiFeedback.submitFeedbackInBackground("Pages load slowly", "me@example.org", new DroiFeedbackSendListener() {
			@Override
			public void onSendResult(boolean result, DroiError error) {
				sent[0] = result;
				sendError[0] = error;
			}
		});
		// The "feedback" dispatcher runs one task at a time: once this marker has run, the send has too.
		final CountDownLatch done = new CountDownLatch(1);
		TaskDispatcher.getDispatcher("feedback").enqueueTask(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(sent[0]);
		assertTrue(sendError[0].isOk());
		DroiError error = new DroiError();
		List<DroiFeedbackInfo> replies = DroiFeedback.getReply(error);
		assertTrue(error.isOk());
		assertEquals(1, replies.size());
		assertEquals("Pages load slowly", replies.get(0).get("content"));
		assertEquals("me@example.org", replies.get(0).get("contact"));
		assertEquals("key-1", replies.get(0).get("apiKey"));
	}
}

package com.braranor.commontools.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Keeps each event and the thread it was delivered on.
     */
    static class Listener {
        final List<BusEventData> events = new ArrayList<>();
        Thread thread;

        @Subscribe
        public void onEvent(BusEventData data) {
            events.add(data);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void postReachesRegisteredSubscriberOnMainThreadOnly() throws Exception {
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        try {
            // Otto delivers on the posting thread before post returns, so the event is already
            // recorded below.
            EventBus.getInstance().post(new BusEventData(MessageCodes.CODE_256).putStringExtra("k", "v"));
            assertEquals("v", listener.events.get(0).getExtra().getString("k"));
            assertEquals(Looper.getMainLooper().getThread(), listener.thread);

            // The bus uses Otto's main-thread enforcer: it does not hop threads, it refuses.
            final AtomicReference<Throwable> error = new AtomicReference<>();
            Thread background = new Thread(() -> {
                try {
                    EventBus.getInstance().post(new BusEventData(MessageCodes.CODE_257));
                } catch (Throwable t) {
                    error.set(t);
                }
            });
            background.start();
            // join makes the thread's write to error visible here and ensures the post has
            // finished.
            background.join();
            assertTrue(error.get() instanceof IllegalStateException);
            // The refused post reached no subscriber.
            assertEquals(1, listener.events.size());
        } finally {
            // The bus is a shared singleton: unregistering stops this listener from receiving
            // other tests' events.
            EventBus.getInstance().unregister(listener);
        }
    }
}

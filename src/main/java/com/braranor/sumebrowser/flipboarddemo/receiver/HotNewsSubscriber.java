/*
 * Observable source for the hot-news load: on subscribe it builds a JSON filter for items timed at
 * or before now in UTC, runs the receiver's blocking fetch, and emits the response once, or an
 * error when the fetch returned null.
 */
package com.braranor.sumebrowser.flipboarddemo.receiver;

import com.braranor.homeview.newslist.util.NewsTimeFormatter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.ResponseBody;

import retrofit2.Response;

final class HotNewsSubscriber implements ObservableOnSubscribe {

    private final HotNewsReceiver receiver;

    private HotNewsSubscriber(HotNewsReceiver ref) {
        receiver = ref;
    }

    public static ObservableOnSubscribe create(HotNewsReceiver ref) {
        return new HotNewsSubscriber(ref);
    }

    @Override
    public void subscribe(ObservableEmitter subscriber) throws Exception {
        String where = "{\"Time\":{\"$lte\":\"" + NewsTimeFormatter.formatNowUtc() + "\"}}";
        Response<ResponseBody> response = receiver.fetchHourlyNews(where);
        if (response != null) {
            subscriber.onNext(response);
        } else {
            subscriber.onError(new Throwable("no hourly news response"));
        }
    }
}

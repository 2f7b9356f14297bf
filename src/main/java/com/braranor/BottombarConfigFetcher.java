/*
 * Adapts the bottom bar config request to RxJava: each subscription passes its emitter, with the
 * stored manager and timestamp, to HomeDataManager.emitBottombarConfig, which runs the request and
 * emits the response.
 */
package com.braranor;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.ResponseBody;

import retrofit2.Response;

final class BottombarConfigFetcher implements ObservableOnSubscribe<Response<ResponseBody>> {

    private final HomeDataManager homeDataManager;
    private final long timestamp;

    private BottombarConfigFetcher(HomeDataManager homeDataManager, long timestamp) {
        this.homeDataManager = homeDataManager;
        this.timestamp = timestamp;
    }

    public static ObservableOnSubscribe<Response<ResponseBody>> create(HomeDataManager homeDataManager, long timestamp) {
        return new BottombarConfigFetcher(homeDataManager, timestamp);
    }

    @Override
    public void subscribe(ObservableEmitter<Response<ResponseBody>> emitter) throws Exception {
        // The request blocks on whichever thread the subscription runs on.
        HomeDataManager.emitBottombarConfig(homeDataManager, timestamp, emitter);
    }
}

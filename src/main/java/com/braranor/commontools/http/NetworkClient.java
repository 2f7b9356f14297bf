package com.braranor.commontools.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Asynchronous HTTP calls on the shared client of {@link HttpManager}.
 * <p>
 * A {@link TextCallback} gets the body as a string on the main thread, since its callers update
 * views. A {@link RawCallback} gets the response on OkHttp's thread, so it can stream the body.
 * A non-2xx status counts as an error for both.
 */
public class NetworkClient {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private static volatile NetworkClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * GET; the callback may be null when only the hit matters.
     */
    public void getAsync(String url, TextCallback callback) {
        Request request = new Request.Builder().url(url).build();
        enqueue(request, callback);
    }

    /**
     * POSTs the JSON string; a null json sends an empty body.
     */
    public void postJson(String url, String json, TextCallback callback) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json);
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    public void postText(String url, String text, TextCallback callback) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, text);
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    /**
     * POSTs the stream's bytes as the request body and closes the stream once they are sent.
     */
    public void uploadFileAsync(String url, final InputStream inputStream, TextCallback callback) {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MEDIA_TYPE_STREAM;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(inputStream);
                try {
                    sink.writeAll(source);
                } finally {
                    source.close();
                }
            }
        };
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    public void getRaw(String url, final RawCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(request, new IOException("Unexpected HTTP code " + response.code()));
                    return;
                }
                callback.onResponse(response);
            }
        });
    }

    private void enqueue(final Request request, final TextCallback callback) {
        HttpManager.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(request, new IOException("Unexpected HTTP code " + response.code()), callback);
                        return;
                    }
                    String text = response.body().string();
                    deliverResponse(text, callback);
                } catch (IOException e) {
                    deliverError(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Request request, final Exception e, final TextCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void deliverResponse(final String text, final TextCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(text);
            }
        });
    }
}

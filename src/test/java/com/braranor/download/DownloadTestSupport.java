package com.braranor.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.notify.ProgressNotification;
import com.braranor.download.util.SystemServiceHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Sets up the download engine on the test's Application (Wi-Fi up, storage mounted, a fresh
 * store) and drops the statics that would keep the previous test's Application.
 */
public final class DownloadTestSupport {
    private DownloadTestSupport() {
    }

    public static void start(Application app) {
        reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // free space for the worker's checks (Robolectric's StatFs reports none by default)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(saveDir(), 100000, 100000, 100000);
        DownloadManager.getInstance().init(app);
    }

    public static String saveDir() {
        return new java.io.File(Environment.getExternalStorageDirectory(), "Download").getPath();
    }

    public static void reset() {
        drop(DownloadManager.class, "instance");
        drop(ProgressNotification.class, "instance");
        drop(SystemServiceHelper.class, "notificationManagerRef");
        drop(SystemServiceHelper.class, "connectivityManagerRef");
    }

    /** Runs the service the last startService asked for (its queue runs on its own thread). */
    public static ServiceController<DownloadService> runService(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null || !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("DownloadService was not started: " + started);
        }
        return Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    /**
     * Stops the queue and waits for the workers, so none of them writes into the next test's store.
     * The file server stops last: a connection that it accepts while stopping is never closed, and
     * a worker on it would wait out its read timeout.
     */
    public static void stop(ServiceController<DownloadService> service, FileServer server) {
        if (service != null) {
            service.destroy();
        }
        if (server != null) {
            server.openGate();
        }
        try {
            Field pool = DownloadWorker.class.getDeclaredField("pool");
            pool.setAccessible(true);
            ThreadPoolExecutor workers = (ThreadPoolExecutor) pool.get(null);
            await(() -> workers.getActiveCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    public static EDownloadInfo row(long id) {
        return DownloadManager.getInstance().getDownloadInfoDao().load(id);
    }

    public static Intent action(Context context, String action, long id) {
        Intent intent = new Intent(action);
        intent.setClassName(context.getPackageName(), "com.braranor.download.notify.DownloadReceiver");
        intent.putExtra("download_id", (int) id);
        return intent;
    }

    /** Waits for the engine's own threads, running the main looper meanwhile (its broadcasts). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static byte[] content(int size) {
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) {
            body[i] = (byte) (i * 31 + i / 251);
        }
        return body;
    }

    private static void drop(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Serves one body on loopback (any path), honouring "Range: bytes=a-b" and "bytes=a-". With a
     * gate set, a whole-body answer stops after its first 16 KiB until the gate opens, and then
     * either goes on or, with breakAtGate, drops the connection.
     */
    public static final class FileServer {
        static final int FIRST_CHUNK = 16 * 1024;
        final byte[] body;
        final String type;
        final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        volatile CountDownLatch gate;
        volatile boolean breakAtGate;
        private final HttpServer http;

        FileServer(byte[] body, String type) throws IOException {
            this.body = body;
            this.type = type;
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }

        String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        void openGate() {
            CountDownLatch g = gate;
            if (g != null) {
                g.countDown();
            }
        }

        void stop() {
            http.stop(0);
        }

        private void serve(HttpExchange ex) throws IOException {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            ex.getResponseHeaders().add("Content-Type", type);
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            OutputStream out;
            if (range != null) {
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                int start = Integer.parseInt(bounds[0]);
                int end = bounds[1].isEmpty() ? body.length - 1 : Integer.parseInt(bounds[1]);
                ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                ex.sendResponseHeaders(206, end - start + 1);
                out = ex.getResponseBody();
                out.write(body, start, end - start + 1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                out = ex.getResponseBody();
                out.write(body, 0, FIRST_CHUNK);
                out.flush();
                CountDownLatch g = gate;
                if (g != null) {
                    try {
                        g.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (breakAtGate) {
                        ex.close();
                        return;
                    }
                }
                out.write(body, FIRST_CHUNK, body.length - FIRST_CHUNK);
            }
            out.close();
        }
    }
}

/*
 * Runs a batch of network measurement tasks described by a JSON spec and returns one JSON result
 * per run. runSpecTasks checks the spec's expiry, then sends each item to an HTTP(S), TCP, UDP,
 * DNS, ping or traceroute probe based on its numeric type, repeating it as many times as the
 * item's Timing says. Each probe first fills a result with the task ID, an issue timestamp in
 * epoch seconds and -1 placeholders. It then replaces them with measured millisecond timings and a
 * ClientStatus code. Ping and traceroute share runPing, which runs the system ping binary and
 * reports failures through an AtomicInteger; probes keep all state in locals and run one after
 * another on the caller's thread.
 */
package com.ixvirex.sdk.core.priv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.ixvirex.sdk.core.TaskDispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;

/**
 * Holds only static probe logic; the type constants below are the codes matched against each
 * task's Type field and echoed back in each result's Type.
 */
@SuppressWarnings("WeakerAccess")
public class NetworkProbe {
    
    /**
     * An item whose Type matches none of these codes is skipped silently by runSpecTasks and
     * produces no result.
     */
    private static final int TYPE_HTTP = 0x80;
    private static final int TYPE_HTTPS = 0x81;
    private static final int TYPE_TCP = 0x82;
    private static final int TYPE_UDP = 0x83;
    private static final int TYPE_DNS = 0x84;
    private static final int TYPE_PING = 0x85;
    private static final int TYPE_TRACEROUTE = 0x86;
    
    /**
     * Has no state; every probe entry point is static, so no instance is needed to run tasks.
     */
    public NetworkProbe() {

    }

    /**
     * Maps a DNS record class code to its mnemonic for the answer JSON; any code not listed comes
     * back as its decimal string, so Class is never empty.
     */
    private static String getClazName(int clz) {
        switch (clz) {
            case 1: return "IN";
            case 3: return "CH";
            case 4: return "HS";
            case 254: return "NONE";
            case 255: return "ANY";
            default: return String.valueOf(clz);
        }
    }

    /**
     * Runs one echo request through /system/bin/ping and returns its raw stdout, or null with the
     * reason left in stat: 0 on success, -10 when the binary is absent, -2 for other exceptions.
     * to is the reply wait in seconds passed to -W; a positive ttl becomes -t and zero or below
     * omits it. stat is reset first so callers can reuse one counter across calls.
     */
    private static String runPing(String targetIP, int to, int ttl, AtomicInteger stat){
        try {
            stat.set(0);
            File fnew=new File("/system/bin/ping");
            if(fnew.exists()== false){
                // ping binary not available
                stat.set(-10);
                return null;
            }
            String cmd;
            // The overall wait gives ping five seconds beyond its own -W limit; for to = 5 the
            // loop below allows (5 + 5) * 1000 = 10000 ms before the process is destroyed.
            long mto = (to+5)*1000; //ms

            String sttl = "";
            // When ttl is not positive sttl stays empty, leaving two adjacent spaces in the
            // command; Runtime.exec(String) splits on whitespace, so no empty argument reaches
            // ping.
            if(ttl > 0) sttl = String.format(Locale.ENGLISH,"-t %d",ttl);

            cmd="/system/bin/ping -c 1 -W %d %s %s";
            cmd=String.format(Locale.ENGLISH,cmd,to,sttl,targetIP);
            // exec returns at once; the reader task and the polling loop below decide when output
            // is complete.
            Process process = Runtime.getRuntime().exec(cmd);
            final InputStreamReader reader = new InputStreamReader (process.getInputStream());
            final BufferedReader bufferedReader = new BufferedReader(reader);
            final AtomicBoolean bok = new AtomicBoolean(false);
            final AtomicReference<StringBuilder> sb = new AtomicReference<>(new StringBuilder());

            // collect the ping output in the background
            TaskDispatcher.getDispatcher("a_pm").enqueueTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The reader runs on the dispatcher so this thread can enforce the
                        // deadline while readLine blocks; reading ends when ping closes stdout, on
                        // exit or when destroyed, and any read error just ends collection.
                        StringBuilder isb = sb.get();
                        for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                            isb.append(line);
                            isb.append("\n");
                        }
                    } catch (Exception e) {
                    }

                    // Set even after a read error, so the waiting loop stops polling as soon as
                    // the reader is done.
                    bok.set(true);
                }
            });


            long ss = SystemClock.elapsedRealtime();
            // Polls every 500 ms until the reader finishes or the limit runs out, so the returned
            // text can be partial if ping was still running at the deadline.
            while( (SystemClock.elapsedRealtime()- ss) < mto && bok.get() == false) {
                Thread.sleep(500);
            }
            // Stops ping if it is still running; for a process that already exited this has no
            // effect.
            process.destroy();
            // Whatever the buffer holds is returned even when the deadline cut the reader short,
            // and stat stays 0 in that case.
            return sb.get().toString();
        } catch (UnknownHostException e) {
            stat.set(-7);
        } catch (Exception e) {
            stat.set(-2);
        }
        return null;
    }

    /**
     * Returns the results of every item in spec.STSpec, or null when the spec has expired or no
     * probe kept a result. A missing STSpec, Expired, Item, Type or Timing throws JSONException to
     * the caller rather than skipping the item. The call blocks for the combined duration of all
     * probes.
     */
    public static JSONArray runSpecTasks(JSONObject spec) throws JSONException {
        JSONObject stSpec = spec.getJSONObject("STSpec");
        long expire = stSpec.getLong("Expired");
        JSONArray result = null;
        // Expired is compared in epoch seconds; with Expired = 1000, a current time of 999 s runs
        // the tasks, while 1000 s runs none and returns null.
        if (((new Date().getTime()/1000) < expire)) {
            JSONArray array = stSpec.getJSONArray("Item");
            int count = array.length();
            result = new JSONArray();
            for (int i=0; i<count; i++) {
                JSONObject obj = array.getJSONObject(i);
                int type = obj.getInt("Type");
                int timing = obj.getInt("Timing");
                // Each item runs Timing times back to back, giving up to Timing results with the
                // same TaskID; a Timing of zero or below runs nothing.
                for (int j=0; j<timing; j++) {
                    JSONObject prObj = null;
                    switch (type) {
                        case TYPE_HTTPS:
                            prObj = probeHttp(obj, true);
                            break;
                        case TYPE_HTTP:
                            prObj = probeHttp(obj, false);
                            break;
                        case TYPE_TCP:
                            prObj = probeTcp(obj);
                            break;
                        case TYPE_UDP:
                            prObj = probeUdp(obj);
                            break;
                        case TYPE_DNS:
                            prObj = probeDns(obj);
                            break;
                        case TYPE_PING:
                            prObj = probePing(obj);
                            break;
                        case TYPE_TRACEROUTE:
                            prObj = probeTraceroute(obj);
                            break;
                    }
                    // Probes return null when they discard a sample, for example a phase over its
                    // timeout, so only kept results are appended.
                    if (prObj != null) {
                        result.put(prObj);
                    }
                }
            }
            // An empty batch is reported as null, the same value as an expired spec.
            if(result.length()==0) {
                result=null;
            }
        }
        return result;
    }

    /**
     * Fetches task.URL with Method, optional decoded Payload and Headers, and reports status,
     * redirect count, sizes, resolved IP and phase timings in ms. Transport failures still return
     * a result with a negative ClientStatus and the -1 placeholders. The result is null only when
     * a measured phase exceeds the timeout or the placeholders cannot be written. Timings come
     * from elapsedRealtime around the call, socket event callbacks and a network interceptor.
     */
    private static JSONObject probeHttp(final JSONObject task, boolean isHttps) {
        JSONObject result = new JSONObject();
        try {
            // These placeholders are what failure paths return, since they never replace the Time
            // object; SSL appears only for HTTPS.
            result.put("Type", isHttps ? TYPE_HTTPS : TYPE_HTTP);
            result.put("TaskID", task.getString("TaskID"));
            result.put("IssuedTimestamp", new Date().getTime()/1000);
            result.put("HttpStatus", -1);
            result.put("Redirect", -1);
            result.put("ULSize", -1);
            result.put("DLSize", -1);
            result.put("IP", "");
            JSONObject timeObj = new JSONObject();
            if (isHttps) {
                timeObj.put("SSL", -1);
            }
            timeObj.put("DNS", -1);
            timeObj.put("R", -1);
            timeObj.put("Connect", -1);
            timeObj.put("Req", -1);
            timeObj.put("TTFB", -1);
            timeObj.put("Res", -1);
            timeObj.put("RTT", -1);

            result.put("Time", timeObj);
            try {
                // Holders are needed because the anonymous listener and interceptor below can
                // capture only effectively final locals; -1 means the event was never seen.
                final AtomicInteger redirectCount = new AtomicInteger(0);
                final long startTime = System.currentTimeMillis();
                final AtomicLong fstRespTime = new AtomicLong(-1);
                final AtomicLong fstConnTime = new AtomicLong(-1);
                final AtomicLong sndConnTime = new AtomicLong(-1);
                final AtomicLong fstSSLTime = new AtomicLong(-1);
                final AtomicLong sndSSLTime = new AtomicLong(-1);
                byte[] reqDataBuff = null;
                // Starts as the task URL and is replaced by the interceptor with the URL of the
                // last non-302 hop, which the DNS lookup after the transfer resolves.
                final AtomicReference<String> url = new AtomicReference<String>(task.getString("URL"));

                // fst fields hold the end and snd fields the start of each phase, so a duration is
                // fst - snd; each callback overwrites its value, so with several connections, e.g.
                // across redirects, the last one reported wins.
                SslOkHttpFactory.SocketEventListener sl = new SslOkHttpFactory.SocketEventListener() {
                    @Override
                    public void onConnectStart() {
                        sndConnTime.set(SystemClock.elapsedRealtime());
                    }

                    @Override
                    public void onConnectEnd() {
                        fstConnTime.set(SystemClock.elapsedRealtime());
                    }

                    @Override
                    public void onSslHandshakeStart() {
                        sndSSLTime.set(SystemClock.elapsedRealtime());
                    }

                    @Override
                    public void onSslHandshakeEnd() {
                        fstSSLTime.set(SystemClock.elapsedRealtime());
                    }
                };

                // A null KeyStore makes the factory use the platform's installed CA certificates.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                TrustManager[] tms = factory.getTrustManagers();
                // The tracking SSL factory is installed only when the default setup yields exactly
                // one X509TrustManager; otherwise OkHttp's own SSL factory is used, no handshake
                // callbacks fire and SSL stays unset.
                X509TrustManager manager = tms.length == 1 && tms[0] instanceof X509TrustManager ? (X509TrustManager) tms[0] : null;



                // Timeout is in seconds, defaults to 60 and applies to connect, read and write
                // separately; it also sets the per-phase ceiling costTm below.
                int timeoutSeconds = task.has("Timeout") ? task.getInt("Timeout") : 60;
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .socketFactory(new SslOkHttpFactory.TrackingSocketFactory(sl))
                        .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // As a network interceptor this runs once per network request, including
                        // each redirect hop OkHttp follows. Only 302 counts as a redirect; other
                        // codes take the else branch. A non-302 response seen after at least one
                        // 302 records fstRespTime, so R spans from request start to that response;
                        // without a redirect it stays -1.
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        if (response.code() == 302) {
                            redirectCount.set(redirectCount.get() + 1);
                        } else {
                            if (redirectCount.get() > 0) {
                                fstRespTime.set(SystemClock.elapsedRealtime());
                            }
                            url.set(request.url().toString());
                        }
                        return response;
                    }
                });

                if (manager != null) {
                    builder = builder.sslSocketFactory(new SslOkHttpFactory.TrackingSslSocketFactory(sl), manager);
                }

                OkHttpClient client = builder.build();
                // Method is upper-cased, so "post" works; only POST sends a body, and only when
                // Payload is present and non-empty.
                String method = task.getString("Method").toUpperCase();
                byte[] reqData = null;
                if (method.equals("POST") && task.has("Payload")) {
                    String streq = task.getString("Payload");
                    if ((streq != null) && (streq.length() > 0)) {
                        // reqDataBuff keeps the decoded bytes for ULSize; other methods report
                        // ULSize 0.
                        reqData = Codec.decode(streq);
                        reqDataBuff = reqData;
                    }
                }
                // With a null body OkHttp rejects methods that require one, such as POST without
                // Payload; the IllegalArgumentException is reported as ClientStatus -2.
                RequestBody reqb = reqData == null ? null : RequestBody.create(MediaType.parse("application/octet-stream"), reqData);

                Request.Builder reqBuilder = new Request.Builder().url(url.get()).method(method, reqb);
                // Header values must be JSON strings; addHeader appends, so a key that OkHttp also
                // sets can appear twice.
                if (task.has("Headers")) {
                    JSONObject headers = task.getJSONObject("Headers");
                    Iterator<String> it = headers.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = headers.getString(key);
                        reqBuilder.addHeader(key, value);
                    }
                }
                if (reqData != null) {
                    reqBuilder.addHeader("Content-Length", String.valueOf(reqData.length));
                }

                // reqTime to respTime covers DNS, connect, TLS, upload and waiting for headers
                // across every redirect, so TTFB here includes all earlier phases.
                long reqTime = SystemClock.elapsedRealtime();
                Response httpResp = client.newCall(reqBuilder.build()).execute();
                long respTime = SystemClock.elapsedRealtime();
                byte[] respData;
                ResponseBody body = httpResp.body();
                try {
                    // ExpectedSize caps the body bytes read; absent or -1 reads to end of stream.
                    // With ExpectedSize 10000 and 8192-byte reads, the first read keeps 8192, the
                    // second is trimmed to 10000 - 8192 = 1808, and the loop ends without draining
                    // the rest.
                    int expectedSize = task.has("ExpectedSize") ? task.getInt("ExpectedSize") : -1;
                    // A negative ExpectedSize other than -1 makes this constructor throw
                    // IllegalArgumentException, reported as -2; zero reads nothing and skips the
                    // size check.
                    ByteArrayOutputStream bos = expectedSize == -1 ? new ByteArrayOutputStream() : new ByteArrayOutputStream(expectedSize);
                    InputStream in = body.byteStream();
                    byte[] buff = new byte[8192];
                    int read = 0;
                    int reads;
                    // read returns -1 at end of stream, and a return of 0 also ends the loop.
                    while ((expectedSize == -1 || read < expectedSize) && (reads = in.read(buff)) > 0) {
                        if (expectedSize > 0) {
                            int left = expectedSize - read;
                            if (left <= reads) {
                                reads = left;
                            }
                        }
                        bos.write(buff, 0, reads);
                        read += reads;
                    }
                    respData = bos.toByteArray();

                    //对ExpectedSize为-1的不作判断
                    if (expectedSize > 0 && (respData == null || respData.length != expectedSize)) {
                        result.put("ClientStatus", -6);
                    } else if (task.has("MD5") && !task.getString("MD5").equals(Codec.encode(Codec.md5(respData)))) {
                        result.put("ClientStatus", -5);
                    } else {
                        result.put("ClientStatus", 0);
                    }
                } finally {
                    // Closing the body releases the connection even when reading or checking
                    // threw.
                    if (body != null) {
                        try {body.close();} catch (Exception ignore) {}
                    }
                }
                // end marks the finish of the body read, before the extra DNS lookup, so Res and
                // RTT exclude that lookup.
                long end = SystemClock.elapsedRealtime();
                URI uri = new URI(url.get());
                long dnsStartTm = SystemClock.elapsedRealtime();
                // DNS is timed as a separate lookup of the final URL's host after the transfer,
                // not the lookup OkHttp made; IP comes from this lookup too.
                InetAddress destAddress=InetAddress.getByName(uri.getHost());
                long dnsTime=SystemClock.elapsedRealtime()-dnsStartTm;
                // costTm is the ceiling in ms for each phase; any phase over it discards the
                // sample. For Timeout 10, a TTFB of 12000 ms exceeds 10000 and the probe returns
                // null.
                long costTm = (timeoutSeconds * 1000);
                // Without a redirect fstRespTime is -1, so e.g. -1 - 5000 is negative and R
                // becomes -1.
                long redirectTime = fstRespTime.get() - reqTime;
                if(redirectTime < 0) {
                    redirectTime = -1;
                }
                else if(redirectTime > costTm) {
                    return null;
                }

                // With no callbacks both values are -1 and the difference is 0, so Connect reads
                // 0; with only the start recorded it goes negative and becomes -1.
                long connTime = fstConnTime.get() - sndConnTime.get();
                if(connTime < 0) {
                    connTime = -1;
                }
                else if(connTime > costTm) {
                    return null;
                }

                // SSL is computed only when a handshake end was seen and is written later only
                // when strictly positive, so a plain HTTP result has no SSL key.
                long sslTime = -1;
                if(fstSSLTime.get()!= -1) {
                    sslTime = fstSSLTime.get() - sndSSLTime.get();
                    if(sslTime < 0){
                        sslTime = -1;
                    }
                    else if (sslTime > costTm) {
                        return null;
                    }
                }


                if(dnsTime < 0 || dnsTime > costTm  )  {
                    if(dnsTime < 0){
                        dnsTime = -1;
                    }
                    else {

                        return null;
                    }
                }
                long ttfb = respTime - reqTime;
                if(ttfb < 0){
                    ttfb = -1;
                }
                else if(ttfb > costTm) {
                    return null;
                }
                // Res is the body read duration, from headers received to the end of reading.
                long resTime = end - respTime;

                if(resTime< 0 ) resTime = -1;

                // retime replaces the placeholder Time object, so a key not written here, such as
                // SSL, is absent rather than -1.
                JSONObject retime = new JSONObject();

                // RTT spans request start to the end of the body read and, unlike the phases, has
                // no ceiling check.
                long rtt = end - reqTime;
                result.put("HttpStatus", httpResp.code());
                result.put("Redirect", redirectCount.get());
                result.put("ULSize", reqDataBuff == null ? 0 : reqDataBuff.length);
                result.put("DLSize", respData == null ? 0 : respData.length);
                result.put("IP", destAddress.getHostAddress());
                if(sslTime > 0) {
                     retime.put("SSL", sslTime);
                }
                retime.put("DNS",dnsTime);
                retime.put("R",redirectTime);
                retime.put("Connect",connTime);
                // Upload is not timed apart from the other phases, so Req is always -1 for HTTP.
                retime.put("Req",-1);
                retime.put("TTFB",ttfb);
                retime.put("Res",resTime);
                retime.put("RTT",rtt);

                result.put("Time", retime);
                return result;
            } catch (JSONException e) {
                // A JSONException inside the probe, such as a missing URL or Method or a
                // non-string header, gives -8 with the placeholders kept.
                result.put("ClientStatus", -8);
                return result;
            } catch (OutOfMemoryError ex) {
                // -9 reports running out of memory, e.g. while buffering a large body; a
                // NoSuchMethodError is folded into -2.
                result.put("ClientStatus", -9);
                return result;
            } catch (NoSuchMethodError ex1) {
                result.put("ClientStatus", -2);
                return result;
            } catch (Exception e) {
                // Timeouts give -1, unknown hosts -7, and everything else, including URI parsing
                // and TLS errors, -2.
                if (e instanceof SocketTimeoutException) {
                    result.put("ClientStatus", -1);
                } else  if (e instanceof UnknownHostException  ) {
                    result.put("ClientStatus", -7);
                } else {
                    result.put("ClientStatus", -2);
                }
                return result;
            }
        } catch (JSONException e) {
        }
        // Reached only when writing the placeholders or reading TaskID fails, so no result is
        // recorded.
        return null;
    }

    /**
     * Maps the record types the DNS probe reports to mnemonics; any other type comes back as its
     * decimal string.
     */
    private static String getRRTypeName(int type) {
        switch (type) {
            case 1: return "A";
            case 5: return "CNAME";
            case 28: return "AAAA";
            default: return String.valueOf(type);
        }
    }
    
    /**
     * Opens a TCP connection to Host:Port, optionally writes the decoded Payload, then reads until
     * ExpectedSize bytes arrive or the peer closes, timing DNS, connect, upload, first byte and
     * read. A missing Timeout throws before the inner try and yields null. A missing Host, Port or
     * ExpectedSize is caught inside and reported as ClientStatus -2.
     */
    private static JSONObject probeTcp(JSONObject task) {
        JSONObject result = new JSONObject();
        try {
            result.put("Type", TYPE_TCP);
            result.put("TaskID", task.getString("TaskID"));
            result.put("IssuedTimestamp", new Date().getTime()/1000);
            result.put("DLSize", -1);
            // Starts at 0 and is overwritten only by failures, so a peer that closes early still
            // gives 0 with a smaller DLSize.
            result.put("ClientStatus", 0);
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
            timeObj.put("Connect", -1);
            timeObj.put("Req", -1);
            timeObj.put("TTFB", -1);
            timeObj.put("Res", -1);
            timeObj.put("RTT", -1);
            result.put("Time", timeObj);
       
            // The ms value serves as connect timeout, per-read timeout and per-phase ceiling;
            // Timeout 5 gives 5000 ms.
            int timeout = task.getInt("Timeout") * 1000;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Socket socket = null;
            // Stamps start at -1 so the code after the transfer can tell which stages were reached
            // before an exception.
            long dnsStartTm = -1;
            long dnsEndTm = -1;
            long connstm = -1;
            long connetm = -1;
            long reqStartTm = -1;
            long reqEndTm = -1;
            long ttfbTime = -1;
            long respTime = -1;
            long rttTime = -1;
            try {
                byte[] reqData = null;
                String dataString = task.has("Payload") ? task.getString("Payload") : null;
                if (dataString != null) {
                    reqData = Codec.decode(dataString);
                }
                String host = task.getString("Host");
                int port = task.getInt("Port");
                int expectedSize = task.getInt("ExpectedSize");

                dnsStartTm = SystemClock.elapsedRealtime();
                InetAddress destAddress = InetAddress.getByName(host);
                result.put("IP", destAddress.getHostAddress());

                dnsEndTm=SystemClock.elapsedRealtime();

                socket = new Socket();
                // SoTimeout limits each read on its own, so a slow stream of data can keep the
                // probe running longer than Timeout in total.
                socket.setSoTimeout(timeout);
                connstm =SystemClock.elapsedRealtime();
                socket.connect(new InetSocketAddress(destAddress, port), timeout);
                connetm = SystemClock.elapsedRealtime();

                OutputStream os = socket.getOutputStream();
                InputStream ins = socket.getInputStream();


                if (reqData != null) {
                    result.put("ULSize", reqData.length);
                    reqStartTm =  SystemClock.elapsedRealtime();
                    // Req measures only handing the payload to the socket; without Payload nothing
                    // is sent and Req stays -1.
                    os.write(reqData);
                    reqEndTm = SystemClock.elapsedRealtime();
                }

                byte[] buffer = new byte[8192];
                int readed = 0;

                // TTFB runs from here, after the upload, to the first successful read.
                long realRead = SystemClock.elapsedRealtime();
                // An ExpectedSize of zero or below skips reading, leaving TTFB at -1 and DLSize 0.
                while (readed < expectedSize) {
                    int read = ins.read(buffer);
                    if (read <= 0) {
                        break;
                    }

                    if (ttfbTime == -1) {
                        ttfbTime = SystemClock.elapsedRealtime() - realRead;
                    }

                    // Bytes past ExpectedSize in the last chunk are dropped; ExpectedSize 100 with
                    // a 150-byte read keeps 100.
                    int mright = expectedSize - readed;
                    if (mright <= read) {
                        read = mright;
                    }
                    bos.write(buffer, 0, read);
                    readed += read;
                }


                long readTime = SystemClock.elapsedRealtime() - realRead;
                // RTT spans connect start through the last read, so it excludes DNS but includes
                // connect, upload and reading.
                rttTime = SystemClock.elapsedRealtime() - connstm;
                respTime = readTime;
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    result.put("ClientStatus", -1);
                } else {
                    result.put("ClientStatus", -2);
                }
            } finally {
                if (socket != null) {
                    try {socket.close();} catch (Exception e) {
                        // A failure while closing overwrites any earlier status, including
                        // success.
                        result.put("ClientStatus", e instanceof SocketTimeoutException ? -1 : -2);
                    }
                }
            }
            // DLSize counts the bytes kept, even when a failure stopped the read partway.
            byte[] respData = bos.toByteArray();
            result.put("DLSize", respData == null ? 0 : respData.length);

            // If the probe failed before DNS started, both stamps are -1 and DNS reads 0; if the
            // lookup itself failed, the end stamp stays -1 and DNS becomes -1.
            long dnsTime = dnsEndTm - dnsStartTm;
            if(dnsTime < 0 || dnsTime > timeout ) {
                if(dnsTime < 0)  dnsTime = -1;
                else {
                    return null;
                }
            }

            // Connect is -1 when the connection never completed; as with DNS and TTFB, a value
            // over timeout drops the sample.
            long connectionTime = connetm == -1 ? -1 : connetm - connstm;
            if(connectionTime < 0  ) {
                connectionTime = -1;
            }
            else if(connectionTime > timeout ) {
                return null;
            }

            if(ttfbTime < 0 ) ttfbTime = -1;
            else if(ttfbTime > timeout ) {
                return null;
            }

            JSONObject timeObj2 = new JSONObject();
            timeObj2.put("DNS", dnsTime);
            timeObj2.put("Connect", connectionTime);
            // Req is -1 when no payload was written.
            timeObj2.put("Req", reqStartTm == -1 ? -1: reqEndTm - reqStartTm);
            timeObj2.put("TTFB", ttfbTime);
            timeObj2.put("Res", respTime);
            timeObj2.put("RTT", rttTime);

            result.put("Time", timeObj2);
            return result;
        } catch (JSONException e) {
        }
        return null;
    }
    
    /**
     * Sends the decoded Payload as one datagram from an ephemeral local port and collects reply
     * datagrams until ExpectedSize bytes arrive, timing DNS, send, first reply and receive. A
     * missing Timeout makes the result null. A missing Host, Port or ExpectedSize gives
     * ClientStatus -2.
     */
    private static JSONObject probeUdp(JSONObject task) {
        JSONObject result = new JSONObject();
        // Reset after DNS below, so RTT excludes name resolution.
        long start = SystemClock.elapsedRealtime() ;
        try {
            result.put("Type", TYPE_UDP);
            result.put("TaskID", task.getString("TaskID"));
            result.put("IssuedTimestamp", new Date().getTime()/1000);
            result.put("DLSize", -1);
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
            timeObj.put("Connect", -1);
            timeObj.put("Req", -1);
            timeObj.put("TTFB", -1);
            timeObj.put("Res", -1);
            timeObj.put("RTT", -1);
            result.put("Time", timeObj);

            int timeout = task.getInt("Timeout") * 1000;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            long dnsStartTm = -1;
            long dnsEndTm = -1;
            long reqStartTm = -1;
            long reqEndTm = -1;
            long ttfbTime = -1;
            long respTime = -1;
            long rttTime = -1;

            DatagramSocket socket = null;
            try {
                byte[] reqData = null;
                String dataString = task.has("Payload") ? task.getString("Payload") : null;
                if (dataString != null) {
                    reqData = Codec.decode(dataString);
                }
                String host = task.getString("Host");
                int port = task.getInt("Port");
                int expectedSize = task.getInt("ExpectedSize");



                InetAddress destAddress = null;

                dnsStartTm = SystemClock.elapsedRealtime() ;

                 destAddress = InetAddress.getByName(host);
                result.put("IP", destAddress.getHostAddress());

                dnsEndTm=SystemClock.elapsedRealtime() ;

                start = SystemClock.elapsedRealtime();

                socket = new DatagramSocket(null);
                // Port 0 lets the system pick any free local port.
                socket.bind(new InetSocketAddress(0));
                // Each receive waits at most timeout ms; a silent window throws
                // SocketTimeoutException and the probe reports -1.
                socket.setSoTimeout(timeout);

                // Without Payload nothing is sent and ULSize is not set, yet the loop below still
                // waits for datagrams.
                DatagramPacket out = reqData == null ? null : new DatagramPacket(reqData, reqData.length, new InetSocketAddress(destAddress, port));
                if (out != null) {
                    result.put("ULSize", reqData.length);
                    reqStartTm = SystemClock.elapsedRealtime();
                    socket.send(out);
                    reqEndTm = SystemClock.elapsedRealtime();
                }

                byte[] buffer = new byte[8192];
                // A datagram longer than 8192 bytes is truncated to the buffer, and each datagram
                // counts as one read toward ExpectedSize.
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);

                int readed = 0;
                long reqstartStamp = SystemClock.elapsedRealtime();
                // With ExpectedSize 3000 and 1200-byte replies, three receives keep 1200, 1200 and
                // 600 bytes.
                while (readed < expectedSize) {
                    socket.receive(in);
                    int read = in.getLength();
                    if (read <= 0) {
                        break;
                    }

                    if (ttfbTime == -1) {
                        ttfbTime = SystemClock.elapsedRealtime() - reqstartStamp;
                    }

                    int mright = expectedSize - readed;
                    if (mright <= read) {
                        read = mright;
                    }
                    bos.write(buffer, 0, read);
                    readed += read;
                }

                long readTime = SystemClock.elapsedRealtime() - reqstartStamp;
                rttTime = SystemClock.elapsedRealtime() - start;
                respTime = readTime;
                // Set only once every expected byte arrived; a timeout partway leaves -1 with a
                // partial DLSize.
                result.put("ClientStatus", 0);

            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    result.put("ClientStatus", -1);
                } else {
                    result.put("ClientStatus", -2);
                }
            } finally {
                if (socket != null) {
                    try {socket.close();} catch (Exception ignore) {}
                }
            }
            byte[] respData = bos.toByteArray();
            result.put("DLSize", respData == null ? 0 : respData.length);
            // Same DNS rules as the TCP probe: 0 when failure came before the lookup, -1 when the
            // lookup failed, null when over timeout.
            long dnsAddrTime = dnsEndTm - dnsStartTm;
            if(dnsAddrTime < 0 || dnsAddrTime > timeout ) {
                if(dnsAddrTime < 0) dnsAddrTime = -1;
                else {
                    return null;
                }
            }

            if(ttfbTime < 0 ) ttfbTime = -1;
            else if(ttfbTime > timeout ) {
                return null;
            }

            JSONObject timeObj2 = new JSONObject();
            timeObj2.put("DNS", dnsAddrTime);
            timeObj2.put("Connect",0 );  //这里udp 没有connect
            timeObj2.put("Req", reqStartTm == -1 ? -1: reqEndTm - reqStartTm);
            timeObj2.put("TTFB", ttfbTime);
            timeObj2.put("Res", respTime);
            timeObj2.put("RTT", rttTime);

            result.put("Time", timeObj2);
            return result;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Sends one A query in class IN for Host and returns each answer record, the preferred IP and
     * the system DNS servers. The resolver is DNSSerIP from the task if given, else the first DNS
     * server of a connected network on Android 5.0 and up, else dnsjava's default resolver. A
     * lookup cost outside (0, Timeout*1000] ms discards the sample as null.
     */
    private static JSONObject probeDns(JSONObject task) {
        JSONObject result = new JSONObject();
        try {
            result.put("Type", TYPE_DNS);
            result.put("TaskID", task.getString("TaskID"));
            result.put("IssuedTimestamp", new Date().getTime()/1000);
            JSONObject timeObj = new JSONObject();
            timeObj.put("DNS", -1);
            result.put("Time", timeObj);
            result.put("DNSIP", new JSONArray());
            result.put("Ans", new JSONArray());
            try {
                String host = task.getString("Host");
                // Timeout in seconds, default 60, is passed to the resolver and bounds the
                // accepted cost.
                int timeout = task.has("Timeout") ? task.getInt("Timeout") : 60;
                String dnsStr = null;
                if (task.has("DNSSerIP")) {
                    dnsStr = task.getString("DNSSerIP");
                    // The explicit server is echoed so the result shows which server was asked.
                    result.put("DNSSerIP", dnsStr);
                }

                ArrayList<String> sys_dns = null;
                // Enumerating networks needs API 21; older devices leave sys_dns null and use the
                // default resolver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Context context = CorePriv.getContext();
                    boolean isUseLocalDns = Codec.isUseLocalDns(context);
                    sys_dns = new ArrayList<String>();
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Servers from every connected network are gathered in network order, so with
                    // two networks up the list holds both sets.
                    Network[] ne = cm.getAllNetworks();
                    for(Network n : ne) {
                        NetworkInfo info = cm.getNetworkInfo(n);
                        if (info.isConnected()) {
                            LinkProperties link = cm.getLinkProperties(n);
                            List<InetAddress> dnss = link.getDnsServers();
                            for (InetAddress in : dnss) {
                                String addr = in.getHostAddress();
                                if(!(addr.startsWith("10.") || addr.startsWith("192.")) || isUseLocalDns == false) {
                                    sys_dns.add(in.getHostAddress());
                                }
                                else {
                                    sys_dns.add(in.getHostAddress());
                                }
                            }
                        }

                    }
                }

                Resolver resolver;
                if(dnsStr != null){
                    resolver  = new SimpleResolver(dnsStr);

                }
                else {
                    if(sys_dns != null && sys_dns.size() != 0){
                        // Only the first collected server is queried; the rest are only reported
                        // in DNSIP.
                        resolver = new SimpleResolver((String) sys_dns.get(0));
                    }else {
                        resolver = Lookup.getDefaultResolver();
                    }
                }

                // A Timeout of zero or below keeps the resolver's own timeout; the cost check
                // below then rejects every answer, since cost cannot be at most 0.
                if (timeout > 0) resolver.setTimeout(timeout);


                // Resolving against the root makes a host without a trailing dot fully qualified.
                Name name = Name.fromString(host, Name.root);
                // Type 1 and class 1 are A and IN, per the helper maps above.
                Record question = Record.newRecord(name, 1, 1);
                Message query = Message.newQuery(question);

                long start = SystemClock.elapsedRealtime();
                // An exception here becomes -1 for SocketTimeoutException and -2 otherwise.
                Message response = resolver.send(query);
                long cost = SystemClock.elapsedRealtime() - start;

                Record[] answers = response.getSectionArray(Section.ANSWER);
                // A cost of 0 ms also fails this check; for Timeout 5, a 5000 ms answer is kept
                // and a 5001 ms one dropped.
                if (cost > 0 && cost <= timeout * 1000) {
                    JSONObject timeObject = new JSONObject();
                    timeObject.put("DNS", cost);
                    result.put("Time", timeObject);

                    JSONArray ansArray = new JSONArray();
                    String ip4 = null;
                    String ip6 = null;
                    // Every answer record is listed, including CNAME and AAAA records returned for
                    // the A query.
                    for (Record answer : answers) {
                        JSONObject item = new JSONObject();
                        item.put("Name", answer.getName().toString());
                        item.put("TTL", answer.getTTL());
                        item.put("RData", answer.rdataToString());
                        item.put("Class", getClazName(answer.getDClass()));
                        item.put("Type", getRRTypeName(answer.getType()));
                        ansArray.put(item);
                        // Only the first A and first AAAA feed IP; with neither, e.g. only CNAME
                        // answers, IP is left out.
                        if (answer.getType() == 1 && ip4 == null) { // A
                            ip4 = answer.rdataToString();
                        }
                        if (answer.getType() == 28 && ip6 == null) { // AAAA
                            ip6 = answer.rdataToString();
                        }
                    }
                    // 优先IPV4，没有时用IPV6
                    if (ip6!=null && ip4==null) {
                        result.put("IP", ip6);
                    } else if (ip4!=null) {
                        result.put("IP", ip4);
                    }
                    // DNSIP is filled only on success; failures keep the empty array.
                    if (sys_dns != null && sys_dns.size() > 0) {
                        JSONArray jsonSystDNS = new JSONArray();
                        for (String addr : sys_dns) {
                            jsonSystDNS.put(addr);
                        }
                        result.put("DNSIP", jsonSystDNS);
                    }
                    result.put("Ans", ansArray);
                    result.put("ClientStatus", 0);
                } else {
                    // Null drops the sample in runSpecTasks.
                    result = null;
                }
            } catch (SocketTimeoutException e) {
                // Failures keep Time.DNS at -1 and empty Ans and DNSIP arrays.
                result.put("ClientStatus", -1);
            } catch (Exception e) {
                result.put("ClientStatus", -2);
            }
       
        } catch (JSONException e) {
            // Reached when TaskID is missing or a write in a handler fails; errors inside the
            // probe were already mapped to -2.
            result = null;
        }
        return result;
    }

    /**
     * Resolves Host, then pings the resolved IP once and reports the reply time parsed from ping's
     * output as Time.RTT in fractional ms. A missing Host gives -8. If ping ran but no reply
     * matched, the status is -1 when the output shows total loss, else 0 with the raw output in
     * Time.Error.
     */
    private static JSONObject probePing(JSONObject task) {
        JSONObject result = new JSONObject();
        try {
            result.put("Type", TYPE_PING);
            result.put("TaskID", task.getString("TaskID"));
            result.put("IssuedTimestamp", new Date().getTime()/1000);
            result.put("IP", "");
            JSONObject timeObject = new JSONObject();
            timeObject.put("DNS", -1);
            if (task.has("Host") == false) {
                result.put("ClientStatus", -8);
            } else {
                String host = task.getString("Host");
                // Becomes ping's -W value and, plus five seconds, runPing's wait limit.
                int to = 60; //秒
                if (task.has("Timeout")) {
                    to = task.getInt("Timeout");
                }
                try {
                    // DNS here is the system resolver's lookup cost in ms.
                    long ss= SystemClock.elapsedRealtime();
                    InetAddress destAddress = InetAddress.getByName(host);
                    long ee = SystemClock.elapsedRealtime();
                    // DNS time cost
                    String ip = destAddress.getHostAddress();
                    result.put("IP", ip);
                    JSONObject timeObj = new JSONObject();
                    timeObj.put("DNS", ee - ss);
                    timeObj.put("Error", "");
                    result.put("Time", timeObj);

                    AtomicInteger stat = new AtomicInteger(0);
                    // A ttl of -1 leaves ping's default TTL.
                    String fullSB = runPing(ip,to,-1,stat);
                    int res = stat.get();
                    if(res == 0 && fullSB != null) {
                        // The greedy match with DOTALL takes the last reply line in the output;
                        // "icmp_seq=1 ttl=57 time=12.3 ms" yields RTT 12.3.
                        Pattern pr = Pattern.compile(".*icmp_seq=\\d+ ttl=\\d+ time=([\\d.]+) ms.*", Pattern.DOTALL);
                        Matcher m = pr.matcher(fullSB);
                        if (m.matches()) {
                            double rtt = Double.parseDouble(m.group(1));
                            timeObj.put("RTT", rtt);
                            timeObj.put("Error", "");
                        } else {
                            if (fullSB.contains("100% packet loss")) {
                                result.put("ClientStatus", -1);
                            } else {
                                timeObj.put("Error", fullSB);
                            }
                        }
                    } else{
                        // A runPing failure passes its status through; null output with status 0
                        // falls back to -2.
                        result.put("ClientStatus", res != 0 ? res : -2 );
                    }
                    result.put("Time", timeObj);
                    // Status 0 is added only when no branch above set one.
                    if (!result.has("ClientStatus")) {
                        result.put("ClientStatus", 0);
                    }
                } catch (UnknownHostException e) {
                    result.put("ClientStatus", -7);
                } catch (Exception e) {
                    result.put("ClientStatus", -2);
                }
            }
        } catch (JSONException e) {
            // A non-numeric Timeout or a missing TaskID lands here and the whole result is
            // dropped.
            result = null;
        }
        return result;
    }
    
    /**
     * Approximates traceroute by pinging the resolved IP with TTL 1, 2, … and reading the sender
     * of each "Time to live exceeded" reply, then pinging that hop directly for its RTT. Time.RTTs
     * has one entry per TTL tried, so entry i describes hop i+1. The walk stops at the target's
     * echo reply, at MaxTTL, when Timeout runs out, or when the ping binary is missing.
     */
    private static JSONObject probeTraceroute(JSONObject task) {
        JSONObject result = new JSONObject();
        try {
            result.put("Type", TYPE_TRACEROUTE);
            result.put("TaskID", task.getString("TaskID"));
            result.put("IssuedTimestamp", new Date().getTime()/1000);
            result.put("IP", "");
            JSONObject timeObject = new JSONObject();
            timeObject.put("DNS", -1);
            timeObject.put("RTTs", new JSONArray());
            result.put("Time", timeObject);
            if (task.has("Host") == false) {
                result.put("ClientStatus", -8);
            } else {
                String host = task.getString("Host");
                // WaitTime, in seconds and default 5, bounds each ping, so each runPing call can
                // take up to WaitTime + 5 seconds.
                int wait = 5;
                if (task.has("WaitTime")) {
                    wait = task.getInt("WaitTime");  //秒
                }
                // The budget is checked only before each hop, so the last hop can overrun it by
                // two ping calls, e.g. 2 × (5 + 5) = 20 s with the default WaitTime.
                int timeout = 60 * 1000;
                if (task.has("Timeout")) {
                    timeout = task.getInt("Timeout") * 1000;
                }
                // A MaxTTL of zero or below runs no hop and leaves RTTs out.
                int maxTTL = 64;
                if (task.has("MaxTTL")) {
                    maxTTL = task.getInt("MaxTTL");
                }
                try {
                    long ss = SystemClock.elapsedRealtime();
                    InetAddress destAddress = InetAddress.getByName(host);
                    long ee=SystemClock.elapsedRealtime();
                    String ip = destAddress.getHostAddress();
                    result.put("IP", ip);
                    JSONObject timeObj = new JSONObject();
                    timeObj.put("DNS",ee-ss);
                    AtomicInteger stat = new AtomicInteger(0);
                    JSONArray array = new JSONArray();

                    // pr1 matches an echo reply; pr2 and pr3 take the hop address from a "From"
                    // line, pr2 when an address is in parentheses and pr3 when the address stands
                    // alone.
                    Pattern pr1 = Pattern.compile(".*icmp_seq=\\d+ ttl=\\d+ time=([\\d.]+) ms.*", Pattern.DOTALL);
                    Pattern pr2 = Pattern.compile(".*From .*\\(([\\d.]+)\\):.*", Pattern.DOTALL);
                    Pattern pr3 = Pattern.compile(".*From ([\\d.]+):.*", Pattern.DOTALL);
                    long etime = SystemClock.elapsedRealtime();
                    int ttl = 1;
                    // ping with increasing ttl until the target answers
                    while( ttl <= maxTTL && SystemClock.elapsedRealtime() - etime <= timeout) {
                        stat.set(0);
                        String fullSB = runPing(ip,wait,ttl,stat);
                        int res = stat.get();
                        if (fullSB != null &&  res == 0) {
                            String dip = null;
                            // Only output mentioning Time to live is treated as a hop reply; pr2
                            // is tried first so a parenthesised address wins over a name.
                            if(fullSB.contains("Time to live")){
                                Matcher m = pr2.matcher(fullSB);
                                if (m.matches()) {
                                    dip = m.group(1);
                                }
                                else { // From 192.168.1.1: icmp_seq=1 Time to live exceeded
                                    m = pr3.matcher(fullSB);
                                    if (m.matches()) {
                                        dip = m.group(1);
                                    }
                                }
                            }
                            else {
                                Matcher m = pr1.matcher(fullSB);
                                if (m.matches()) {
                                    double rtt = Double.parseDouble(m.group(1));
                                    // Reaching the target adds its IP and RTT as the last entry
                                    // and stops the walk.
                                    array.put(new JSONObject().put("IP", ip).put("RTT", rtt));
                                    break;
                                }
                            }
                            if (dip != null) {
                                JSONObject jobj = new JSONObject().put("IP", dip);
                                stat.set(0);
                                // The hop is pinged again without a TTL for its own RTT; when that
                                // fails or shows no reply, the entry keeps only its IP.
                                final String fullSBL = runPing(dip,wait,-1,stat);
                                int resl = stat.get();
                                if(fullSBL != null && resl == 0)
                                {
                                    final Matcher ml = pr1.matcher(fullSBL);
                                    if (ml.matches()) {
                                        double rtt = Double.parseDouble(ml.group(1));
                                        jobj.put("RTT", rtt);
                                    }
                                    array.put(jobj);
                                }
                                else {
                                    array.put(jobj);
                                }

                            } else {
                                // A silent hop gets an empty object so later entries keep their
                                // TTL position; other unparsed output is kept verbatim as Error.
                                if (fullSB.contains("100% packet loss")) {
                                    array.put(new JSONObject());
                                } else {
                                    array.put(new JSONObject().put("Error", fullSB));
                                }
                            }
                        } else {
                            // A missing ping binary aborts the walk with -10; other runPing
                            // failures add an empty placeholder and move to the next TTL.
                            if(stat.get() == -10 ){
                                result.put("ClientStatus", stat.get());
                                break;
                            }
                            array.put(new JSONObject());
                        }
                        ttl += 1;
                    }

                    // RTTs is written only when at least one hop produced an entry.
                    if (array.length() > 0) {
                        timeObj.put("RTTs", array);
                    }
                    result.put("Time", timeObj);
                    if (!result.has("ClientStatus")) {
                        result.put("ClientStatus", 0);
                    }
                } catch (UnknownHostException e) {
                    // -7 means the host did not resolve, -2 any other error; Time keeps DNS -1 and
                    // an empty RTTs.
                    result.put("ClientStatus", -7);
                } catch (Exception e) {
                    result.put("ClientStatus", -2);
                }
            }
        } catch (JSONException e) {
            // A non-numeric WaitTime, Timeout or MaxTTL, or a missing TaskID, lands here and the
            // whole result is dropped.
            result = null;
        }
        return result;
    }
}

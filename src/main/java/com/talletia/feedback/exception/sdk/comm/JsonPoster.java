/*
 * Posts a JSON string to the report server and returns the HTTP status code, or -1 when the post
 * fails. postJson chooses the path from SdkConfig.serverUrl: HTTPS goes through
 * HttpsURLConnection, anything else through the Apache HttpClient with 3-second timeouts and a
 * body that may be gzip-compressed. Both paths read the whole response before taking the status,
 * and both catch their own errors.
 */
package com.talletia.feedback.exception.sdk.comm;

import com.talletia.feedback.exception.sdk.SdkConfig;
import com.talletia.feedback.exception.sdk.StatLog;
import com.talletia.feedback.exception.sdk.util.SdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts JSON records to the report server.
 */
public class JsonPoster {

    /**
     * Computed once at class initialisation, so a later change to SdkConfig.serverUrl does not
     * change the target; postJson still reads the current serverUrl to choose the path.
     */
    private static final String SERVER_URL = SdkConfig.serverUrl + "exception/do?cmd=saveData";

    /**
     * Posts JSON.
     * 
     * @return the HTTP status code, or -1 if the post failed
     */
    public int postJson(String json) {
        int ret;
        // A substring test, so "https:" anywhere in the URL selects the HTTPS path.
        if (SdkConfig.serverUrl.contains("https:")) {
            ret = postJsonHttps(json);
        } else {
            StatLog.debug("not https url");
            ret = postJsonHttp(json);
        }

        return ret;
    }

    private int postJsonHttps(String json) {

        try {
            // The platform's default certificate and host name checks apply
            URL url = new URL(SERVER_URL);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Crypt", "NO");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();
            OutputStream os = con.getOutputStream();
            os.write(json.getBytes("UTF-8"));
            os.flush();
            os.close();
            // For statuses of 400 and up, getInputStream throws, so the catch returns -1 instead
            // of the code, e.g. for a 404.
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }

            in.close();
            int response_code = con.getResponseCode();
            con.disconnect();
            return response_code;

        } catch (Exception e) {
            // Any exception, such as a malformed URL or a failed cast, is logged, and the method
            // falls through to -1.
            StatLog.error(getClass().getName(), e.getMessage());
        }
        return -1;
    }

    private int postJsonHttp(String json) {
        int result = -1;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 3000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(SERVER_URL);
        httpPost.setHeader("Content-Type", "application/json");
        httpPost.setHeader("Accept", "application/json");
        InputStream content = null;
        StringBuilder buf = new StringBuilder();
        try {
            StatLog.info("Posting JSON: " + json);
            httpPost.setEntity(new StringEntity(json));
            // This replaces the StringEntity set just before with a compressed entity from
            // AndroidHttpClient, and adds the gzip Content-Encoding header only when the text is
            // longer than the platform's minimum gzip size.
            SdkUtils.setCompressedBody(SdkConfig.context, json, httpPost);

            HttpResponse response = httpClient.execute(httpPost);
            content = response.getEntity().getContent();
            byte[] buffer = new byte[1024];
            while (true) {
                // The body is read to the end and used only for logging; each chunk is decoded
                // separately with the default charset.
                int readLength = content.read(buffer);
                if (readLength == -1)
                    break;
                buf.append(new String(buffer, 0, readLength));
            }
            StatLog.debug(response.getStatusLine().toString());
            StatLog.verbose("- %s", buf.toString());
            // result stays -1 unless both execute and reading the body succeed.
            result = response.getStatusLine().getStatusCode();

        } catch (IOException e1) {
            // Only IOException is caught here; other exceptions propagate out of postJson.
            StatLog.warn("Error posting JSON: " + e1.getClass().getCanonicalName() + ": "
                    + e1.getMessage());
        } finally {
            // Errors on close are ignored so they cannot replace the status already obtained.
            if (content != null) {
                try {
                    content.close();
                } catch (Exception e) {
                }
            }

        }
        return result;
    }
}

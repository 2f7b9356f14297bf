/*
 * Performs one blocking HTTP request and returns the whole response body as the single item of a
 * FetchResult. opCode shows how far the request got, and netCode holds the HTTP status. Failures
 * are caught and mapped to negative opCodes rather than thrown. The reader and connection are
 * closed on every path.
 */
package com.braranor.homeview.fetch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class HttpApiInvoker {
	static final String TAG = "HttpAPIInvoker";

	public static int OP_SUCCESS = 0;
	public static int OP_NONE = -1;
	public static int OP_CONNECTING = -2;
	/**
	 * Evaluates to -200; a malformed URL is reported as -100, which has no named constant.
	 */
	public static int OP_IO_ERROR = -100*2;

	// method 0 sends GET, any other value POST; 1 also enables output
	public static FetchTypes.FetchResult<String> request(int method, String urlStr, HashMap<String, String> headers, String data) {
		FetchTypes.FetchResult<String> result = new FetchTypes.FetchResult<String>();
		result.items = new ArrayList<String>(1);
		String methodStr = null;
		String output = null;
		if (method == 0) {
			methodStr = "GET";
		} else {
			methodStr = "POST";
		}
		HttpURLConnection conn = null;
		BufferedReader in = null;
		OutputStream out = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			if (conn == null) {
				return result;
			}

			conn.setRequestMethod(methodStr);

			if (method == 1) {
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);
			conn.setConnectTimeout(5 * 1000);
			conn.connect();
			result.opCode = OP_CONNECTING;
			// For error statuses getInputStream throws IOException, so the result then carries the
			// HTTP status in netCode and OP_IO_ERROR in opCode.
			result.netCode = conn.getResponseCode();
			in = new BufferedReader(new InputStreamReader(
					(conn.getInputStream())));
			if (in != null) {
				StringBuffer tmpData = new StringBuffer();
				String tmp = null;
				// readLine drops line terminators, so the lines "a" and "b" are joined as "ab".
				while ((tmp = in.readLine()) != null) {
					tmpData.append(tmp);
				}
				in.close();
				in = null;
				output = tmpData.toString();
				result.items.add(output);
				result.opCode = OP_SUCCESS;
			}
			conn.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			result.opCode = -100;
		} catch (IOException io) {
			io.printStackTrace();
			result.opCode = OP_IO_ERROR;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}

		return result;
	}

}

/*
 * Runs one HTTP fetch for a weather data source off the main thread and hands the parsed items to
 * a listener on the main thread. The background step requests the source's URL through
 * HttpApiInvoker, copies both codes and, only on success, parses the body. The post-execute step
 * calls onSuccess for a non-empty list and onError otherwise.
 */
package com.braranor.homeview.fetch;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.braranor.homeview.weather.WeatherDataSource;

import java.util.List;

public class ElementFetcherTask <T extends Object> extends AsyncTask<Void, Integer, FetchTypes.FetchResult<T>> {
	static final String TAG="ElementFetcherTask<T>";
	
	FetchTypes.ResultListener<T> callback;
	WeatherDataSource<T> source;

	public ElementFetcherTask(WeatherDataSource<T> dataSource, FetchTypes.ResultListener<T> callback) {
		assert (this.callback != null);
		assert (dataSource != null);
		this.callback = callback;
		this.source = dataSource;
	}

	@SuppressLint("NewApi")
	public void start(){
		// On API 11 and above, execute would queue behind other tasks on the serial executor, so
		// the thread pool is used to let fetches run in parallel.
		if (Build.VERSION.SDK_INT <= 10) {
			execute();
		} else {
			executeOnExecutor(THREAD_POOL_EXECUTOR);
		}

	}
	
	@Override
	protected FetchTypes.FetchResult<T> doInBackground(Void... params) {
		return fetch();
	}

	@Override
	protected void onPostExecute(FetchTypes.FetchResult<T> result) {
		deliver(result);
	}
	
	protected FetchTypes.FetchResult<T> fetch(){
		return fetchResult();
	}

	protected void deliver(FetchTypes.FetchResult<T> result){
		List<T> items;
		items = result.items;
		try {
			if (items != null && items.size() > 0) {
				callback.onSuccess(items);
			} else {
				callback.onError(result.opCode, "ERROR:" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected FetchTypes.FetchResult<T> fetchResult() {
		FetchTypes.FetchResult<T> itemResult = new FetchTypes.FetchResult<T>();
		FetchTypes.FetchResult<String> bodyResult = HttpApiInvoker.request(
				source.getType(),
				source.buildUrl(),
				null,
				"");
		itemResult.opCode = bodyResult.opCode;
		itemResult.netCode = bodyResult.netCode;
		if (bodyResult.opCode == HttpApiInvoker.OP_SUCCESS) {
			// The invoker returns the whole body as its single item.
			itemResult.items = source.parseResponse(bodyResult.items.get(0));
		}
		return itemResult;
	}
}

/*
 * Loads weather for the coordinates of a cache record: load starts a background fetch with this
 * presenter as its listener. The result reaches the attached view either as the first item or as
 * error text. Nothing happens when no record is set.
 */
package com.braranor.homeview.fetch;

import com.braranor.homeview.weather.MojiWeatherSource;
import com.braranor.homeview.weather.WeatherCacheRecord;
import com.braranor.homeview.weather.WeatherInfo;

import java.util.List;

public class ElementPresenter implements FetchTypes.ResultListener<WeatherInfo> {
    WeatherCacheRecord dataSource;

    public interface ElementView {
        void onItemLoaded(WeatherInfo r);
        void onItemError(String msg);
    }

    public void setDataSource(WeatherCacheRecord dataSource) {
        this.dataSource = dataSource;
    }

    private ElementView view;
    public void setView(ElementView view) {
        this.view = view;
    }

    public void load() {
        fetch();
    }

    private void fetch(){
        if (dataSource != null) {
            MojiWeatherSource weatherSource = new MojiWeatherSource(dataSource.latitude, dataSource.longitude);
            ElementFetcherTask<WeatherInfo> thread = new ElementFetcherTask<>(weatherSource, this);
            thread.start();
        }
    }


    private WeatherInfo element;

    @Override
    public void onSuccess(List<WeatherInfo> r) {
        assert (r != null);
        // deliver only calls onSuccess with a non-empty list, so index 0 exists; any further items
        // are ignored.
        element = r.get(0);
        if (view != null && element != null) {
            view.onItemLoaded(element);
        }
    }

    @Override
    public void onError(int errorCode, String errorInfo) {
        if (view != null) {
            view.onItemError(errorInfo);
        }
    }
}

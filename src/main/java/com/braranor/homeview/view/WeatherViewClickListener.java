/*
 * Routes view clicks to a WeatherViewListener's onClick without inspecting the view. The
 * constructor is private, so the static create factory is the only way to build one.
 */
package com.braranor.homeview.view;

import android.view.View;

final class WeatherViewClickListener implements View.OnClickListener {

    private final WeatherViewListener weatherView;

    private WeatherViewClickListener(WeatherViewListener weatherView){
        this.weatherView = weatherView;
    }

    public static View.OnClickListener create(WeatherViewListener weatherView){
        return new WeatherViewClickListener(weatherView);
    }

    @Override
    public void onClick(View view) {
        weatherView.onClick(view);
    }
}

/*
 * An RxJava Consumer that keeps one SettingsActivity and passes it, with each item it accepts, to
 * the static SettingsActivity._lambda$setRepeatClickIntercept$3; instances are made only through
 * create.
 */
package com.braranor.sumebrowser.settings;

import io.reactivex.functions.Consumer;

final class RepeatClickInterceptor implements Consumer<Object> {
    private final SettingsActivity activity;

    private RepeatClickInterceptor(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public static Consumer<Object> create(SettingsActivity settingsActivity) {
        return new RepeatClickInterceptor(settingsActivity);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        SettingsActivity._lambda$setRepeatClickIntercept$3(activity, obj);
    }
}

/*
 * An RxJava Consumer that keeps one SettingsActivity and passes it, along with every item it
 * accepts, to the static SettingsActivity._lambda$setRepeatClickIntercept$4; instances are made
 * only through create.
 */
package com.braranor.sumebrowser.settings;

import io.reactivex.functions.Consumer;

final class RepeatClickInterceptorSecond implements Consumer<Object> {
    private final SettingsActivity activity;

    private RepeatClickInterceptorSecond(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public static Consumer<Object> create(SettingsActivity settingsActivity) {
        return new RepeatClickInterceptorSecond(settingsActivity);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        SettingsActivity._lambda$setRepeatClickIntercept$4(activity, obj);
    }
}

package com.fenvezo.sdk;

import org.json.JSONObject;

/** Outcome of an AdData request. */
public interface AdListener {
    /**
     * response is the whole server answer, not only the chosen ad.
     */
    void onAdReady(JSONObject response);

    void onAdFailed(String message);
}

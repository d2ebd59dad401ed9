package com.alvivel.rxt.app;

import com.google.gson.Gson;

/**
 * Gson for the API. Bean fields are named like the JSON keys, so the default naming is kept.
 */
public class AppOperator {

    public static Gson createGson() {
        return new Gson();
    }
}

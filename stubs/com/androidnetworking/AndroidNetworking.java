package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/** Stands in for the networking library's entry point: GET requests and cancelling them. */
public class AndroidNetworking {

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /** Cancels every request that has not started yet. */
    public static void cancelAll() {
        ANRequest.cancelAll();
    }
}

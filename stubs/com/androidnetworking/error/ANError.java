package com.androidnetworking.error;

/** Stands in for the networking library's error: why a request failed. */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }
}

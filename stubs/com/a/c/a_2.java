package com.a.c;

/** Stands in for the networking library's error: why a request failed. */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}

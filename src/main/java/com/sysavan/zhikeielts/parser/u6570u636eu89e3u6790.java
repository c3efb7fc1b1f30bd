/*
 * Provides one eagerly created shared instance through getInstance; the private constructor
 * prevents creating others.
 */
package com.sysavan.zhikeielts.parser;

public class u6570u636eu89e3u6790 {
    private static u6570u636eu89e3u6790 ourInstance = new u6570u636eu89e3u6790();

    public static u6570u636eu89e3u6790 getInstance() {
        return ourInstance;
    }

    private u6570u636eu89e3u6790() {
    }
}

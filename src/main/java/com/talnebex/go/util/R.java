package com.talnebex.go.util;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f0e00db;

        private string() {
        }
    }
}

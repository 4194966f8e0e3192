package com.dalvetix.emudhralibrary;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int activity_main = 2131492892;

        private layout() {
        }
    }
}

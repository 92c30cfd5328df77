package com.ixnonix.taree2y.loggerlib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200d3;
    }
    public static final class string {
        public static final int app_name=0x7f0a0027;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0086;
        public static final int AppTheme=0x7f0b0087;
    }
}

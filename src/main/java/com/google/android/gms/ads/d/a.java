/*
 * Declares seven public int constants, s1 through s7, with consecutive values inside the nested
 * class a_2; nothing here computes or changes them.
 */
package com.google.android.gms.ads.d;

public final class a {
    public final static class a_2 {
        public final static int s1 = 2131492961;
        public final static int s2 = 2131492962;
        public final static int s3 = 2131492963;
        public final static int s4 = 2131492964;
        public final static int s5 = 2131492965;
        public final static int s6 = 2131492966;
        public final static int s7 = 2131492967;
    }
}

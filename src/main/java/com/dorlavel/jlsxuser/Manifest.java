/*
 * Holds two custom permission name constants under a nested permission class.
 */
package com.dorlavel.jlsxuser;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
    }
}

/*
 * Holds the package's custom permission name used for push messages.
 */
package com.miletra.sg;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.miletra.sg.permission.JPUSH_MESSAGE";
    }
}

/*
 * Holds the app's one custom permission name as a string constant.
 */
package com.calnevo.edu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.calnevo.edu.permission.JPUSH_MESSAGE";
    }
}

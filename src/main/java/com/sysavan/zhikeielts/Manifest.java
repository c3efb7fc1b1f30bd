/*
 * Holds the app's own permission name for push messages as a constant.
 */
package com.sysavan.zhikeielts;

public final class Manifest {
    
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sysavan.zhikeielts.permission.JPUSH_MESSAGE";
    }
}

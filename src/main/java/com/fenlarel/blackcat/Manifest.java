/*
 * Holds two permission name strings as constants, nested under a permission class.
 */
package com.fenlarel.blackcat;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.mivotro.newton.permission.RECEIVE_MSG";
        public static final String JPUSH_MESSAGE = "com.fenlarel.blackcat.permission.JPUSH_MESSAGE";
    }
}

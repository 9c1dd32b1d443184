/*
 * Permission name constants, each prefixed with the app package.
 */
package com.jalvitix.saima;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalvitix.saima.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.jalvitix.saima.permission.MAPS_RECEIVE";
    }
}

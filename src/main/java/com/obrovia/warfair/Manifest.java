/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.obrovia.warfair;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.obrovia.warfair.permission.C2D_MESSAGE";
    }
}

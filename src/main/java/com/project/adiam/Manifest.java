/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.project.adiam;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.project.adiam.permission.C2D_MESSAGE";
    }
}

/*
 * Exposes a single permission name constant, nested the way Android's Manifest class groups
 * permissions.
 */
package com.bravalio.platform.android;

/**权限设置**/
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quasavel.yysg.permission.C2D_MESSAGE";
    }
}

/*
 * Stand-in for Drive's scopes: the app folder, where saved games live.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appfolder");
}

/*
 * Stand-in for Play Games' client: this stand-in shows no pop-ups, so it has no use for their view.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }
}

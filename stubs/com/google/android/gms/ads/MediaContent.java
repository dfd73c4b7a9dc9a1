/*
 * Stand-in for AdMob's media content: a placeholder ad's media is one solid colour.
 */
package com.google.android.gms.ads;

public class MediaContent {
    private final int color;

    public MediaContent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}

/*
 * Stand-in for AdMob's media view: shows the media's solid colour.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
        setBackgroundColor(mediaContent.getColor());
    }
}

/*
 * Checks the state right after start. The splash covers the whole 1080 x 1920 px screen as the
 * first content child. The native-ad and banner containers follow it, and a rewarded video is
 * already loaded. A billing callback reaches the script through AppActivity's bridge.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppActivityTest extends AppTestBase {

    @Test
    public void startShowsSplashAddsAdViewsLoadsAdsAndBridgesCallbacks() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView splash = (ImageView) content.getChildAt(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(1080, splash.getWidth());
        assertEquals(1920, splash.getHeight());
        // Child 1 holds the native ad and child 2 the banner, as AdsTest's content(index) expects.
        assertTrue(content.getChildAt(1) instanceof RelativeLayout);
        assertTrue(content.getChildAt(2) instanceof LinearLayout);
        assertTrue(OhayooAdsMgr.isRewardVideoReady());

        // With no subscription, the result is quoted as an empty string.
        pay().querySubResult();
        idle();
        assertEquals("cc.director.emit(\"getSubsResult\", \"\")", scripts().get(0));
    }
}

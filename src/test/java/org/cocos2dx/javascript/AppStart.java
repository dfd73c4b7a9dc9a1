package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program in its host here, Robolectric: AppActivity through create, start and resume,
 * then the main looper runs what the start posted. Prints the app's log lines and every script
 * the app evaluated. Not a test: run it with mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Work that the start posted runs only when the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the app's own tag and the bridge's tag are printed, which leaves out the
            // framework's log lines.
            if (item.tag.equals(ConstDef.LogTag) || item.tag.equals(Cocos2dxJavascriptJavaBridge.TAG)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}

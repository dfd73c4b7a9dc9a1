/*
 * Checks SysManager and a few calls that only write log lines. The splash is hidden no sooner than
 * five seconds after init; this is tested by setting initTimeMillis directly. The tests also cover
 * the vibrator, the OS info text and fixed style strings, and the saved level (including null and
 * non-numeric input). They check that the generated id is kept, and the exact log lines, in order,
 * of calls that do nothing else.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SysManagerTest extends AppTestBase {

    private View splash() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void splashIsHiddenAtOnceWhenFiveSecondsHavePassed() throws Exception {
        assertEquals(View.VISIBLE, splash().getVisibility());
        // Moving init five seconds back makes the clear take effect on the next idle.
        setField(SysManager.getInstance(), "initTimeMillis", System.currentTimeMillis() - 5000);
        SysManager.clearWelcomeImage();
        idle();
        assertEquals(View.GONE, splash().getVisibility());
    }

    @Test
    public void splashWaitsUntilFiveSecondsAfterInit() throws Exception {
        long start = System.currentTimeMillis();
        setField(SysManager.getInstance(), "initTimeMillis", start);
        SysManager.clearWelcomeImage();
        idle();
        assertEquals(View.VISIBLE, splash().getVisibility());
        // Waits in real time up to eight seconds, and then checks that at least five have passed.
        idleUntil(() -> splash().getVisibility() != View.VISIBLE, start + 8000);
        assertEquals(View.GONE, splash().getVisibility());
        assertTrue(System.currentTimeMillis() - start >= 5000);
    }

    @Test
    public void vibrateRunsTheVibrator() {
        SysManager.vibrate(120);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void osInfoAndTheFixedStyles() {
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("A1");
        // Release, a fixed "1.0", then manufacturer with the model in parentheses.
        assertEquals("15|1.0|Acme(A1)", SysManager.getOsInfo());
        assertEquals("m300", SysManager.getPageShowTime());
        assertEquals("style9979", SysManager.getThemeStyle());
    }

    @Test
    public void levelIsSavedAndRead() {
        // With nothing saved, the level reads 0.
        assertEquals(0, SysManager.getInstance().getUserLevel());
        SysManager.saveUserData("42");
        assertEquals(42, SysManager.getInstance().getUserLevel());
    }

    @Test
    public void saveUserDataIgnoresNullAndThrowsOnText() {
        SysManager.saveUserData("7");
        SysManager.saveUserData(null);
        // Null is ignored without throwing; non-numeric text throws NumberFormatException and
        // keeps the saved 7.
        assertThrows(NumberFormatException.class, () -> SysManager.saveUserData("seven"));
        assertEquals(7, SysManager.getInstance().getUserLevel());
    }

    @Test
    public void customUUIDIsNineteenCharactersInFourGroupsAndKept() {
        String uuid = SysManager.getInstance().customUUID();
        // Four groups of four alphanumerics joined by hyphens, 19 characters in all. A second call
        // returns the same value.
        assertTrue(uuid, uuid.matches("[0-9A-Za-z]{4}(-[0-9A-Za-z]{4}){3}"));
        assertEquals(uuid, SysManager.getInstance().customUUID());
    }

    @Test
    public void logOnlyCallsWriteTheirLogLines() {
        SysManager.debugPrint("hello");
        OhayooAdsMgr.preLoadInterstitial();
        OhayooAdsMgr.showPreLoadedInterstitial();
        OhayooAdsMgr.setNestNativeAdPos("1,2");
        OhayooAdsMgr.setChallengeNativeAdPos("3,4");
        OhayooEvent.setTrackLog("open", "p");
        OhayooEvent.setTrackLog("skipped", "");
        OhayooEvent.setTrackLogMutableParam("unit", "banner");
        List<String> lines = logs(ConstDef.LogTag);
        // setTrackLog with an empty parameter writes no line, so eight calls give seven lines.
        // setChallengeNativeAdPos's line carries the same "setNestNativeAdPos=" label.
        assertEquals(List.of("hello", "fake call preLoadInterstitial", "showPreLoadedInterstitial",
                "setNestNativeAdPos=1,2", "setNestNativeAdPos=3,4", "setTrackLog: event=open",
                "setTrackLogMutableParam: event=unit"), lines.subList(lines.size() - 7, lines.size()));
    }
}

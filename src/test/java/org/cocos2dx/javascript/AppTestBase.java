package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.PlaceholderAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts AppActivity as the program does, from a fresh state: the first commit's singletons live
 * as long as the Robolectric sandbox, so the last test's objects are dropped first.
 */
abstract class AppTestBase {
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // With the singleton cleared, getInstance builds a new one around this test's activity
        // instead of keeping the last test's destroyed one.
        setStatic(SysManager.class, "mInstace", null);
        // Resetting this flag lets OhayooAdsMgr.init run again for the new activity.
        setStatic(OhayooAdsMgr.class, "initial", false);
        // The map is static and would otherwise carry window positions from one test into the
        // next.
        OhayooAdsMgr.uiFeedAdMap.clear();
        OhayooEvent._ohayooEvent = null;
        // Clearing the logs before the start leaves logs() and scripts() with only this start and
        // what follows it; restart clears them too.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Every test begins with no Google account signed in.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // The placeholder switches are reset before idling, so the ad loads posted by the start
        // run with the defaults.
        RewardedAd.setViewerClosesEarly(false);
        PlaceholderAd.setUnfilledLoads(0);
        idle();
    }

    /** Closes the app and starts it again; what it saved stays. */
    void restart() throws Exception {
        // The full teardown runs onDestroy, which releases ads and billing. Shared preferences are
        // kept, so saved data stays.
        controller.pause().stop().destroy();
        startApp();
    }

    /** Plays the person at the screen that the app started last, answering it; returns its Intent. */
    Intent answerScreen(String action, int resultCode, Intent answer) {
        // The app must have started an activity for result; if it has not, started is null.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, answer);
        idle();
        return started.intent;
    }

    static Intent account(String name) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, name + "@example.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
    }

    /** Logs in through the sign-in screen, choosing this account. */
    void signIn(String name) {
        // Passing false opens the sign-in screen; true signs in silently.
        pay().doLogin("", false);
        answerScreen(GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, account(name));
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper every 100 ms of real time until done, or until the deadline passes. */
    static void idleUntil(BooleanSupplier done, long deadlineMillis) throws InterruptedException {
        // The deadline is absolute wall-clock time. The condition is checked before the first
        // sleep, and running past the deadline returns without failing, so the caller has to
        // assert.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadlineMillis) {
            Thread.sleep(100);
            idle();
        }
    }

    GooglePay pay() {
        return SysManager.getInstance().getGooglePay();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts that the app evaluated, in order. */
    static List<String> scripts() {
        // The bridge logs each evaluated script under this tag.
        return logs("evalString");
    }
}

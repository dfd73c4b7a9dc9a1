package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts AppActivity as the program does, from a fresh state: the first commit's singletons live
 * as long as the Robolectric sandbox, so the last test's objects are dropped first.
 */
abstract class AppTestBase {
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void startApp() throws Exception {
        setStatic(SysManager.class, "mInstace", null);
        setStatic(OhayooAdsMgr.class, "initial", false);
        OhayooAdsMgr.uiFeedAdMap.clear();
        OhayooEvent._ohayooEvent = null;
        ShadowLog.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        return logs("evalString");
    }
}

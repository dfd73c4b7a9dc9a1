package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysManagerTest {

    @Test
    public void customUUIDIsNineteenCharactersInFourGroupsAndKept() {
        SysManager.getInstance().init(Robolectric.setupActivity(Activity.class));
        String uuid = SysManager.getInstance().customUUID();
        assertTrue(uuid, uuid.matches("[0-9A-Za-z]{4}(-[0-9A-Za-z]{4}){3}"));
        assertEquals(uuid, SysManager.getInstance().customUUID());
    }
}

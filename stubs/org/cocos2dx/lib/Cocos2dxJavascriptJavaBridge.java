/*
 * Stand-in for the Cocos2d-x engine's script bridge: there is no script engine here, so each
 * script handed to it is logged under the tag "evalString".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}

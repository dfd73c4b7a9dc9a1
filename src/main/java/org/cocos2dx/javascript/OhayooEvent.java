/*
 * Sends game analytics through a lazily created singleton. init must run first: it configures
 * Umeng with automatic page collection and obtains Firebase Analytics and a Facebook App Events
 * logger. Most methods put their arguments into a map under fixed keys and send it as a named
 * Umeng event through uEvent. levelUp also logs Firebase LEVEL_UP, and pointLog sends only to
 * Firebase and Facebook, mapping three event names to Facebook standard ones. Some methods only
 * log or do nothing.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class OhayooEvent {
    private String adPosition = "";
    private String adPositionType = "";
    static final String TAG = ConstDef.LogTag;
    static OhayooEvent _ohayooEvent;

    /**
     * Created on first call; the static event methods all reach the instance through here.
     */
    public static OhayooEvent getInstance() {
        if (_ohayooEvent == null) {
            _ohayooEvent = new OhayooEvent();
        }
        return _ohayooEvent;
    }

    private Context context;
    /**
     * Both loggers stay null until init; pointLog and fireBaseEventLevelUp check for null and skip
     * that service.
     */
    private FirebaseAnalytics mFirebaseAnalytics = null;
    private AppEventsLogger facebookLogger = null;

    public FirebaseAnalytics getMFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public AppEventsLogger getFacebookLogger() {
        return facebookLogger;
    }

    public void init(Context context, String channel_id) {
        this.context = context;
        // channel_id goes in the argument Umeng takes as its app key, with "google" as the channel
        // and an empty push secret.
        UMConfigure.init(this.context, channel_id, "google", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        facebookLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Every Umeng event is sent here with the context stored by init.
     */
    private void uEvent(String event_id, Map<String, Object> map) {
        MobclickAgent.onEventObject(this.context, event_id, map);
    }

    /**
     * Called only from levelUp; does nothing until init has created the Firebase instance.
     */
    private void fireBaseEventLevelUp(int level) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, SysManager.getInstance().customUUID());
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    public void gameInit(int initid, String initname, int initresult) {
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("initid", initid);
            listParams.put("initname", initname);
            listParams.put("initresult", initresult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uEvent("dogz_game_init", listParams);
    }

    /**
     * Both button hooks are empty and send nothing.
     */
    public void gameButtonShow(String buttonname) {
    }

    public void gameButtonClick(String buttonname) {
    }

    /**
     * The slot id travels under the key rid_id, the same key gameAdSend uses.
     */
    public void gameAdRequest(String adType, String ritId) {
        Log.d(ConstDef.LogTag, "gameAdRequest adType="+adType);
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("ad_type", adType);
            listParams.put("rid_id", ritId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uEvent("dogz_game_request", listParams);
    }

    public void gameAdSend(String adtype, String rid_id, int adcode) {
        Log.d(ConstDef.LogTag, "gameAdSend adType="+adtype);
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("ad_type", adtype);
            listParams.put("rid_id", rid_id);
            listParams.put("ad_code", adcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uEvent("dogz_game_send", listParams);
    }

    /**
     * Unlike the other ad events, this one uses the keys adType, ritID and result rather than
     * ad_type and rid_id.
     */
    public void gameShowEnd(String adType, String ritId, String strState) {
        Map<String, Object> params = new HashMap<>();
        params.put("adType", adType);
        params.put("ritID", ritId);
        params.put("result", strState);
        OhayooEvent.getInstance().uEvent("dogz_game_show_end", params);
    }

    /**
     * Parses "key:value" pairs separated by '|'. Example: "pos:shop|type:reward" gives {pos=shop,
     * type=reward}; "a:b:c" keeps only b; a repeated key keeps its last value. A segment without
     * ':' throws, which is caught, so pairs before it are kept, later ones are dropped, and the
     * event is still sent.
     */
    public static void gameShow(String params) {
        if (params == null || params.equals("")) return;
        Log.d(ConstDef.LogTag, "gameShow param=" + params);
        Map<String, Object> listParams = new HashMap<String, Object>();
        try {
            String[] strArray = params.split("\\|");
            for (String str : strArray) {
                String[] valArr = str.split(":");
                listParams.put(valArr[0], valArr[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OhayooEvent.getInstance().uEvent("dogz_game_show", listParams);
    }

    /**
     * Both track-log methods only write to logcat and send nothing; they return early on a null or
     * empty second argument.
     */
    public static void setTrackLogMutableParam(String adUnitId, String placementType) {
        if (placementType == null || placementType.equals("")) return;
        Log.d(ConstDef.LogTag, "setTrackLogMutableParam: event=" + adUnitId);
    }

    public static void setTrackLog(String event, String param) {
        if (param == null || param.equals("")) return;
        Log.d(ConstDef.LogTag, "setTrackLog: event=" + event);
    }

    public static void gameGuide(String id, String desc) {
        Log.d(ConstDef.LogTag, "gameGuide: guideId=" + id);
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("guideid", id);
            listParams.put("guidedesc", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OhayooEvent.getInstance().uEvent("dogz_game_guide", listParams);
    }

    /**
     * Reports to Umeng under dogz_game_levelup and also logs Firebase's standard LEVEL_UP event.
     */
    public static void levelUp(int level, int costtime) {
        Log.d(ConstDef.LogTag, "levelup: level=" + level);
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("level", level);
            listParams.put("costtime", costtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OhayooEvent.getInstance().uEvent("dogz_game_levelup", listParams);
        OhayooEvent.getInstance().fireBaseEventLevelUp(level);
    }

    /**
     * Umeng only; unlike levelUp, no Firebase event is logged.
     */
    public static void levelFail(int level) {
        Log.d(ConstDef.LogTag, "levelFail: level=" + level);
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OhayooEvent.getInstance().uEvent("dogz_game_levelfail", listParams);
    }

    /**
     * The change amount goes under the key mchange; itemChange uses ichange.
     */
    public static void goldChange(int moneyType, int addorreduce, int change, int moneyleft, String moneyname, String reason) {
        Map<String, Object> listParams = new HashMap<String, Object>();
        try {
            listParams.put("moneytype", moneyType);
            listParams.put("moneyname", moneyname);
            listParams.put("addorreduce", addorreduce);
            listParams.put("mchange", change);
            listParams.put("moneyleft", moneyleft);
            listParams.put("reason", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OhayooEvent.getInstance().uEvent("dogz_game_moneyflow", listParams);
    }

    public static void itemChange(int itemtype, int itemid, int addorreduce, int ichange, int itemleft, String itemname, String reason) {
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("itemtype", itemtype);
            listParams.put("itemid", itemid);
            listParams.put("itemname", itemname);
            listParams.put("addorreduce", addorreduce);
            listParams.put("ichange", ichange);
            listParams.put("itemleft", itemleft);
            listParams.put("reason", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OhayooEvent.getInstance().uEvent("dogz_game_itemflow", listParams);
    }

    public static void gameTask(String tasktype, String taskid, String taskname, int taskresult) {
        Map<String, Object> listParams = new HashMap();
        try {
            listParams.put("tasktype", tasktype);
            listParams.put("taskid", taskid);
            listParams.put("taskname", taskname);
            listParams.put("taskresult", taskresult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OhayooEvent.getInstance().uEvent("dogz_game_task", listParams);
    }

    /**
     * Sends one event to whichever of Firebase and Facebook init created; a null or empty param
     * leaves the bundle empty. Example: pointLog("level_up", "lv", "5") logs level_up to Firebase
     * and fb_mobile_level_achieved to Facebook, both with lv=5.
     */
    public static void pointLog(String eventName, String param, String Val) {
        Bundle bundle = new Bundle();
        if (param != null && !param.equals("")) {
            bundle.putString(param, Val);
        }
        FirebaseAnalytics firebaseLogger = OhayooEvent.getInstance().getMFirebaseAnalytics();
        if (firebaseLogger != null) {
            Log.d(ConstDef.LogTag, "firebaseLogger: key=" + eventName + " paramId=" + param + " paramValue=" + Val);
            firebaseLogger.logEvent(eventName, bundle);
        }

        AppEventsLogger facebookLogger = OhayooEvent.getInstance().getFacebookLogger();
        if (facebookLogger != null) {
            // Renaming happens after the Firebase call, so only Facebook sees the fb_mobile names;
            // other names pass through unchanged.
            if (eventName.equals("tutorial_complete")) {
                eventName = "fb_mobile_tutorial_completion";
            } else if (eventName.equals("unlock_achievement")) {
                eventName = "fb_mobile_achievement_unlocked";
            } else if (eventName.equals("level_up")) {
                eventName = "fb_mobile_level_achieved";
            }
            Log.d(ConstDef.LogTag, "facebookLogger: key=" + eventName + " paramId=" + param + " paramValue=" + Val);
            // Each Facebook event carries a value to sum of 1.0.
            facebookLogger.logEvent(eventName, 1.0, bundle);
        }
    }
}

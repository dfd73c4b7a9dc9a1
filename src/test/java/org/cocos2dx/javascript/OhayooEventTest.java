/*
 * Checks the analytics calls against the log lines written under each service's tag. The lines
 * cover each MobclickAgent event name with its parameter map, the parsing of gameShow's
 * "key:value|..." text, and level-up reaching FirebaseAnalytics with SysManager's custom id. They
 * also cover pointLog's event names under FirebaseAnalytics and AppEventsLogger, and attribution
 * data logged at start and after a restart.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OhayooEventTest extends AppTestBase {

    @Test
    public void eachEventReachesUmengWithItsParameters() {
        OhayooEvent.getInstance().gameInit(1, "boot", 0);
        OhayooEvent.getInstance().gameAdRequest("video", "r1");
        OhayooEvent.getInstance().gameAdSend("video", "r1", 200);
        OhayooEvent.getInstance().gameShowEnd("video", "r1", "done");
        OhayooEvent.gameShow("scene:home|tab:2");
        OhayooEvent.gameGuide("g1", "first tap");
        OhayooEvent.levelFail(4);
        OhayooEvent.goldChange(1, 0, 5, 95, "gold", "shop");
        OhayooEvent.itemChange(2, 9, 1, 1, 3, "hammer", "gift");
        OhayooEvent.gameTask("daily", "t1", "login", 1);
        // The maps print their keys in alphabetical order, so the expected text does not follow
        // the order of the call's arguments.
        assertEquals(List.of(
                "dogz_game_init {initid=1, initname=boot, initresult=0}",
                "dogz_game_request {ad_type=video, rid_id=r1}",
                "dogz_game_send {ad_code=200, ad_type=video, rid_id=r1}",
                "dogz_game_show_end {adType=video, result=done, ritID=r1}",
                "dogz_game_show {scene=home, tab=2}",
                "dogz_game_guide {guidedesc=first tap, guideid=g1}",
                "dogz_game_levelfail {level=4}",
                "dogz_game_moneyflow {addorreduce=0, mchange=5, moneyleft=95, moneyname=gold, moneytype=1, reason=shop}",
                "dogz_game_itemflow {addorreduce=1, ichange=1, itemid=9, itemleft=3, itemname=hammer, itemtype=2, reason=gift}",
                "dogz_game_task {taskid=t1, taskname=login, taskresult=1, tasktype=daily}"),
                logs("MobclickAgent").subList(1, 11));
    }

    @Test
    public void levelUpReachesUmengAndFirebaseWithTheCustomUUID() {
        OhayooEvent.levelUp(7, 30);
        assertTrue(logs("MobclickAgent").contains("dogz_game_levelup {costtime=30, level=7}"));
        String firebase = logs("FirebaseAnalytics").get(0);
        assertTrue(firebase, firebase.startsWith("level_up Bundle[{"));
        // The character parameter is the id that SysManager keeps.
        assertTrue(firebase, firebase.contains("character=" + SysManager.getInstance().customUUID()));
        assertTrue(firebase, firebase.contains("level=7"));
    }

    @Test
    public void gameShowKeepsPairsBeforeOneWithoutColonAndTheSecondPartOfATriple() {
        // "a:1|b|c:2" keeps only a=1, because parsing stops at b, which has no colon.
        OhayooEvent.gameShow("a:1|b|c:2");
        // "a:b:c" keeps its first two parts as a=b, and the empty text below logs nothing; so only
        // two lines are added.
        OhayooEvent.gameShow("a:b:c");
        OhayooEvent.gameShow("");
        List<String> sent = logs("MobclickAgent");
        assertEquals(List.of("dogz_game_show {a=1}", "dogz_game_show {a=b}"), sent.subList(sent.size() - 2, sent.size()));
    }

    @Test
    public void pointLogRenamesTheThreeFacebookEventsButNotFirebases() {
        // Only AppEventsLogger gets renamed events, each with the value 1.0. An empty or null key
        // gives an empty bundle.
        OhayooEvent.pointLog("tutorial_complete", "step", "3");
        OhayooEvent.pointLog("unlock_achievement", "", "x");
        OhayooEvent.pointLog("level_up", null, null);
        OhayooEvent.pointLog("shop_open", "tab", "gems");
        assertEquals(List.of("tutorial_complete Bundle[{step=3}]", "unlock_achievement Bundle[{}]",
                "level_up Bundle[{}]", "shop_open Bundle[{tab=gems}]"), logs("FirebaseAnalytics"));
        assertEquals(List.of("fb_mobile_tutorial_completion 1.0 Bundle[{step=3}]",
                "fb_mobile_achievement_unlocked 1.0 Bundle[{}]", "fb_mobile_level_achieved 1.0 Bundle[{}]",
                "shop_open 1.0 Bundle[{tab=gems}]"), logs("AppEventsLogger"));
    }

    @Test
    public void appsFlyerConversionDataIsLogged() throws Exception {
        assertTrue(logs(ConstDef.LogTag).containsAll(List.of(
                "AppsFlyer attribute: af_status = Organic", "AppsFlyer attribute: is_first_launch = true")));
        // The restart keeps stored data, so the second start is no longer the first launch.
        restart();
        assertTrue(logs(ConstDef.LogTag).contains("AppsFlyer attribute: is_first_launch = false"));
    }
}

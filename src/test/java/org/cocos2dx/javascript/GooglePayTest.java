/*
 * Exercises GooglePay against a simulated device store and Google sign-in. The store keeps its
 * purchases in shared preferences, which the helpers read back. Purchases must be paid before
 * anything is granted, and consumption runs after a delay that waitForDelayedConsume lets pass.
 * Sign-in, leaderboard and saved-game screens are answered with answerScreen. Results are checked
 * through the scripts that reach cc.director and through toasts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.DeviceStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends AppTestBase {

    /**
     * Unlike AppActivityTest's literal, this always has an argument; events without one are
     * written out in full below.
     */
    private static String emit(String event, String argument) {
        return "cc.director.emit(\"" + event + "\", " + argument + ")";
    }

    /** The purchases that the store on this device keeps, as it wrote them. */
    private JSONArray storedPurchases() throws Exception {
        // The store's own record: a JSON array under "purchases", read as empty when nothing was
        // ever written.
        return new JSONArray(activity.getSharedPreferences("play-store", 0).getString("purchases", "[]"));
    }

    private JSONObject storedPurchase(String sku) throws Exception {
        JSONArray purchases = storedPurchases();
        for (int i = 0; i < purchases.length(); i++) {
            // A purchase is matched by its first product id only.
            if (purchases.getJSONObject(i).getJSONArray("productIds").getString(0).equals(sku)) {
                return purchases.getJSONObject(i);
            }
        }
        return null;
    }

    private static void waitForDelayedConsume() {
        // Three seconds of looper time lets the delayed consume run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void paidPurchaseIsGrantedOnceAcknowledgedAndConsumed() throws Exception {
        DeviceStore.addProduct(activity, "gem", BillingClient.SkuType.INAPP, "$0.99");
        // Without this the buyer does not pay, as in the next test.
        DeviceStore.setBuyerPays(activity, true);
        SysManager.startPackage("gem");
        idle();
        waitForDelayedConsume();
        // Granted exactly once, and only after the delayed consume has had its time.
        assertEquals(List.of(emit("AfterPurchased", "\"gem\"")), scripts());
        assertTrue(storedPurchase("gem").getBoolean("acknowledged"));
        assertTrue(storedPurchase("gem").getBoolean("consumed"));
    }

    @Test
    public void unpaidPurchaseGrantsNothing() throws Exception {
        DeviceStore.addProduct(activity, "gem", BillingClient.SkuType.INAPP, "$0.99");
        SysManager.startPackage("gem");
        idle();
        waitForDelayedConsume();
        assertEquals(Collections.emptyList(), scripts());
        // An unpaid purchase leaves no record in the store at all.
        assertEquals(0, storedPurchases().length());
    }

    @Test
    public void buyingAnOwnedItemConsumesTheLeftoversAndGrantsEachOnce() throws Exception {
        DeviceStore.addProduct(activity, "gem", BillingClient.SkuType.INAPP, "$0.99");
        DeviceStore.addProduct(activity, "vip", BillingClient.SkuType.SUBS, "$4.99");
        DeviceStore.setBuyerPays(activity, true);
        // Paid while nothing listened: both stay owned, and the gem is a leftover never granted.
        pay().init(activity, null);
        pay().startPay("gem");
        pay().startSubPay("vip");
        idle();
        // The handler is set now, so only purchases handled from here on reach the script.
        pay().init(activity, activity);
        // vip is already owned. This call makes the leftover gem be consumed and granted once, and
        // vip produces no second event.
        pay().startSubPay("vip");
        idle();
        waitForDelayedConsume();
        assertEquals(List.of(emit("AfterPurchased", "\"gem\"")), scripts());
        // Both records stay; the gem's is marked consumed.
        assertEquals(2, storedPurchases().length());
        assertTrue(storedPurchase("gem").getBoolean("consumed"));
    }

    @Test
    public void subscriptionIsBoughtAndReportedAsOwned() {
        DeviceStore.addProduct(activity, "vip", BillingClient.SkuType.SUBS, "$4.99");
        DeviceStore.setBuyerPays(activity, true);
        pay().startSubPay("vip");
        idle();
        waitForDelayedConsume();
        pay().querySubResult();
        idle();
        // The purchase event comes first, then the owned subscription as its sku.
        assertEquals(List.of(emit("AfterPurchased", "\"vip\""), emit("getSubsResult", "\"vip\"")), scripts());
    }

    @Test
    public void pricesReachTheScript() {
        DeviceStore.addProduct(activity, "gem", BillingClient.SkuType.INAPP, "$0.99");
        DeviceStore.addProduct(activity, "coin", BillingClient.SkuType.INAPP, "$1.99");
        // The unknown sku gets no price and is left out of the list.
        pay().querySkuDetails(new String[] {"gem", "coin", "unknown"});
        idle();
        assertEquals(List.of(emit("LocalCurrencyReady", "[\"gem|$0.99\",\"coin|$1.99\"]")), scripts());
    }

    @Test
    public void purchaseHistoryReachesTheScript() {
        DeviceStore.addProduct(activity, "gem", BillingClient.SkuType.INAPP, "$0.99");
        DeviceStore.setBuyerPays(activity, true);
        SysManager.startPackage("gem");
        idle();
        waitForDelayedConsume();
        pay().queryPurchaseHistory();
        idle();
        // Index 0 is the AfterPurchased event from buying.
        assertEquals(emit("FetchedPurchaseHistory", "[\"gem\"]"), scripts().get(1));
    }

    @Test
    public void loginThroughTheScreenThenSilently() {
        signIn("Ann");
        assertEquals("Ann", pay().getLoginDisplayName());
        pay().doLogin("", true);
        idle();
        // The screen login reports the display name alone; the silent one reports a longer,
        // composite token.
        assertEquals(List.of(emit("loginGoogleSuccess", "\"Ann\""), emit("loginGoogleSuccess", "\"Ann||url:||null\"")), scripts());
    }

    @Test
    public void canceledLoginIsReportedAndGrantsNothing() {
        pay().doLogin("", false);
        // Canceling the sign-in screen reports failure and leaves no account.
        answerScreen(GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_CANCELED, new Intent());
        assertNull(pay().getLoginDisplayName());
        assertEquals(List.of("cc.director.emit(\"loginGoogleFail\")"), scripts());
    }

    @Test
    public void logoutForgetsTheAccount() {
        signIn("Ann");
        pay().doLogOut();
        idle();
        assertNull(pay().getLoginDisplayName());
        // Index 0 is the loginGoogleSuccess event from signIn.
        assertEquals("cc.director.emit(\"logoutGoogleSuccess\")", scripts().get(1));
    }

    @Test
    public void leaderboardSignsInFirstThenOpens() {
        // Without an account, the leaderboard first opens the sign-in screen and opens the board
        // only after it succeeds.
        pay().tryShowLeaderBord("board-a");
        answerScreen(GoogleSignIn.ACTION_SIGN_IN, Activity.RESULT_OK, account("Ann"));
        Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("board-a", board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void committedScoreIsOnTheLeaderboard() {
        signIn("Ann");
        // The committed score is carried on the board's intent.
        pay().commitScore("board-b", 420);
        pay().tryShowLeaderBord("board-b");
        idle();
        Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new long[] {420}, board.getLongArrayExtra(LeaderboardsClient.EXTRA_SCORES));
    }

    @Test
    public void savedGameIsWrittenThenLoaded() {
        signIn("Ann");
        pay().saveGame("{\"level\":3}");
        idle();
        // Choosing a new snapshot writes the game and shows the "Successful" toast.
        answerScreen(SnapshotsClient.ACTION_SELECT_SNAPSHOT, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());

        pay().saveGame("{\"level\":4}");
        idle();
        Intent screen = shadowOf(activity).peekNextStartedActivityForResult().intent;
        ArrayList<SnapshotMetadata> saved = screen.getParcelableArrayListExtra(SnapshotsClient.EXTRA_SNAPSHOTS);
        // The first save is the only snapshot listed.
        assertEquals(1, saved.size());
        answerScreen(SnapshotsClient.ACTION_SELECT_SNAPSHOT, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, saved.get(0)));
        // Picking an existing snapshot loads it rather than writing: the script gets level 3, not
        // the level 4 just passed. Index 0 is the login event.
        assertEquals(emit("loadSnapshot", "\"{\\\"level\\\":3}\""), scripts().get(1));
    }

    @Test
    public void newSavedGameIsNotWrittenOnceLoggedOut() {
        signIn("Ann");
        pay().saveGame("{\"level\":3}");
        idle();
        // Logging out while the picker is open means the later choice writes nothing and shows no
        // toast.
        pay().doLogOut();
        idle();
        answerScreen(SnapshotsClient.ACTION_SELECT_SNAPSHOT, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveGameWithoutAccountOnlyAsksToLogIn() {
        pay().saveGame("{}");
        idle();
        assertEquals("Please Login Google Account First!", ShadowToast.getTextOfLatestToast());
        // Only the toast appears; no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}

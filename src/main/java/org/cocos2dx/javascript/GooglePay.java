/*
 * Bridges the game's script layer, reached through IJsBridgeHandler callbacks, to Google Play
 * Billing, Google Sign-In, Play Games leaderboards and Play Games snapshot saves. init must run
 * first: it stores the activity and handler and builds the BillingClient that every billing method
 * uses. Each billing entry point works at once when the client is ready; otherwise it starts a
 * connection and repeats the same work in the setup callback. Purchase results arrive in
 * purchaseUpdateListener, which passes them to handlePurchase, while queryAndConsumePurchase
 * sweeps earlier purchases. Sign-in, leaderboard and snapshot-picker results return through
 * onActivityResult, which the host activity has to forward.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

/**
 * Nearly every method dereferences billingClient or activity directly, so none of them may be
 * called before init has set those fields.
 */
public class GooglePay {

    /**
     * Built once in init with purchaseUpdateListener attached. Every query, purchase flow,
     * acknowledgement and consume goes through this client, and release ends its connection.
     */
    private BillingClient billingClient;

    Activity activity;

    /**
     * Receives every result sent back to the script layer. Each call site checks it for null, so a
     * null handler makes the class do its work without reporting anything.
     */
    private IJsBridgeHandler jsHandler;

    /**
     * Passed as the delay argument of consumePuchase to mark which path asked for the consume. 0
     * comes from the history sweep, where a successful consume is what reports AfterPurchased. 1
     * comes from handlePurchase's delayed consume: that path has already reported, and only it can
     * schedule the server-error retry.
     */
    private final int consumeImmediately = 0;
    private final int consumeDelay = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. It
     * runs the 2000 ms delayed consume and the 5000 ms retry sweep on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Entries have the form "sku|price", for example "coins_100|$0.99". The list is rebuilt by
     * querySkuDetails, and the flag below becomes true only after a successful response has filled
     * it.
     */
    public List<String> localCurrencyList = new ArrayList();
    public boolean localCurrentcyReady = false;

    /**
     * Only builds the client; no connection is opened here. The first billing call that finds the
     * client not ready starts the connection.
     */
    public void init(Activity activity, IJsBridgeHandler jsHandler){
        this.activity = activity;
        this.jsHandler = jsHandler;

        // The billing library refuses to build a client unless pending purchases are enabled. The
        // listener set here receives the outcome of every launchBillingFlow call made by startPay
        // and startSubPay.
        billingClient = BillingClient.newBuilder(this.activity)
                .enablePendingPurchases()
                .setListener(purchaseUpdateListener)
                .build();
    }


    /**
     * Clears the list and the ready flag before the asynchronous query, so a reader never sees
     * results from an earlier call mixed with the new ones. For example, asking for {"a","b"} when
     * the store only knows "a" yields ["a|price"], and LocalCurrencyReady fires once. A failed
     * query or a failed connection leaves the flag false and never calls the script.
     */
    public void querySkuDetails(String[] skuID){
        localCurrencyList.clear();
        localCurrentcyReady = false;

        Log.d(TAG, "querySkuDetails skuID size=" + skuID.length);

        // SkuDetailsParams takes a List, so the array is copied element by element.
        List<String> storeList = new ArrayList<>();
        for(String str:skuID)
        {
            storeList.add(str);
        }

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(storeList).setType(BillingClient.SkuType.INAPP);

        // Both branches run the same details query; the only difference is whether a connection
        // has to be set up first.
        if(billingClient.isReady()) {
            Log.d(TAG, "billingClient.isReady");
            //-- 获取所有商品列表 start
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // A non-OK response is dropped without a log or a callback, so the script only
                    // learns about success.
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        Log.d(TAG, "获取商品列表 size=" + skuDetailsList.size());
                        for (SkuDetails sk : skuDetailsList) {
                            // The SKU and its formatted price are joined with "|" so the script
                            // can split each entry back into its two parts.
                            localCurrencyList.add(sk.getSku() + "|" +  sk.getPrice());
                            Log.d(TAG, sk.getSku() + "|" + sk.getPrice());
                        }
                        localCurrentcyReady = true;
                        if(jsHandler != null){
                            jsHandler.LocalCurrencyReady();
                        }
                    }
                }
            });
            //-- 获取所有商品列表 end
        }else{
            // If setup fails, this only logs. A disconnect does nothing here, but the next call
            // finds isReady false and connects again.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
                        //-- 获取所有商品列表 start
                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    Log.d(TAG, "获取商品列表 size=" + skuDetailsList.size());
                                    for (SkuDetails sk : skuDetailsList) {
                                        localCurrencyList.add(sk.getSku() + "|" +  sk.getPrice());
                                        Log.d(TAG, sk.getSku() + "|" + sk.getPrice());
                                    }

                                    localCurrentcyReady = true;
                                    if(jsHandler != null){
                                        jsHandler.LocalCurrencyReady();
                                    }

                                }
                            }
                        });
                        //-- 获取所有商品列表 end
                    }
                    else
                    {
                        // Handle any other error codes.
                        Log.d(TAG, "querySkuDetails getResponseCode():" + billingResult.getResponseCode());
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.

                    Log.d(TAG, "querySkuDetails onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * Holds the subscription SKUs owned by this app's package. It is cleared and refilled on each
     * querySubResult call.
     */
    List<String> subs = new ArrayList<>();
    /**
     * Reports current subscriptions to the script as one string with ";" between SKUs. For
     * example, owning "vip_month" and "vip_year" gives "vip_month;vip_year", and owning nothing
     * gives "". If the connection setup fails, getSubsResult is never called.
     */
    public void querySubResult(){

        subs.clear();

        if(billingClient.isReady()) {
            // queryPurchases returns its result directly rather than through a listener, so the
            // list can be read right after this call.
            Purchase.PurchasesResult qPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchasesList = qPurchase.getPurchasesList();
            for (Purchase purchase : purchasesList) {
                // Purchases belonging to another package name are logged but not added.
                if(activity.getPackageName().equals(purchase.getPackageName())){
                    subs.addAll(purchase.getSkus());
                }
                Log.d(TAG, "query:" + purchase.getSkus());
            }
            // The first SKU starts the string and each later SKU is appended after a semicolon, so
            // the string never starts or ends with ";".
            String strSku = "";
            for (String str : subs) {
                if(strSku == "") {
                    strSku = str;
                }
                else {
                    strSku = strSku + ";" + str;
                }
            }
            // Called even when no subscription matched, so the script always gets an answer on the
            // ready path, possibly an empty string.
            if(this.jsHandler != null){
                this.jsHandler.getSubsResult(strSku);
            }
        }
        else{
            // Same steps as the ready branch, but they run only when setup reports OK.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Any other setup code ends the request with no log and no callback to the
                    // script.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Purchase.PurchasesResult qPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        List<Purchase> purchasesList = qPurchase.getPurchasesList();
                        for (Purchase purchase : purchasesList) {
                            Log.d(TAG, "query:" + purchase.getSkus());
                            if(activity.getPackageName().equals(purchase.getPackageName())){
                                subs.addAll(purchase.getSkus());
                            }
                        }
                        String strSku = "";
                        for (String str : subs) {
                            if(strSku == "") {
                                strSku = str;
                            }
                            else {
                                strSku = strSku + ";" + str;
                            }
                        }
                        if(jsHandler != null){
                            jsHandler.getSubsResult(strSku);
                        }
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                }
            });
        }
    }

    /**
     * 订阅商品
     */
    public void startSubPay(String strSubID){
        // Requests details for a single subscription SKU and then opens the purchase flow for each
        // detail the store returns. The purchase outcome does not come back here; it arrives in
        // purchaseUpdateListener.
        List<String> skuList = new ArrayList<>();
        skuList.add(strSubID);

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        // When not connected, the details query and the purchase flow are started from inside the
        // setup callback.
        if(!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    Log.d(TAG, "发起购买 支付 sku:" + skuDetails.getSku());
                                    // Billing flow parameters are built from the SkuDetails object
                                    // the store returned, so only SKUs it knows can be launched.
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    billingClient.launchBillingFlow(activity, flowParams);
                                }
                            } else {
                                Log.d(TAG, "fetch suk list error: " + billingResult.getResponseCode());
                            }
                        }
                    });
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "startPay onBillingServiceDisconnected");
                }
            });
        }
        else {
            // Ready path: the same details query and purchase launch, done without connecting.
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.d(TAG, "发起购买 支付 sku:" + skuDetails.getSku());
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    } else {
                        Log.d(TAG, "fetch suk list error: " + billingResult.getResponseCode());
                    }
                }
            });
        }
    }

    /**
     * Starts a one-time (INAPP) purchase of skuID. Before that, it runs the history sweep so that
     * earlier purchases still owned get consumed. Both calls are asynchronous and the sweep is not
     * awaited. If the item still turns out to be owned, onPurchasesUpdated receives
     * ITEM_ALREADY_OWNED and sweeps again.
     */
    public void startPay(String skuID){
        Log.d(TAG, "startConnection skuID=" + skuID);

        List<String> skuList = new ArrayList<> ();
        skuList.add(skuID);

        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        if(billingClient.isReady()){
            Log.d(TAG, "billingClient.isReady");

            // Consuming leftovers here lets the same consumable SKU be bought again.
            queryAndConsumePurchase();

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            Log.d(TAG, "开启谷歌支付 获取商品列表 size=" + skuDetailsList.size());
                            for (SkuDetails skuDetails: skuDetailsList ) {
                                Log.d(TAG, "发起购买 支付 sku:" + skuDetails.getSku());
                                //-- 发起购买商品支付
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();

                                // Opens the Play purchase screen on the stored activity; its
                                // result goes to purchaseUpdateListener.
                                billingClient.launchBillingFlow(activity,flowParams );
                            }
                         }
                        else {
                            Log.d(TAG, "fetch suk list error: " + billingResult.getResponseCode());
                        }
                    }
                });
        }
        else{
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
                        Log.d(TAG, "The BillingClient is ready");

                        // The same sweep as on the ready path, issued only after setup succeeded.
                        queryAndConsumePurchase();

                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                        Log.d(TAG, "开启谷歌支付 获取商品列表 size=" + skuDetailsList.size());
                                        for (SkuDetails skuDetails: skuDetailsList ) {
                                            Log.d(TAG, "发起购买 支付 sku:" + skuDetails.getSku());
                                            //-- 发起购买商品支付
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .build();

                                            billingClient.launchBillingFlow(activity,flowParams );
                                        }
                                    }
                                    else
                                        Log.d(TAG, "fetch suk list error: " + billingResult.getResponseCode());
                                }
                            });
                    }
                    else {
                        // Handle any other error codes.
                        Log.d(TAG, "开启谷歌支付 getResponseCode():" + billingResult.getResponseCode());

                        // On this path a setup failure is also shown to the player as a short
                        // toast; the other entry points only log it.
                        Toast toast = Toast.makeText(activity, "Please Login Google Account First!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.

                    Log.d(TAG, "startPay onBillingServiceDisconnected");
                }
            });
        }

    }

    /**
     * SKUs from purchase-history records in the PURCHASED state. getPurchaseHistory returns this
     * same list object, so its contents change when _queryPurchaseHistory clears and refills it.
     */
    List<String> purchaseHistory = new ArrayList<>();
    public List<String> getPurchaseHistory(){
        return purchaseHistory;
    }

    /**
     * Wraps _queryPurchaseHistory in the usual connect-if-needed step. A failed setup only logs,
     * and FetchedPurchaseHistory is not called.
     */
    public void queryPurchaseHistory(){
        if(billingClient.isReady()){
            Log.d(TAG, "billingClient.isReady");
            _queryPurchaseHistory();
        }
        else{
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
                        _queryPurchaseHistory();
                    }
                    else
                    {
                        // Handle any other error codes.
                        Log.d(TAG, "querySkuDetails getResponseCode():" + billingResult.getResponseCode());
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.

                    Log.d(TAG, "querySkuDetails onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * The list is cleared right away, before the asynchronous query, so it stays empty until the
     * callback fills it. Each record is rebuilt into a Purchase from its JSON and signature, and
     * only records in the PURCHASED state add their SKUs. A record whose JSON cannot be parsed
     * throws JSONException; that record is skipped and the loop goes on. FetchedPurchaseHistory
     * fires once after the loop, and only on an OK response.
     */
    private void _queryPurchaseHistory(){
        purchaseHistory.clear();

        Log.d(TAG, "queryPurchaseHistory");
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                    for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                        try {
                            Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());

                            /**
                             * 处理支付问题
                             */
                            switch (purchase.getPurchaseState()) {
                                case Purchase.PurchaseState.PURCHASED:
                                    Log.d(TAG, "purchased sku : " + purchase.getSkus());

                                    //保存购买记录
                                    purchaseHistory.addAll(purchase.getSkus());
                                    break;

                                case Purchase.PurchaseState.PENDING:
                                    break;

                                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                    break;
                            }

                        } catch (JSONException e) {
                            // Handle a bad purchase.
                            e.printStackTrace();
                        }
                    }

                    if(jsHandler != null){
                        jsHandler.FetchedPurchaseHistory();
                    }

                }
            }
        });
    }

    /**
     * Receives the result of each purchase flow. On OK, every purchase goes to handlePurchase. On
     * ITEM_ALREADY_OWNED, the history sweep consumes the owned items, and a successful consume on
     * that path calls AfterPurchased, so the owned item is still delivered to the script. Every
     * other code, including a cancel, is only logged.
     */
    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // The debug message is logged at error level for every result, success included.
            Log.e(TAG, billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
                // Item already owned: consume the outstanding purchases.
                queryAndConsumePurchase();
            } else {
                // Handle any other error codes.
                Log.d(TAG, "error code=" + billingResult.getResponseCode());
            }
        }
    };

    /**
     * Walks the INAPP purchase history. Each record parsed as PURCHASED is consumed with
     * consumeImmediately, so a successful consume reports its first SKU to the script, and it is
     * also acknowledged if it is not yet acknowledged. The consume and acknowledge requests are
     * sent without waiting for each other. A refused consume on this path is only logged and never
     * retried.
     */
    private void queryAndConsumePurchase() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                    for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                        try {
                            Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());

                            /**
                             * 处理支付问题
                             */
                            switch (purchase.getPurchaseState()) {
                                case Purchase.PurchaseState.PURCHASED:
                                    //如果是消耗型
                                    consumePuchase(purchase,consumeImmediately);

                                    // Acknowledgement is requested only for unacknowledged
                                    // records, so records that are already acknowledged cost no
                                    // extra call.
                                    if (!purchase.isAcknowledged()) { acknowledgePurchase(purchase); }

                                    break;

                                case Purchase.PurchaseState.PENDING:
                                    break;

                                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                    break;
                            }

                        } catch (JSONException e) {
                            // Handle a bad purchase.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理购买结果：确认购买、延迟消耗并通知 JS 层
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        // For a PURCHASED purchase, this acknowledges it if needed, schedules a consume 2000 ms
        // later, and reports the first SKU to the script at once, without waiting for either
        // request. The delayed consume passes consumeDelay, so its success does not report again;
        // this path calls AfterPurchased once per purchase. Pending purchases are left untouched,
        // and any other state is only logged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            }
            else{
                Log.d(TAG, "已确认过物品");
            }
            //延迟消耗
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    consumePuchase(purchase, consumeDelay);
                }
            }, 2000);

            if(jsHandler != null){
                // Guards against a purchase with an empty SKU list. Only the first SKU is passed
                // to the script.
                if(purchase.getSkus().size() > 0) {
                    jsHandler.AfterPurchased(purchase.getSkus().get(0));
                }
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            //未付款，不处理
        } else {
            Log.d(TAG, "handlePurchase state: " + purchase.getPurchaseState());
        }
    }

    /**
     * 消耗商品
     */
    private void consumePuchase(final Purchase purchase, final int delay) {
        // Consumes the purchase token so the item can be bought again. The delay flag decides what
        // follows. From the sweep (0), success calls AfterPurchased with the first SKU. From
        // handlePurchase (1), success does nothing more. From handlePurchase, a failure whose
        // debug message contains "Server error, please try again" schedules a full sweep 5000 ms
        // later, and that sweep consumes with consumeImmediately.
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.i(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                    //发放商品
                    if(delay == consumeImmediately) {
                        if (jsHandler != null) {
                            if (purchase.getSkus().size() > 0) {
                                jsHandler.AfterPurchased(purchase.getSkus().get(0));
                            }
                        }
                    }
                } else {
                    //服务端错误时，5秒后重新查询并消耗
                    Log.i(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                    if(delay == consumeDelay){
                        // The retry depends on the exact text of the debug message. Any other
                        // failure, or a failure on the sweep path, is only logged.
                        if(billingResult.getDebugMessage().contains("Server error, please try again")){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryAndConsumePurchase();
                                }
                            }, 5000);
                        }
                    }
                }
            }
        });
    }

    /**
     * 确认购买的物品
     */
    private void acknowledgePurchase(Purchase purchase) {
        // Sends the acknowledgement and only logs the outcome. A failure is neither retried nor
        // reported to the script; a later sweep acknowledges any record that is still
        // unacknowledged.
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    Log.i(TAG, "Acknowledge purchase failed" + ",code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(builder.build(), listener);
    }

    /**
     * Tag used for every logcat line written by this class.
     */
    private static final String TAG = "dogz.log";

    /**
     * With bSync false, this builds a basic sign-in that requests email. With bSync true, it
     * builds a games sign-in that adds the app-folder Drive scope used by snapshots, plus id and
     * profile. With no cached account, it opens the interactive sign-in screen, and the result
     * returns through onActivityResult under RC_SIGN_IN. Otherwise it signs in silently and
     * reports the name and photo URL joined as "Ann||url:||p". A missing photo URL appears as the
     * text "null".
     */
    public void doLogin(String param, boolean bSync){
        GoogleSignInOptions gso = null;
        if(!bSync) {
            gso  = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        }
        else {
            gso  = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Drive.SCOPE_APPFOLDER) // Snapshots通过app文件夹保存游戏
                    .requestEmail()
                    .requestId()
                    .requestProfile()
                    .build();
        }

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        // Only the presence of a cached account decides between the interactive and the silent
        // path.
        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
        if(acc == null){
            Intent it = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(it, RC_SIGN_IN);

        }
        else {

            mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                    activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // The signed in account is stored in the task's result.
                                signedInAccount = task.getResult();
                                Log.d(TAG, "signInSilently(): success: "+ signedInAccount.getDisplayName());

                                if(jsHandler != null){
                                    jsHandler.loginGoogleSuccess(signedInAccount.getDisplayName() + "||url:||" + signedInAccount.getPhotoUrl());
                                }

                                // The one-shot pending action runs only while it has not yet
                                // marked itself invalid, so a second successful login does not
                                // repeat it.
                                if(loginedHandler != null && !loginedHandler.isInvalid()) {
                                    loginedHandler.loginSuceess();
                                }
                            } else {
                                // Silent failure is reported to the script, but the interactive
                                // sign-in screen is not opened from here.
                                if(jsHandler != null){
                                    jsHandler.loginGoogleFail();
                                }

                                // Player will need to sign-in explicitly using via UI
                                Log.d(TAG, "signInSilently(): failure", task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * Signs out only when a cached account exists. With none, nothing happens and
     * logoutGoogleSuccess is not called. The callback fires when the sign-out task completes.
     */
    public void doLogOut(){
        GoogleSignInOptions gso  = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);

        if(acc != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "logout successs");

                            if(jsHandler != null) {
                                jsHandler.logoutGoogleSuccess() ;
                            }
                        }
                    });
        }
    }

    /**
     * Returns the display name of the cached account, or null when nobody is signed in.
     */
    public String getLoginDisplayName(){
        GoogleSignInOptions gso  = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
        if(acc != null){
            return acc.getDisplayName();
        }

        return null;
    }

    // Request code used to invoke sign in user interactions.
    final int RC_SIGN_IN = 39030;
    /**
     * onActivityResult tells the sign-in, leaderboard and snapshot-picker flows apart by these
     * request codes, so the values have to stay distinct.
     */
    final int RC_LEADERBOARD_UI = 39029;
    private static final int RC_SAVED_GAMES = 9009;

    /**
     * Set by tryShowLeaderBord and read by showLeaderBord, which may run later, after a login
     * completes.
     */
    private String leaderboardId = "";
    /**
     * Set by both sign-in paths. tryShowLeaderBord checks it to decide whether it must log in
     * before showing the board.
     */
    private GoogleSignInAccount signedInAccount = null;

    /**
     * A single pending action to run after the next successful login. It is replaced each time
     * tryShowLeaderBord finds no signed-in account.
     */
    ILoginedHandler loginedHandler = null;// 登陆成功处理回调 用于排行榜毁掉

    /**
     * Has to be forwarded from the host activity. For RC_SIGN_IN, getResult throws ApiException
     * when sign-in failed, which is reported as loginGoogleFail. A success reports only the
     * display name, without the photo URL that the silent path adds. For RC_SAVED_GAMES, picking
     * an existing snapshot loads it, and choosing a new one writes saveContent into a newly
     * created snapshot.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                signedInAccount = account;

                // A null account ends the flow without calling either login callback.
                if(account == null) {
                    Log.d(TAG, "login fail: account is null");
                    return;
                }

                Log.d(TAG, "login successs:" + account.getEmail());
                if(jsHandler != null){
                    jsHandler.loginGoogleSuccess(account.getDisplayName() );
                }

                // Runs the pending leaderboard action after an interactive login, the same way the
                // silent path does.
                if(loginedHandler != null && !loginedHandler.isInvalid()) {
                    loginedHandler.loginSuceess();
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Log.d(TAG, "ApiException：" + e.getMessage());
                if(jsHandler != null){
                    jsHandler.loginGoogleFail();
                }
            }
        }
        else if(requestCode == RC_LEADERBOARD_UI) {
            //-- 排行榜不需要特殊处理
        }
        else if(requestCode == RC_SAVED_GAMES) {
            // With no result data, there is neither a selection nor a new-save request, so nothing
            // is done.
            if(data == null) {
                return;
            }

            if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                // Load a snapshot.
                SnapshotMetadata snapshotMetadata = data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                Log.d(TAG, "load game data:" + snapshotMetadata.getUniqueName());
                // Selecting an existing snapshot loads its contents; it does not overwrite them
                // with saveContent.
                loadSnapshot(snapshotMetadata.getUniqueName());
            }
            else if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
                // Create a new snapshot named with a unique string
                String unique = new BigInteger(281, new Random()).toString(13);
                String uniqueNewSnapName = "snapshotTemp-" + unique;

                SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
                // The true argument creates the snapshot when no snapshot has that name.
                snapshotsClient.open(uniqueNewSnapName, true).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "" + task.getException());
                            return;
                        }
                        // getData is null when the open reports a conflict instead of data, and in
                        // that case nothing is written.
                        Snapshot snapshot = task.getResult().getData();

                        if(snapshot != null) {
                            // Writes the JSON that saveGame stored before opening the picker,
                            // converted to bytes with the platform default charset, under a fixed
                            // description.
                            Task<SnapshotMetadata> snapov = writeSnapshot(snapshot, saveContent.getBytes(), "sudoku saved");
                            snapov.addOnCompleteListener(task1 -> {
                                if(task1.isSuccessful()){
                                    Toast toast = Toast.makeText(activity, "Successful", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                else {
                                    Log.e(TAG, "" + task1.getException());
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the board id first so it is available whenever the board is finally shown. With no
     * signed-in account, it installs a one-shot action and starts a games login; the action shows
     * the board after a successful login and then marks itself invalid. If that login fails, the
     * action stays valid and runs on the next successful login.
     */
    public void tryShowLeaderBord(String idString){
        leaderboardId = idString;

        if(signedInAccount == null){
            loginedHandler = new ILoginedHandler() {
                boolean invalid = false;
                @Override
                public void loginSuceess() {
                    //--showLeaderBord内有独立的判空处理 这里不再重复处理
                    showLeaderBord();
                    invalid = true;
                }

                @Override
                public boolean isInvalid() {
                    return invalid;
                }
            };
            doLogin("", true);
            return;
        }

        showLeaderBord();
    }

    /**
     * Shows the board only if a cached account exists. The leaderboard screen opens asynchronously
     * once the intent is ready, under RC_LEADERBOARD_UI.
     */
    private void showLeaderBord(){
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account == null) return;

        Log.d(TAG, "starting showLeaderBord");
        //定义一个本地的 ViewForPopups 交给GamesClient 进行弹框
        GamesClient gamesClient = Games.getGamesClient(activity, account);
        // A new View is created and handed to GamesClient as the view its popups attach to.
        View view = new View(activity);
        gamesClient.setViewForPopups(view);

        Log.d(TAG, "getLeaderboardsClient leaderboardId:" + leaderboardId);
        Games.getLeaderboardsClient(activity, account).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                Log.d(TAG, "getLeaderboardsClient onSuccess");
                activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
            }
        });
    }

    /**
     * Does nothing when no account is cached. The score is submitted without waiting for or
     * checking the result.
     */
    public void commitScore(String leaderboardId, int score){
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account == null) return;

        Log.d(TAG, "commitScore id:" + leaderboardId + " score:" + score);
        Games.getLeaderboardsClient(activity, account).submitScore(leaderboardId, score);
    }

    /**
     * Carries the JSON from saveGame to the picker result in onActivityResult, where it is written
     * into a new snapshot.
     */
    String saveContent = "";
    /**
     * Requires a cached account and otherwise shows a toast. It stores the JSON, then opens the
     * snapshot picker with adding and deleting allowed and at most 5 snapshots listed. The write
     * happens only if the player chooses to create a new save.
     */
    public void saveGame(String json){
        if(GoogleSignIn.getLastSignedInAccount(activity) == null) {
            Toast toast = Toast.makeText(activity, "Please Login Google Account First!", Toast.LENGTH_SHORT);
            toast.show();

            return;
        }

        saveContent = json;

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        Log.d(TAG, "snapshotsClient: " + snapshotsClient);
        snapshotsClient.getSelectSnapshotIntent("Save Snapshot", true, true, 5)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "" + e.getMessage());
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_SAVED_GAMES);
                    }
                });
    }

    /**
     * The snapshot must already be open. The bytes replace its contents, then commitAndClose saves
     * them with the description and closes the snapshot. The returned task lets the caller report
     * success.
     */
    final Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, byte[] data, String desc) {
        snapshot.getSnapshotContents().writeBytes(data);

        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription(desc).build();

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        return snapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    /**
     * Opens by unique name with the most-recently-modified resolution policy, so conflicting
     * versions are resolved by picking the newer one. The bytes are decoded with the default
     * charset and passed to the script, and "" is sent when there is no content. An IOException is
     * only logged, with no callback. discardAndClose then closes the snapshot without committing
     * anything.
     */
    private void loadSnapshot(String snapshotName) {
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        Log.e(TAG, "snapshotsClient.open." + snapshotsClient);
        snapshotsClient
                .open(snapshotName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Error while opening Snapshot.", e);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict) {
                        Log.e(TAG, "addOnSuccessListener.");
                        Snapshot snapshot = dataOrConflict.getData();
                        try {
                            Log.e(TAG, "loaded snapshot ...");
                            byte[] data = snapshot.getSnapshotContents().readFully();
                            if (data != null) {
                                String strdata = new String(data);
                                if (jsHandler != null) {
                                    jsHandler.loadSnapshot(strdata);
                                }
                            } else {
                                if (jsHandler != null) {
                                    jsHandler.loadSnapshot("");
                                }
                            }
                        }
                        catch (IOException ex) {
                            Log.e(TAG, "Error while reading Snapshot.", ex);
                        }
                        snapshotsClient.discardAndClose(snapshot);
                    }
                });
    }

    /**
     * The connection is ended only when the client is ready. After that, a billing call finds
     * isReady false and connects again.
     */
    public void release(){
        if(billingClient.isReady()){
            billingClient.endConnection(); //切记，不用了要销毁billingClient
        }
    }
}

/*
 * Callbacks reporting Google sign-in and sign-out, local currency, purchases and purchase history,
 * subscription results, rewarded video close, ad clicks and snapshot loads.
 */
package org.cocos2dx.javascript;

public interface IJsBridgeHandler {
    public void loginGoogleSuccess(String token);
    public void loginGoogleFail();
    public void logoutGoogleSuccess();
    public void LocalCurrencyReady();
    public void AfterPurchased(String addOrder);
    public void FetchedPurchaseHistory();
    public void getSubsResult(String subResult);
    public void rewardedVideoClosed();
    public void clickAds();
    public void loadSnapshot(String Name);
}

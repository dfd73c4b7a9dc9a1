/*
 * Compile-time constants shared by the ad and analytics code: a log tag, the design resolution
 * that FeedAdHolder scales native ad layouts against, ad unit and SDK key strings, and strings
 * naming how an ad ended.
 */
package org.cocos2dx.javascript;

public final class ConstDef {

    /**
     * FeedAdHolder and OhayooEvent log under this tag; OhayooAdsMgr declares its own tag with the
     * same value.
     */
    public static final String LogTag="dogz.log";

    //设计宽高

    public static final  int DESIGN_WIDHT=720;
    /**
     * With DESIGN_WIDHT this gives the design aspect ratio 720/1280 = 0.5625 used in
     * FeedAdHolder.adjustViewPos.
     */
    public static final  int DESIGN_HEIGHT=1280;
    public static final  int SHOW_SPLASH_AD_LEVEL=100;

    //各种AD ID

    public static final String ADMOB_APPID = "YOUR_ADMOB_APP_ID";
    public static  final  String  ADMOB_SPLASH_AD ="YOUR_ADMOB_SPLASH_AD_UNIT_ID"; //开屏广告
    public static  final  String  ADMOB_PAGE_AD ="YOUR_ADMOB_PAGE_AD_UNIT_ID"; //页面内容广告(全视频)
    public static  final  String  ADMOB_REWARDVIDEO_AD ="YOUR_ADMOB_REWARDVIDEO_AD_UNIT_ID"; //激励视频
    public static  final  String  ADMOB_NATIVE_AD ="YOUR_ADMOB_NATIVE_AD_UNIT_ID"; //Native广告
    public static  final  String  ADMOB_BANNER_AD ="YOUR_ADMOB_BANNER_AD_UNIT_ID"; //banner广告

    //AppFlyer/Umeng统计AppKey
    public static final String APPFLYER_ID = "YOUR_APPSFLYER_DEV_KEY";
    public static final String UMENG_APPID = "YOUR_UMENG_APPKEY";

    //广告播放完成状态回传
    public static final String PAGE_AD_CLOSE = "video_closed_full";
    public static final String REWARDED_VIDEO_AD_CLOSE_SUCC = "video_closed";//完成激励视频广告观看
    public static final String REWARDED_VIDEO_AD_CLOSE_FAIL = "video_closed_fail";//未完成激励视频广告观看
    public static final String REWARDED_VIDEO_AD_LOAD_FAIL = "video_load_err";//广告视频源回调失败


}

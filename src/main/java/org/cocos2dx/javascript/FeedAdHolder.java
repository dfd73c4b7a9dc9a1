/*
 * Lays out and fills one AdMob native ad view over the game activity. init must run first: it adds
 * a full-screen RelativeLayout overlay to the activity and builds a NativeAdView with a media view
 * and a headline text view, all hidden. displayUnifiedNativeAd binds a loaded NativeAd and marks
 * it ready. showWinType places the view using the per-window layout in OhayooAdsMgr.uiFeedAdMap,
 * shows it and clears the ready flag. hide makes the overlay invisible again.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

class FeedAdHolder {
    /**
     * Must be an Activity: init, hide and adjustViewPos all cast it to one.
     */
    private Context context;
    public RelativeLayout feedAdContainer;
    static Object _lock = new Object();
    private NativeAdView nativeView;
    /**
     * Set when displayUnifiedNativeAd binds an ad and cleared by showWinType, so each bound ad
     * reads as ready until it is shown once.
     */
    private boolean isReady = false;

    public void init(Context context) {
        Log.d(ConstDef.LogTag, "初始化Feed Ad begin");
        this.context = context;
        feedAdContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Activity activity = (Activity) context;
        // The overlay fills the activity's content area on top of the existing views; each init
        // call adds another one.
        activity.addContentView(feedAdContainer, rps);

        nativeView = new NativeAdView(context);
        MediaView mediaView = new MediaView(context);
        nativeView.addView(mediaView);
        // Only the media and headline views are registered here; displayUnifiedNativeAd
        // null-checks the body and icon lookups and skips any that are absent.
        nativeView.setMediaView(mediaView);
        TextView textView = new TextView(context);
        nativeView.addView(textView);
        nativeView.setHeadlineView(textView);
        feedAdContainer.addView(nativeView);
        feedAdContainer.setVisibility(View.INVISIBLE);
    }

    public void hide() {
        Log.d(ConstDef.LogTag, "-----hide");
        feedAdContainer.setVisibility(View.INVISIBLE);
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        decorView.requestLayout();
    }

    /**
     * Positions the view before making it visible, then clears isReady so isAdReady answers false
     * until another ad is bound.
     */
    public void showWinType(int uiWinType) {
        adjustViewPos(uiWinType);
        feedAdContainer.setVisibility(View.VISIBLE);
        isReady = false;
        Log.d(ConstDef.LogTag, "showImageType end");
    }

    public boolean isAdReady() {
        Log.d(ConstDef.LogTag, "feedAd ready=" + isReady);
        return isReady;
    }

    /**
     * Turns the layout stored in OhayooAdsMgr.uiFeedAdMap for this window type into screen pixels
     * and applies it as the native view's position and size.
     */
    public void adjustViewPos(int uiWinType) {
        Log.d(ConstDef.LogTag, "adjustVideoView");
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displaymetricsWidth = metrics.widthPixels;
        int displaymetricsHeight = metrics.heightPixels;
        Log.d(ConstDef.LogTag, "displaymetrics.widthPixels=" + displaymetricsWidth + ",height=" + displaymetricsHeight);
        float designWidth = ConstDef.DESIGN_WIDHT;
        float designHeight = ConstDef.DESIGN_HEIGHT;
        float designScreenScale = (designWidth * 1.0f) / designHeight;
        float screenScale = (displaymetricsWidth * 1.0f) / displaymetricsHeight;
        float yExtScale = 1.0f;
        // A screen wider than 720:1280 stretches y. Example: 1080×1620 gives 0.667 > 0.5625, so
        // yExtScale ≈ 1.185; at 1080×2400 the ratio 0.45 is narrower and yExtScale stays 1.
        if (screenScale > designScreenScale) {//"保持宽度剪切高度"等比缩放
            yExtScale = screenScale / designScreenScale; //需要使用额外的等比缩放
            //显示的高度会大于设计的高度，超出的部分就会被剪切,
            //所以就要"按照1280*720上的位置"进行调整原坐标
        }
        // Design-to-screen factor taken from width alone, e.g. 1080/720 = 1.5; it scales the
        // width, the height and the notch offset.
        float screenScaleRate = (displaymetricsWidth * 1.0f) / designWidth; //等比缩放

        float xOffset = 1.0f;
        float yOffset = 1.0f;
        float feedAdWidth=1.0f;
        float feedAdHeight=1.0f;
        float safeAreaTop = 1.0f;
        // Without an entry every value stays 1.0, so the view lands near the top-left corner at
        // about one pixel square.
        if(OhayooAdsMgr.uiFeedAdMap.containsKey(uiWinType)) {
            UIFeedAdPos uiFeedAdPos = OhayooAdsMgr.uiFeedAdMap.get(uiWinType);
            xOffset = uiFeedAdPos.x;
            yOffset = uiFeedAdPos.y;
            feedAdWidth=uiFeedAdPos.width;
            feedAdHeight=uiFeedAdPos.height;
            safeAreaTop=uiFeedAdPos.safeAreaTop;
        }

        //x、y 为屏幕的万分比坐标；宽高与刘海高度按设计宽度等比缩放
        float rightX = ((displaymetricsWidth * xOffset) / 10000);
        // Example at 1080×2400 with x=5000, y=2000, safeAreaTop=60: rightX = 540 and downY = 480 +
        // 60×1.5×1.08 = 577.2.
        float downY = (displaymetricsHeight * yExtScale * yOffset / 10000)+(safeAreaTop*screenScaleRate*1.08f);

        // The casts truncate: width 600 at factor 1.5 gives 900 pixels, and 401 gives 601.
        int popImgWidth = (int) (feedAdWidth * screenScaleRate); //逻辑宽度 szSize.width*scaleX;
        int popImgHeight = (int) (screenScaleRate * feedAdHeight);

        nativeView.setX(rightX);
        nativeView.setY(downY);
        // Layout params exist only because init added nativeView to feedAdContainer, so init must
        // run before this.
        ViewGroup.LayoutParams params=nativeView.getLayoutParams();
        params.width = popImgWidth;
        params.height = popImgHeight;
        nativeView.setLayoutParams(params);
        nativeView.requestLayout();

        Activity cocosActivity=(Activity)this.context;
        cocosActivity.getWindow().getDecorView().requestLayout();
    }

    void displayUnifiedNativeAd(NativeAd nativeAd) {
        // A null ad returns early and leaves isReady unchanged.
        if (nativeAd == null) {
            Log.d(ConstDef.LogTag, "--->displayUnifiedNativeAd nativeAd is null");
            return;
        }
        isReady = true;
        Log.d(ConstDef.LogTag, "--->displayUnifiedNativeAd getMediaView");
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        TextView headlineView = (TextView) nativeView.getHeadlineView();
        if (headlineView != null) {
            Log.d(ConstDef.LogTag, "--->displayUnifiedNativeAd getHeadlineView=" + headlineView);
            headlineView.setText(nativeAd.getHeadline());
        }
        TextView bodyView = (TextView) nativeView.getBodyView();
        if (bodyView != null) {
            Log.d(ConstDef.LogTag, "--->displayUnifiedNativeAd getBodyView");
            // Missing body text is made INVISIBLE and keeps its space, while a missing icon below
            // is set GONE and takes none.
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(nativeAd.getBody());
            }
        }
        ImageView iconView = (ImageView) nativeView.getIconView();
        if (iconView != null) {
            Log.d(ConstDef.LogTag, "--->displayUnifiedNativeAd getIconView");
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }
        Log.d(ConstDef.LogTag, "--->displayUnifiedNativeAd setNativeAd");
        // Bound last, after the asset views hold their content.
        nativeView.setNativeAd(nativeAd);
    }
}

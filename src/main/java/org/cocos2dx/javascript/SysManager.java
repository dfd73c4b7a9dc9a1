/*
 * Lazily created singleton that links the host Activity to device features the script side calls,
 * mostly through static helpers that reach state via getInstance(). init must run first with an
 * Activity, because those helpers read its context and vibrator. init also stamps a start time:
 * clearWelcomeImage uses it to keep the launch image that addWelcomView attached until at least
 * five seconds after init. The class also builds an OS/app info string, starts purchases through
 * GooglePay, stores a level in the "mhlxx" preferences and keeps a random id in the "userInfo"
 * preferences.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SysManager {
    private Context mContext;
    private GooglePay mGooglePay;
    private Vibrator mVibrator;
    private static SysManager mInstace;
    private ImageView mWelcomeImage;

    private static final String LogTag = "dogz.log";
    public static SysManager getInstance() {
        if (mInstace == null) {
            mInstace = new SysManager();
        }
        return mInstace;
    }

    /**
     * Stays zero until init runs, so a clear before init sees a huge elapsed time and hides the
     * image at once.
     */
    private long initTimeMillis = 0;
    public void init(Context context) {
        mContext = context;
        // Kept for the static vibrate method; the next line casts context to Activity to keep the
        // screen on while the window shows.
        mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTimeMillis = System.currentTimeMillis();
    }
    /**
     * Replaces any earlier GooglePay instance; startPackage reads mInstace directly, so this must
     * run before any purchase.
     */
    public void initGoolgeIab(Context context, IJsBridgeHandler handler) {
        mGooglePay = new GooglePay();
        mGooglePay.init((Activity)context, handler);
    }
    public GooglePay getGooglePay() {
        return mGooglePay;
    }

    /**
     * Both lookups go through the singleton, so init must have set mVibrator; devices without a
     * vibrator only log.
     */
    public static void vibrate(int ms) {
        boolean isSuport = getInstance().mVibrator.hasVibrator();
        if (isSuport) {
            getInstance().mVibrator.vibrate(ms);
        } else {
            Log.d(LogTag, "no vibrate");
        }
    }

    /**
     * One ImageView is reused, so later calls only swap its resource; CENTER_CROP fills the view
     * and crops the overflow.
     */
    private ImageView createLaunchImage(int defaultRes) {
        Log.d(LogTag, "createLaunchImage");
        if(mWelcomeImage == null){
            mWelcomeImage = new ImageView(mContext);
        }
        mWelcomeImage.setImageResource(defaultRes);
        mWelcomeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mWelcomeImage;
    }

    /**
     * 在加载引擎视图前开启这段去加载原生启动界面视图
     */
    public void addWelcomView(int resId) {
        Activity ac = ((Activity)mContext);
        ImageView view = createLaunchImage(resId);
        // The image is added over whatever content the activity already shows, so it stays visible
        // until clearWelcomeImage hides it.
        ac.addContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN));
    }
    
    /**
     * 结束启动动画
     */
    public static void clearWelcomeImage() {
            // Elapsed time since init, for example 1200 ms, gives a hide delay of 5000 - 1200 =
            // 3800 ms; at 6000 ms the else branch hides it immediately.
            long ms = System.currentTimeMillis() - getInstance().initTimeMillis;
            if(ms < 5000){
                    ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
                    schedule.schedule(() -> {
                            Log.d(LogTag, "java clearWelcomeImage delay");
                            final ImageView welcomeImage = getInstance().mWelcomeImage;
                            ((Activity)getInstance().mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            // Null when addWelcomView never ran, in which case
                                            // nothing is hidden.
                                            if(welcomeImage != null){
                                                    welcomeImage.setVisibility(View.GONE);
                                            }        
                                    }
                            });
                },5000-ms,TimeUnit.MILLISECONDS);    
                    // By the default executor policy, shutdown still lets the already scheduled
                    // delayed task run, then the thread ends.
                    schedule.shutdown();
            }else{
                    Log.d(LogTag, "java clearWelcomeImage");
                    final ImageView welcomeImage = getInstance().mWelcomeImage;
                    ((Activity)getInstance().mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                    if(welcomeImage != null){
                                            welcomeImage.setVisibility(View.GONE);
                                    }        
                            }
                    });
            }
    }

    public static void debugPrint(String text) {
        Log.d(LogTag, text);
    }
    /**
     * Builds "release|versionName|manufacturer(model)". The version falls back to "1.0.0" when the
     * package lookup fails; any other exception, such as no context before init, yields an empty
     * string.
     */
    public static String getOsInfo() {
        try {
            String osver = Build.VERSION.RELEASE;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            PackageManager packageManager = getInstance().mContext.getPackageManager();
            String version = "1.0.0";
            try {
                version = packageManager.getPackageInfo(getInstance().mContext.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return osver + "|" +version + "|" +manufacturer + "(" + model + ")";
        }catch(Exception e){
            return  "";
        }
    }
    public static void startPackage(String skuId) {
        Log.d(LogTag, "googlePay skuId=" + skuId);
        mInstace.mGooglePay.startPay(skuId);
    }

    /**
     * Null input is ignored, but a non-numeric string throws NumberFormatException from parseInt;
     * commit writes synchronously.
     */
    public static void saveUserData(String data) {
        if (data == null) {
            return;
        }
        Log.d(LogTag, "iLevel=" + data);
        int value = Integer.parseInt(data);
        SharedPreferences pref = getInstance().mContext.getSharedPreferences("mhlxx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("level", value);
        editor.commit();
    }

    /**
     * Returns 0 when no level has been saved yet.
     */
    public int getUserLevel() {
        SharedPreferences pref = getInstance().mContext.getSharedPreferences("mhlxx", Context.MODE_PRIVATE);
        int value = pref.getInt("level", 0);
        Log.d(LogTag, "get userLevel=" + value);
        return value;
    }
    public static String getPageShowTime() {
        return "m300";
    }
    public static String getThemeStyle() {
        return "style9979";
    }

    /**
     * Returns the stored id when it is non-empty. Otherwise it builds 16 characters from the
     * 62-character alphabet, with a dash before positions 4, 8 and 12, giving a 19-character form
     * like XXXX-XXXX-XXXX-XXXX, and stores it.
     */
    public String customUUID() {
        SharedPreferences pref = getInstance().mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uuid = pref.getString("customUUID", "");
        if(!uuid.equals("")) {
            Log.d(LogTag, "get uuid=" + uuid);
            return uuid;
        }
        String id = "";
        for (int i = 0; i < 16; i++) {
            // A value from 0 to 9999 is reduced mod 62; for example, 4821 % 62 = 47, which selects
            // 'l'.
            int index = (int)Math.floor(Math.random() * 10000) % 62;
            char c = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(index);
            if (i % 4 == 0 && i > 0) {
                id += "-" + c;
            }else{
                id += c;
            }
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("customUUID", id);
        editor.commit();
        return id;
    }
}

/*
 * Static bridge that lets the game engine drive a third-party account, payment and sharing SDK
 * (Brasaria_Entry), plus BasicSDK device helpers, on Android. The host activity forwards its
 * lifecycle events through onCreate, onStart and the other on* methods. These keep the Activity in
 * a static field and pass each event on to the SDK. The engine then calls the HashMap-taking
 * methods; most of them post SDK work to the UI thread and return the VOID marker at once. Results
 * arrive later through the shared SDKCallbacker's finish(code, payload), called from listeners
 * registered in onCreate, charge and corpImage. setCallbacker and onCreate must run before any
 * engine call, because almost every method reads activity or gcb without a null check.
 */
package com.utils.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.ViewConfiguration;

import com.alibaba.sdk.android.oss.OSS;
import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.model.MeldelixPackage;
import com.playcrab.shotpic.SavePicListener;
import com.playcrab.shotpic.SavePictures;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;

/**
 * All state is static, so one host activity and one callbacker are shared by the whole process; a
 * later onCreate with another activity replaces the stored one for every method.
 */
public class SDKUtils {

    // java直接crash
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    // 捕获java异常
    public static final int CRASHTYPE_JAVA_CATCH = 1;
    // native主动抛出一个异常
    public static final int CRASHTYPE_NATIVE = 2;
    // unity3d直接crash
    public static final int CRASHTYPE_U3D = 3;
    // ANR
    public static final int CRASHTYPE_ANR = 4;
    // java端 html5 crash
    public static final int CRASHTYPE_COCOS2DX_JS = 5;
    // Cocos2d-x crash的类型定义，用于区分lua中的crash
    public static final int CRASHTYPE_COCOS2DX_LUA = 6;

    /**
     * Copied as fixed values into the login payload that getUserInfo builds.
     */
    private static final String OS_TYPE = "Android";
    private static final String SDK_TYPE = "Brasaria";
    /**
     * An empty JSON object, sent as the payload of failure and close events that carry no data.
     */
    private static final String EMPTY = "{}";


    /**
     * Returned by engine-facing methods that have no value to give back. getNavigationBarHeight
     * also returns it when no navigation bar is shown, so callers must compare against this marker
     * rather than parse it.
     */
    static final String VOID = "VOID";

    /**
     * Set only by setCallbacker. Every SDK listener calls finish on it at event time without a
     * null check, so it must be set before any SDK event can fire.
     */
    private static SDKCallbacker gcb;
    /**
     * Set in onCreate and used as the context for nearly all SDK lookups, UI-thread posts and
     * resource queries below.
     */
    private static Activity activity;

    private static JSONObject userInfo = new JSONObject();
    private static Vibrator vibrator;
    /**
     * Ends with a slash so corpImage can append a relative name: "<filesDir>/UserIcon/" + "a.png"
     * gives the full file path.
     */
    private static String SAVE_REAL_PATH;
    /**
     * Stays null until the first corpImage call, which is why onActivityResult checks it before
     * forwarding.
     */
    private static SavePictures savePictures = null;
    private static OSS oss;
    private static boolean aliyunIsInit = false;
    private static String bucket = "master-images";
    private static String endpoint = "https://oss-cn-beijing.aliyuncs.com";

    // Java端调用的方法
    public static native String nativeGetLuaStack();
    private static String luaStack;
    //region interface

    public static void initApp(Application application) {
        // Initialises BasicSDK from the Application. The device and version getters below read
        // from the same BasicSDK singleton.
        BasicSDK.getInstance().initApplication(application);
    }

    /**
     * Must be the first activity-level call. It stores the activity, derives SAVE_REAL_PATH from
     * its files directory, and registers both SDK listeners; every later forwarder looks the SDK
     * up with this stored activity.
     */
    public static void onCreate(final Activity act, Bundle savedInstanceState) {
        activity = act;
        SAVE_REAL_PATH = activity.getFilesDir().getAbsolutePath() + "/UserIcon/";
        // The listener turns each SDK account event into an SDKCallbacker code. Success payloads
        // come from getUserInfo, while failures send EMPTY and drop the SDK's fail code.
        Brasaria_Entry.getInstance(activity).Brasaria_Init("1","", "",new Brasaria_CallBackListener() {

            @Override
            public void Brasaria_LogoutSuccess() {
                gcb.finish(SDKCallbacker.SDK_LOGOUT_SUCCESS,SDKUtils.EMPTY);
            }

            @Override
            public void Brasaria_LogoutFail(int faileCode) {
                gcb.finish(SDKCallbacker.SDK_LOGOUT_FAIL,SDKUtils.EMPTY);
            }

            @Override
            public void Brasaria_LoginSuccess(String tokenID, String userInfo) {
                System.out.println("!!!!!!!!!!!!!!!!!!!登录成功!!!!!!!!!!!!!!!!!!!!!!");
                System.out.println("!!!!!!!!!!!!!!!!!!!登录成功!!!!!!!!!!!!!!!!!!!!!!");
                System.out.println("!!!!!!!!!!!!!!!!!!!登录成功!!!!!!!!!!!!!!!!!!!!!!");
                gcb.finish(SDKCallbacker.SDK_LOGIN_SUCCESS,SDKUtils.getUserInfo(tokenID,userInfo));
            }

            @Override
            public void Brasaria_LoginFail(int failCode) {
                gcb.finish(SDKCallbacker.SDK_LOGIN_FAIL,SDKUtils.EMPTY);
            }

            // Left empty on purpose: the engine gets SDK_INIT_SUCCESS from init() instead, with
            // version data.
            @Override
            public void Brasaria_InitSuccess() {
            }

            @Override
            public void Brasaria_InitFail(int failCode) {
                gcb.finish(SDKCallbacker.SDK_INIT_FAIL,SDKUtils.EMPTY);
            }

            @Override
            public void Brasaria_ExitGame() {
                // An exit requested by the SDK ends the process directly; gcb is not told before
                // the process dies.
                SDKUtils.exitGame();
            }

            @Override
            public void Brasaria_SwitchingAccount(boolean isSwitch, String tokenID,
                                                 String userInfo) {
                // A successful switch sends the new user's payload in the same shape as a login. A
                // refused switch sends EMPTY.
                if(isSwitch)
                    gcb.finish(SDKCallbacker.SDK_SWITCH_USER_SUCCESS,SDKUtils.getUserInfo(tokenID,userInfo));
                else
                    gcb.finish(SDKCallbacker.SDK_SWITCH_USER_FAIL,SDKUtils.EMPTY);
            }
        });
        Brasaria_Entry.getInstance(activity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
            @Override
            public void Brasaria_Spreads(String key,String... value) {
                // Only the "PhotoShare" key is handled. value[0] "0" maps to SDK_SHARE_SUCCESS,
                // and "1" or "2" map to SDK_SHARE_FAIL. Any other key or value produces no
                // callback at all.
                if(key.equals("PhotoShare")) {
                    if(value[0].equals("0")) {
                        gcb.finish(SDKCallbacker.SDK_SHARE_SUCCESS,"");
                    }else if(value[0].equals("1")) {
                        gcb.finish(SDKCallbacker.SDK_SHARE_FAIL,"");
                    }else if(value[0].equals("2")) {
                        gcb.finish(SDKCallbacker.SDK_SHARE_FAIL,"");
                    }
                }
            }
        });
    }

    /**
     * Each lifecycle forwarder fetches the SDK instance for the activity stored by onCreate, so
     * none of them may be called before onCreate.
     */
    public static void onStart() {
        Brasaria_Entry.getInstance(activity).Brasaria_onStart();
    }
    public static void onRestart() {
        Brasaria_Entry.getInstance(activity).Brasaria_onRestart();
    }
    public static void onResume() {
        Brasaria_Entry.getInstance(activity).Brasaria_onResume();
    }
    public static void onPause() {
        Brasaria_Entry.getInstance(activity).Brasaria_onPause();
    }
    public static void onStop() {
        Brasaria_Entry.getInstance(activity).Brasaria_onStop();
    }
    public static void onDestroy() {
        Brasaria_Entry.getInstance(activity).Brasaria_onDestroy();
    }
    public static void onNewIntent(Intent intent) {
        Brasaria_Entry.getInstance(activity).Brasaria_onNewIntent(intent);
    }
    public static void onConfigurationChanged(Configuration newConfig) {
        Brasaria_Entry.getInstance(activity).Brasaria_onConfigurationChanged(newConfig);
    }
    /**
     * The result goes to the SDK first. Once corpImage has created savePictures, the same result
     * also reaches it, which is how a crop or pick result comes back.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Brasaria_Entry.getInstance(activity).Brasaria_onActivityResult(requestCode, resultCode, intent);
        if (savePictures != null) {
            savePictures.onActivityResult(requestCode, resultCode, intent);
        }

    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
    }

    /**
     * Every back-key press is reported as SDK_CLOSE_VIEW and returns true, so the caller can treat
     * the key as handled.
     */
    public static boolean onKeyDown() {
        gcb.finish(SDKCallbacker.SDK_CLOSE_VIEW,SDKUtils.EMPTY);
        return true;
    }


    /**
     * Only asks the SDK to start its exit flow. If the SDK then fires Brasaria_ExitGame, the
     * listener from onCreate finishes the activity and kills the process.
     */
    public static String exitGameLogic(HashMap<String, String> userData) {
        Brasaria_Entry.getInstance(activity).Brasaria_ExitGame(true);
        return VOID;
    }

    /**
     * Listeners read gcb when each event arrives, so replacing it here redirects all later events,
     * including those of requests already in flight.
     */
    public static void setCallbacker(SDKCallbacker scb) {
        gcb = scb;
    }

    // #endregion

    // region official SDK

    public static String BuglyAddUserData(HashMap<String, String> data) {
        return VOID;
    }

    public static String BuglyLog(HashMap<String, String> data) {

        return VOID;
    }

    public static String getDeviceID(HashMap<String, String> userData) {
        return BasicSDK.getInstance().getDeviceID();
    }

    public static String getDeviceInfo(HashMap<String, String> userData) {
        return BasicSDK.getInstance().getDeviceInfo();
    }

    /**
     * The integer code becomes a decimal string, for example 42 becomes "42".
     */
    public static String getVersionCode(HashMap<String, String> userData) {
        MeldelixPackage v = BasicSDK.getInstance().getMeldelixPackage();
        return Integer.toString(v.getVersionCode());
    }

    public static String getVersionText(HashMap<String, String> userData) {
        MeldelixPackage v = BasicSDK.getInstance().getMeldelixPackage();
        return v.getVersionText();
    }

    public static String loadUrl(HashMap<String, String> userData) {
        // Runs on the caller's thread. "type" must be a decimal integer string; a missing or
        // non-numeric value makes Integer.parseInt throw NumberFormatException before the URL is
        // loaded.
        int type = Integer.parseInt(userData.get("type"));
        BasicSDK.getInstance().loadUrl(activity, userData.get("url"), type);
        return VOID;
    }

    public static String vibrate(HashMap<String, String> userData) {
        // Fetched again on every call. The pattern waits 100 ms and then vibrates for 400 ms,
        // about 500 ms in all, and plays once.
        vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 400};     //停止 开启
        vibrator.vibrate(pattern,-1);           //不重复
        return VOID;
        }

    public static String jumpShop(HashMap<String, String> userData) {
        return VOID;
    }

    // #endregion

    // #region required interface

    public static String init(HashMap<String, String> userData) {
        // The SDK itself was already initialised in onCreate; this only reports version data on
        // the UI thread, for example {"version_text":"1.2.0","version_code":12}. Any exception is
        // printed only, and then the engine gets no init callback.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
              MeldelixPackage v = BasicSDK.getInstance().getMeldelixPackage();
              try {
                 JSONObject j = new JSONObject();
                 j.put("version_text", v.getVersionText());
                 j.put("version_code", v.getVersionCode());
                 gcb.finish(SDKCallbacker.SDK_INIT_SUCCESS, j.toString());
              } catch (Exception e) {
                 e.printStackTrace();
              }
            }
       });
        return VOID;
    }

    public static String initVoice(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
        return VOID;
    }


    public static String login(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
               // The outcome arrives later through Brasaria_LoginSuccess or Brasaria_LoginFail
               // from the onCreate listener, not through the returned VOID.
               Brasaria_Entry.getInstance(activity).Brasaria_Login();
            }
        });
        return VOID;
    }

    public static String charge(final HashMap<String, String> params) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Each argument is read from params by key, so a missing key is passed on as null.
                // The role level and VIP level come after the callback in the SDK's argument
                // order.
                Brasaria_Entry
                .getInstance(activity)
                .Brasaria_Pay(
                        params.get("propId"), // 商品ID
                        params.get("chargeCash"), // 商品价格
                        params.get("currencyType"), // 币种
                        params.get("propName"), // 商品名
                        params.get("propCount"), // 商品数量
                        params.get("propDes"), // 商品描述
                        params.get("Gameurl"), // 用来接收服务器通知的异步回调地址
                        params.get("ExtendParams"), // 扩展参数
                        new Brasaria_PaymentCallBack() {
                            @Override
                            public void Brasaria_PaymentSuccess(int errorCode,String ssid,String pbid) {
                                // With Android's org.json, putting a null value removes the key,
                                // so a null ssid or pbid is simply left out of the payload.
                                JSONObject j = new JSONObject();
                                try {
                                    j.put("ssid", ssid);
                                    j.put("pbid", pbid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                gcb.finish(SDKCallbacker.SDK_CHARGE_SUCCESS,j.toString());
                            }

                            @Override
                            public void Brasaria_PaymentFail(int errorCode,String ssid,String pbid) {
                                // A failure sends EMPTY; the error code and order ids are dropped.
                                gcb.finish(SDKCallbacker.SDK_CHARGE_FAIL,SDKUtils.EMPTY);
                            }

                            @Override
                            public void Brasaria_OrderSuccess(int errorCode,String ssid,String pbid) {
                                // An order success is reported with the same code and payload
                                // shape as a payment success, so the engine cannot tell the two
                                // apart.
                                JSONObject j = new JSONObject();
                                try {
                                    j.put("ssid", ssid);
                                    j.put("pbid", pbid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                gcb.finish(SDKCallbacker.SDK_CHARGE_SUCCESS,j.toString());
                            }
                        }, params.get("rolelv"), // 玩家角色等级
                        params.get("roleviplv"));// 玩家角色vip等级
            }
        });
        return VOID;
    }

    public static String logout(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
               // The result arrives through the logout listener registered in onCreate.
               Brasaria_Entry.getInstance(activity).Brasaria_Logout();
            }
        });
        return VOID;
    }

    // #endregion

    // region optional interface

    public static String switchUser(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
               // The outcome arrives through Brasaria_SwitchingAccount in the onCreate listener.
               Brasaria_Entry.getInstance(activity).Brasaria_SwitchAccount();
            }
        });
        return VOID;
    }

    public static String openUserCenter(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Brasaria_Entry.getInstance(activity).Brasaria_GoCenter();
            }
        });
        return VOID;
    }

    public static String openForum(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
        return VOID;
    }

    public static String openVplayer(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
        return VOID;
    }

    public static String openMembers(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Opens one fixed address in the SDK's web view; userData is ignored.
                Brasaria_Entry.getInstance(activity).Brasaria_OpenSpecificWebView("https://members.example/club/web_view");
            }
        });
        return VOID;
    }

    public static String QGSK(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
        return VOID;
    }

    private static String UserFeedback(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This service entry is obtained without the activity, unlike Brasaria_Entry.
                Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
            }
        });
        return VOID;
    }

    private static String getHttpDNS(HashMap<String, String> userData) throws JSONException {

        return VOID;
    }

    private static String sendLog(final HashMap<String, String> params) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // All nine keys are always put. A key missing from params is stored with a null
                // value rather than left out, because HashMap accepts null values.
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("roleLevel", params.get("roleLevel"));
                data.put("roleVipLevel", params.get("roleVipLevel"));
                data.put("payChannelId", params.get("payChannelId"));
                data.put("orderNo", params.get("orderNo"));

                data.put("currencyType", params.get("currencyType"));
                data.put("currencyAmount", params.get("currencyAmount"));

                data.put("itemId", params.get("itemId"));
                data.put("itemName", params.get("itemName"));
                data.put("itemCount", params.get("itemCount"));

                Brasaria_Entry.getInstance(activity).Brasaria_SendGameInfoLog(
                        "8",
                        "role-credit",
                        data);

            }
        });


        return VOID;
    }

    private static String logEvent(final HashMap<String, String> params) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // params is not copied before posting, so the runnable sees any change made to it
                // before it runs. Every entry except "type" is copied: {type:"level_up",
                // level:"5"} sends event "level_up" with {level:"5"}.
                HashMap<String, Object> tmp = new HashMap<>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!"type".equals(entry.getKey()))
                        tmp.put(entry.getKey(), entry.getValue());
                }
                Brasaria_Entry.getInstance(activity).Brasaria_SendAnalyticsInfoLog(params.get("type"), tmp);
            }
        });
        return VOID;
    }

    private static String getServiceCode(HashMap<String, String> userData) {
        // Runs synchronously on the caller's thread with a fixed version argument and returns the
        // SDK's string directly.
        return Brasaria_ServiceCode_Entry.getInstance(activity).Brasaria_getServiceCode("1.0");
    }

    public static String share(final HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The chmod runs as a child process whose exit is not awaited. A failure to start
                // it is printed, and the share goes ahead anyway.
                String[] cmd = { "chmod", "777", userData.get("image_url") };
                ProcessBuilder processBuilder = new ProcessBuilder(cmd);
                try {
                    processBuilder.start();
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                // "type" must be a decimal integer. It is parsed outside the try, so a bad value
                // throws from the UI-thread runnable. Type 2 sends the image path as a
                // "PhotoShare" spread, and its result comes back through the spreads listener from
                // onCreate. Type 3 sends title, description and url. Any other type does nothing.
                int shareType = Integer.parseInt(userData.get("type"));
                switch (shareType) {
                case 2:
                    // Takes the activity held by Brasaria_Entry_Model, not the one stored in this
                    // class.
                    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(
                            "PhotoShare", userData.get("image_url"));
                    break;
                case 3:
                    Brasaria_Entry
                            .getInstance(Brasaria_Entry_Model.mActivity)
                            .Brasaria_Channel_Spreads("share", userData.get("title"),
                                    userData.get("des"), userData.get("url"));
                    break;
                }

            }

        });
        return VOID;
   }

    public static String sendUserInfo(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
          @Override
          public void run() {
              // The same integer rule as in share applies to "type"; the other six fields pass on
              // as strings and may be null.
              int type = Integer.parseInt(userData.get("type"));
              String gameservername = userData.get("gameservername");
              String gameserverid = userData.get("gameserverid");
              String rolename = userData.get("rolename");
              String roleid = userData.get("roleid");
              String rolelv = userData.get("rolelv");
              String roleviplv = userData.get("roleviplv");
              Brasaria_Entry
              .getInstance(activity)
              .Brasaria_SetGameInfo(type, gameservername, gameserverid,
                        rolename, roleid, rolelv, roleviplv);
          }
        });
        return VOID;
      }

    public static String startRecord(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                String id = userData.get("id");
            }
        });
        return VOID;
    }

    public static void sendVoice(final String localVoiceId, final String word) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
    }

    public static String stopRecord(final HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
        return VOID;
    }

    public static String playVoice(final HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            String id= userData.get("id");
            @Override
            public void run() {
            }
        });
        return VOID;
    }

    public static String stopVoice(HashMap<String, String> userData) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }
        });
        return VOID;
    }

    public static String getSupportedMethods(HashMap<String, String> userData) {
        JSONObject reJson = new JSONObject();
        try {
            // Turns the SDK's capability JSON into engine method names with 1 or 0. For example,
            // {"Logout":"Enabled","SwitchAccount":"Disabled","Foo":"Enabled"} gives
            // {"logout":1,"switchUser":0,"share":1,"openForum":0}. Unknown SDK keys are dropped,
            // and only the exact value "Enabled" counts as 1. If the SDK string is not valid JSON,
            // the outer catch leaves reJson empty and "{}" is returned.
            JSONObject json = new JSONObject(Brasaria_Entry.getInstance(activity).Brasaria_GetEnableInterface());
            System.out.println("掌趣方法："+json.toString());
            // 映射关系
            HashMap<String, String> dicHashMap = new HashMap<String, String>();
            dicHashMap.put("Logout", "logout");
            dicHashMap.put("SwitchAccount", "switchUser");
            dicHashMap.put("UserCenter", "openUserCenter");

            try {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.get(key).toString();
                    String tmpK = dicHashMap.get(key);
                    if (tmpK != null)
                        reJson.put(tmpK, "Enabled".equals(value) ? 1 : 0);


                }
                // These two entries are fixed and do not depend on the SDK's list.
                reJson.put("share", 1);
                reJson.put("openForum", 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("处理后的方法："+reJson.toString());
        return reJson.toString();
    }

    private static String getServiceId(HashMap<String, String> params) {

        return Brasaria_Entry.getInstance(activity).getServiceId();
    }



    private static String getChannelId(HashMap<String, String> params) {
        return Brasaria_Entry.getInstance(activity).getChannelId();
    }

    // #endregion

    private static void exitGame() {
        // finish() only schedules the activity's teardown; killing the process right after ends it
        // without waiting for that teardown.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static String getUserInfo(String tokenId,String info) {
        // The SDK's user JSON gets tokenId added and is then Base64-encoded, with NO_WRAP so no
        // line breaks, as origin_data. getBytes() uses the platform default charset. "userName"
        // and "id" are required. A missing one throws, and the catch returns whatever was put so
        // far: only {"tokenId":...} if userName is absent, or "{}" if info itself is not JSON.
        JSONObject retJson = new JSONObject();
        try {
            JSONObject userInfos = new JSONObject(info);
            userInfos.put("tokenId", tokenId);
            retJson.put("tokenId", tokenId);
            retJson.put("account_name", userInfos.getString("userName"));
            retJson.put("account_id", userInfos.getString("id"));
            retJson.put("sdk_type", SDKUtils.SDK_TYPE);
            retJson.put("origin_data", Base64.encodeToString(userInfos.toString().getBytes(), Base64.NO_WRAP));
            // Passing null is fine here because both getters ignore their map argument.
            retJson.put("device", getDeviceInfo(null));
            retJson.put("device_id", getDeviceID(null));
            retJson.put("os_type", SDKUtils.OS_TYPE);
            retJson.put("push_token", "");
            retJson.put("channel_alias", Brasaria_Entry.getInstance(activity).getChannelName());


            // org.json's get throws JSONException when "returnJson" is absent instead of returning
            // null. The catch swallows it, and because this is the last step every other field is
            // already in retJson.
            if(userInfos.get("returnJson")!=null)
                retJson.put("returnJson",userInfos.getString("returnJson"));
        } catch (Exception e) {
        	e.printStackTrace();
        }



        return retJson.toString();
    }
    

    private static String corpImage(final HashMap<String, String> params) {
        // Each call registers the SavePictures listener with its own params and the current
        // activity, then starts the crop.
        {
            savePictures = SavePictures.getInstance();
            // The listener is registered on the calling thread, and the crop is started on the UI
            // thread below. The listener captures this call's params, so each call replaces the
            // previous one's filepath and url.
            savePictures.initData(activity, new SavePicListener() {

                @Override
                public void status(int errorCode, String describe) {
                    // Error code 0 counts only when the file at SAVE_REAL_PATH + filepath exists.
                    // If it does not, nothing is reported. Codes other than 0 and -1 are ignored
                    // as well.
                    if (errorCode == 0) {
                        File tmp = new File(SAVE_REAL_PATH + params.get("filepath"));
                        if(tmp.exists()) {

                            String[] cmd = { "chmod", "777", SAVE_REAL_PATH + params.get("filepath") };
                            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
                            try {
                                processBuilder.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            JSONObject json = new JSONObject();
                            try {
                                // filepath and url are echoed back from the request, not read from
                                // the saved file.
                                json.put("filepath",params.get("filepath"));
                                json.put("url",params.get("url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gcb.finish(SDKCallbacker.SDK_SAVE_PICTURES_SUCCESS, json.toString());
                        }
                    } else if (errorCode == -1) {
                        // A failure is reported with an empty string, not EMPTY.
                        gcb.finish(SDKCallbacker.SDK_SAVE_PICTURES_FAIL, "");
                    }
                }
            });
        }

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                savePictures.corpImage(SAVE_REAL_PATH, params.get("filepath"));
            }
        });

        return VOID;
    }

    private static String aliInit(HashMap<String, String> params) {

        return VOID;
    }

    private static String aliDownload(HashMap<String, String> params) {


        return VOID;
    }

    public static String getPokeballValue(HashMap<String, String> data) {
        return VOID;
    }

    public static String getPokeballJson(HashMap<String, String> data) {
        return VOID;
    }

    public static String getNavigationBarHeight(HashMap<String, String> params) {
        // Returns the navigation bar height in pixels as a decimal string, or VOID when hasNavBar
        // says there is none. A 48dp bar at density 3.0 gives "144". If the system dimension is
        // not found, the result is "0", not VOID.
        String s = VOID;
        if(hasNavBar(activity)) {
            int rid = 0;
            int result = 0;
            Resources resources = activity.getResources();
            rid = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (rid > 0) {
                result = resources.getDimensionPixelSize(rid);
            }
            s = Integer.toString(result);
        } else {
            s = VOID;
        }
        return s;
    }


    /**
     * Starts from the framework flag config_showNavigationBar. The qemu.hw.mainkeys property
     * overrides it: "1" forces false and "0" forces true. When the flag resource does not exist, a
     * missing permanent menu key is taken to mean a bar is present.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar (Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private static String getNavBarOverride() {
        // Reads the hidden SystemProperties.get by reflection, on KitKat and newer only. Any
        // failure is swallowed and gives null, which hasNavBar treats as no override.
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    public static String getPackageName(HashMap<String, String> data) {
        return activity.getPackageName();
    }

    public static String getDisplayName(HashMap<String, String> data) {
        PackageManager packageManager = activity.getPackageManager();
        // Loads the application label through the PackageManager, so a label given as a string
        // resource comes back as its resolved text.
        String name = activity.getApplicationInfo().loadLabel(packageManager).toString();
        return name;
    }

    public static String clearLocalNotification(HashMap<String, String> data) {
        Log.e("XINGE", "clearLocalNotification");
        return "true";
    }

    public static String cancelAllNotifaction(HashMap<String, String> data) {
        Log.e("XINGE", "cancelAllNotifaction");
        return "true";
    }

    /**
     * Returns "false" only when "id" is absent. A present but non-numeric id makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static String cancelNotifaction(HashMap<String, String> data) {
        Log.e("XINGE", "cancelAllNotifaction");
        if(data.get("id")!=null){
            Integer id = Integer.parseInt(data.get("id"));
            return "true";
        } else {
            return "false";
        }
    }

    public static String xgPushSetTag(HashMap<String, String> data) {
        Log.e("XINGE", "xgPushSetTag");
        if(data.get("tag") != null){
            String tag = data.get("tag");
        }
        return "true";
    }

    public static String shakePhone(HashMap<String, String> data) {
        Log.e("XINGE", "xgPushSetTag");

        if(data.get("tag")!=null){
            String tag = data.get("tag");
        }
        return "true";
    }

    public static String xgPushDeleteTag(HashMap<String, String> data) {
        Log.e("XINGE", "xgPushDeleteTag");
        if(data.get("tag")!=null) {
            String tag = data.get("tag");
        }
        return "true";
    }

    public static String LogCatFps(HashMap<String, String> data) {

        // Writes one info-level line; a missing fps prints "nil", and fps "58" ends the line with
        // "Value 58".
        Log.i("TestinExternalLog", "TestinLog-Event>>>> ID FPS, Key FPS, Value " +
                (data.get("fps") != null ? data.get("fps") : "nil"));

        return "true";
    }

    public static String restartApp(HashMap<String, String> data) {
        // Finishes the activity, hands the package's launch intent to the system with CLEAR_TOP,
        // then kills the current process so the app starts fresh.
        activity.finish();
        android.content.Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        return "true";
    }


    public static String addLocalNotification(HashMap<String, String> data) {

        return VOID;
    }

    // endregion
}

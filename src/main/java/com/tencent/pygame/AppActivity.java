/*
 * Hosts the game activity and connects the game bridge (Helper2A/Helper2C) to the platform SDKs
 * for account sign-in, player events, in-app purchase, app updates, the floating buoy and
 * location. Game code reaches the activity by posting numbered messages to handler, which
 * Helper2A.init receives in onCreate. Sign-in runs signIn, then getCurrentPlayer, then
 * loginToGame; getCurrentPlayer fills playerId, which gameBegin needs, and gameBegin fills
 * sessionId, which gameEnd needs. A purchase runs startToPay, then onActivityResult with code
 * 6666, then deliverProduct and paySuccess; queryPurchases feeds pending purchases into the same
 * deliverProduct path at startup and after some result codes.
 */
package com.tencent.pygame;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.pygame.common.AppConstants;
import com.tencent.pygame.common.CipherUtil;
import com.tencent.pygame.common.ExceptionHandle;
import com.tencent.pygame.common.Helper2A;
import com.tencent.pygame.common.Helper2C;
import com.tencent.pygame.common.IapApiCallback;
import com.tencent.pygame.common.IapRequestHelper;
import com.tencent.pygame.common.JsonParser;
import com.tencent.pygame.common.MyGameTrialProc;
import com.tencent.pygame.common.PayMessage;
import com.tencent.pygame.common.SignInCenter;
import com.tencent.pygame.common.TokenNetUtil;
import com.tencent.pygame.common.Utils;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

/**
 * Most work starts as a posted handler message or an SDK callback, and results go back to the game
 * through Helper2C setters rather than return values.
 */
public class AppActivity extends Cocos2dxActivity {

    public static final String TAG = "AppActivity";
    private static final String APP_ID = AppConstants.APP_ID;
    /**
     * Created and registered with APP_ID in onCreate; it is static, so other classes can use it
     * without a reference to this activity.
     */
    public static IWXAPI api;
    /**
     * Request code for the interactive sign-in page; onActivityResult matches it to route the
     * returned intent to handleSignInResult.
     */
    private static final int SIGN_IN_INTENT = 3000;
    /**
     * Holds the most recent permission-settings dialog built by showDialogTipUserGoToAppSettting.
     */
    Dialog dialog;
    /**
     * Fetched lazily the first time message 20 copies text, then reused.
     */
    private ClipboardManager mClipboard = null;
    /**
     * Filled only by a successful getCurrentPlayer; gameBegin and gameEnd return early while it is
     * empty.
     */
    private String playerId;
    /**
     * Holds the transactionId returned when the GAMEBEGIN event was reported, so gameEnd can
     * report GAMEEND under the same session.
     */
    private String sessionId;
    /**
     * Set in loginToGame to the player id and used as the analytics account id.
     */
    public String userID;

    /**
     * Reports a GAMEBEGIN player event for the signed-in player. It does nothing unless
     * getCurrentPlayer has already filled playerId, and its success callback stores the session id
     * that gameEnd depends on.
     */
    public void gameBegin() {
        if (TextUtils.isEmpty(playerId)) {
            // 请先进行静默登录以获取当前登录用户的信息（调用getCurrentPlayer接口）。
            Log.e("gameBegin", "GetCurrentPlayer first.");
            return;
        }

        // 通过UUID生成gameSessionId。
        String gameSessionId = UUID.randomUUID().toString();
        // The event is submitted with a fresh random UUID, but what is kept afterwards is the
        // server's transactionId taken from the reply.
        Task<String> task = Games.getPlayersClient(this).submitPlayerEvent(playerId, gameSessionId, "GAMEBEGIN");

        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String jsonRequest) {
                if (jsonRequest == null) {
                    Log.e("gameBegin", "jsonRequest is null");
                    return;
                }
                try {
                    org.json.JSONObject response = new org.json.JSONObject(jsonRequest);
                    // If the reply has no transactionId, getString throws JSONException, sessionId
                    // keeps its old value and the trace log is skipped.
                    sessionId = response.getString("transactionId");
                } catch (JSONException e) {
                    Log.e("gameBegin", "parse jsonArray meet json exception");
                    return;
                }
                Log.e("gameBegin", "submitPlayerEvent traceId: " + jsonRequest);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    Log.e("gameBegin", "rtnCode:" + apiException.getStatusCode());
                }
            }
        });
    }

    /**
     * Reports GAMEEND under the stored sessionId, so it needs both a signed-in player and an
     * earlier successful gameBegin; without either it only logs. sessionId is not cleared
     * afterwards, so a second call reuses the same session.
     */
    public void gameEnd() {
        if (TextUtils.isEmpty(playerId)) {
            // 请先进行静默登录以获取当前登录用户的信息（调用getCurrentPlayer接口）。
            Log.e("gameEnd", "GetCurrentPlayer first.");
            return;
        }

        if (TextUtils.isEmpty(sessionId)) {
            // GameBegin接口未调用。
            Log.e("gameEnd", "SessionId is empty.");
            return;
        }

        // 上报GAMEEND固定取值。
        Task<String> task = Games.getPlayersClient(this).submitPlayerEvent(playerId, sessionId, "GAMEEND");

        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String jsonRequest) {
                Log.e("gameEnd", "submitPlayerEvent traceId: " + jsonRequest);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    Log.e("gameEnd", "rtnCode:" + apiException.getStatusCode());
                }
            }
        });
    }

    /**
     * Tries a silent sign-in with the game auth parameters. On success the account is stored in
     * SignInCenter and player info is fetched; an ApiException falls back to the interactive
     * sign-in page, and any other exception type is ignored.
     */
    private void signIn() {
        // 静默登录，失败时改用登录页面登录。
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(this, getHuaweiIdParams());

        Task<AuthHuaweiId> signInTask = authService.silentSignIn();

        signInTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                // Player has logined.
                SignInCenter.get().updateAuthHuaweiId(authHuaweiId);

                getCurrentPlayer();
            }
        });

        signInTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    Log.e("signIn", "signIn failed:" + apiException.getStatusCode());
                    Log.e("signIn", "start getSignInIntent");
                    signInNewWay();
                }
            }
        });
    }

    /**
     * Both sign-in paths build their params here, so the silent and interactive attempts always
     * ask for the same default game scope.
     */
    public HuaweiIdAuthParams getHuaweiIdParams() {
        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(
                HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        return authParamsHelper.createParams();
    }

    /**
     * Opens the interactive sign-in page; its outcome arrives in onActivityResult under
     * SIGN_IN_INTENT and is passed to handleSignInResult.
     */
    public void signInNewWay() {
        // 使用自定义的请求码启动登录页面，用于处理返回结果。
        HuaweiIdAuthParams authParams = getHuaweiIdParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(this, authParams);
        startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
    }

    /**
     * Reads the JSON sign-in result that the sign-in page puts in the HUAWEIID_SIGNIN_RESULT
     * extra. A missing intent or an empty extra stops the flow with only a log, so the player
     * stays signed out.
     */
    private void handleSignInResult(Intent data) {
        if (data == null) {
            Log.e("handleSignInResult", "signIn inetnt is null");
            return;
        }
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            Log.e("handleSignInResult", "SignIn result is empty");
            return;
        }

        try {
            HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            // Status code 0 is the only success case; it stores the account the same way as a
            // silent sign-in and continues to getCurrentPlayer.
            if (0 == signInResult.getStatus().getStatusCode()) {
                // Sign in success.
                Log.e("handleSignInResult", "Sign in success.");
                Log.e("handleSignInResult", "Sign in result: " + signInResult.toJson());
                SignInCenter.get().updateAuthHuaweiId(signInResult.getHuaweiId());
                getCurrentPlayer();
            } else {
                // Sign in failed.
                Log.e("handleSignInResult", "Sign in failed: " + signInResult.getStatus().getStatusCode());
            }
        } catch (JSONException json) {
            Log.e("handleSignInResult", "Failed to convert json from signInResult.");
        }
    }

    /**
     * Asks the games client for the current player. Success records playerId and hands the player
     * to loginToGame; failures are only logged, so the game receives no login result.
     */
    public void getCurrentPlayer() {
        // 获取当前游戏玩家信息。

        Task<Player> task = Games.getPlayersClient(this).getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String playerInfo = "display:" + player.getDisplayName() + "\n"
                        + "playerId:" + player.getPlayerId() + "\n"
                        + "playerLevel:" + player.getLevel() + "\n"
                        + "timestamp:" + player.getSignTs() + "\n"
                        + "playerSign:" + player.getPlayerSign();
                Log.e("getCurrentPlayer", playerInfo);
                // Set before loginToGame runs, so gameBegin can be used as soon as the login JSON
                // reaches the game.
                playerId = player.getPlayerId();
                loginToGame(player);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    Log.e("getCurrentPlayer", "rtnCode:" + apiException.getStatusCode());
                }
            }
        });
    }

    /**
     * Passes the player id to the game as openid, then sends a login JSON built from it and the
     * display name, and registers the same id as an anonymous analytics account.
     */
    private void loginToGame(Player player) {
        Helper2C.setOpenId(player.getPlayerId());
        userID = player.getPlayerId();
        try {
            org.json.JSONObject loginJson = new org.json.JSONObject();
            // errCode is sent as the string "0" with platform HUAWEI, for example
            // {"errCode":"0","platform":"HUAWEI","openid":<id>,"username":<name>}.
            loginJson.put("errCode", "0");
            loginJson.put("platform", "HUAWEI");
            loginJson.put("openid", player.getPlayerId());
            loginJson.put("username", player.getDisplayName());
            Helper2C.setSDKLoginOver(loginJson.toString());
            Log.e("objJson", "objJson=" + loginJson.toString());
            // 统计账号信息
            TDGAAccount account = TDGAAccount.setAccount(userID);
            account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
            account.setLevel(1);
            account.setGameServer("同城跑胡子服");
            account.setGender(TDGAAccount.Gender.UNKNOW);
            Log.e("objJson========", loginJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept after message 4 so paySuccess can report the charge for its OrderID later; it stays
     * null when a delivery comes from queryPurchases before any purchase in this launch.
     */
    PayMessage payMsg;
    /**
     * Assigned in onCreate before the first queryPurchases call, which passes it to
     * IapRequestHelper; deliverProduct and paySuccess use the same client.
     */
    private IapClient mClient;
    /**
     * Requested together under code 321; onRequestPermissionsResult looks only at the first
     * entry's grant result.
     */
    private String[] permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Created on the thread that builds the activity and handed to Helper2A in onCreate. Each
     * msg.what value selects one action, and any value not listed is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts the sign-in chain: silent sign-in, then the sign-in page if that fails,
                // then player info and login.
                case 19:
                    signIn();
                    break;
                case 20:
                    // msg.obj is used as both the clip label and the clip text; the toast is shown
                    // before the copy is made.
                    Toast.makeText(AppActivity.this, "复制信息成功", Toast.LENGTH_SHORT).show();
                    if (mClipboard == null) {
                        mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    }
                    ClipData mClipData = ClipData.newPlainText(msg.obj.toString(), msg.obj.toString());
                    mClipboard.setPrimaryClip(mClipData);
                    break;
                case 5:
                    // msg.obj must be a String that parses as a URI; it is opened with
                    // ACTION_VIEW, and startActivity throws if nothing can handle it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse((String)msg.obj));
                    startActivity(intent);
                    break;
                case 27:
                    // Exits only on a second press within 2000 ms. Example: a press at t=10000
                    // shows the toast and stores 10000; a press at 11500 gives a difference of
                    // 1500, so the activity finishes and the process exits; a press at 12500 would
                    // give 2500 and only show the toast again.
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                        System.exit(0);
                    }
                    break;
                case 4:
                    Log.i("dopay", "dopay3333333333");
                    // msg.obj must be a PayMessage; it is stored in payMsg before the purchase
                    // starts so later callbacks can read it.
                    payMsg = (PayMessage)msg.obj;

                    startToPay(payMsg);
                    // price must be a numeric string or parseDouble throws. The charge is logged
                    // with the price as the amount and price times 10000 as the virtual currency,
                    // for example "6" gives 6.0 and 60000.0.
                    TDGAVirtualCurrency.onChargeRequest(payMsg.OrderID, (payMsg.GoodsID
                            + ""), Double.parseDouble(payMsg.price), "CNY",
                            Double.parseDouble(payMsg.price) * 10000, "HUAWEISDKPAY");
                    break;
                case 28:
                    // requestPermissions returns at once while the dialog is still showing, so the
                    // location client is built and started before the user answers.
                    startRequestPermission();
                    initLocation();
                    startLocation();
                    break;
                case 11:
                    // Delegates to Helper2A.update.
                    Helper2A.update();
                    break;
            }
        }
    };

    /**
     * Turns the payment message into a purchase intent request. The game order id travels as the
     * developer payload, and if a resolution is returned the payment page opens under request code
     * 6666.
     */
    private void startToPay(PayMessage payMsg) {
        Log.i("dopay1111111=====", payMsg.toString());
        PurchaseIntentReq req = new PurchaseIntentReq();
        String price = payMsg.price;
        String productId = "";
        // The product id is picked from the price string by exact match, for example "25" becomes
        // TCZP004; any other string, including "6.0", leaves productId empty.
        if (price.equals("3")) {
            productId = "TCZP001";
        }
        if (price.equals("6")) {
            productId = "TCZP002";
        }
        if (price.equals("12")) {
            productId = "TCZP003";
        }
        if (price.equals("25")) {
            productId = "TCZP004";
        }
        if (price.equals("30")) {
            productId = "TCZP005";
        }
        if (price.equals("50")) {
            productId = "TCZP006";
        }
        if (price.equals("108")) {
            productId = "TCZP007";
        }
        if (price.equals("588")) {
            productId = "TCZP008";
        }
        req.setProductId(productId);
        req.setPriceType(0);
        // The OrderID is attached as the developer payload so the purchase data that comes back
        // carries the game's own order id.
        req.setDeveloperPayload(payMsg.OrderID);
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Status status = result.getStatus();
                Log.i("dopay", "status==" + status);
                // The payment page opens only when the status has a resolution; its outcome comes
                // back through onActivityResult with requestCode 6666.
                if (status.hasResolution()) {
                    try {
                        // 6666 is an int constant defined by developer.
                        status.startResolutionForResult(AppActivity.this, 6666);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    Log.i("dopay", "status==" + status);
                }
            }
        });
    }

    /**
     * Time of the last back-press toast, compared by handler case 27; 0 makes the first press
     * always show the toast.
     */
    long exitTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else {
            Log.e("onActivityResult", "unknown requestCode in onActivityResult");
        }
        Log.e("onActivityResult", "requestCode=====" + requestCode);
        // Request code 6666 is used both by startToPay and by the login resolution in isReadPay,
        // so both outcomes are parsed here as purchase results.
        if (requestCode == 6666) {
            if (data == null) {
                return;
            }
            if (data != null) {
                Log.e("onActivityResult", "data111111111111111");
                IapClientHelper.parseRespCodeFromIntent(data);
                PurchaseResultInfo result = Iap.getIapClient(this)
                        .parsePurchaseResultInfoFromIntent(data);
                int returnCode = result.getReturnCode();

                // Return code 0 delivers the purchase carried in the intent; 60051 and -1 both
                // re-query owned purchases from the start; 60000 and any other code do nothing.
                switch (returnCode) {
                    case 60051:
                        queryPurchases(null);
                        break;
                    case 0:
                        String inAppPurchaseData = result.getInAppPurchaseData();
                        String inAppPurchaseDataSignature = result.getInAppDataSignature();
                        Log.e(TAG, "inAppPurchaseData======" + inAppPurchaseData);
                        Log.e(TAG, "inAppPurchaseDataSignature======" + inAppPurchaseDataSignature);
                        deliverProduct(result.getInAppPurchaseData(), result.getInAppDataSignature());
                        break;
                    case 60000:
                        break;
                    case -1:
                        queryPurchases(null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 用于查询商品信息及发货。
     *
     * @param continuationToken 查询是否还有后续商品的标记
     */
    private void queryPurchases(String continuationToken) {
        // Fetches owned consumable purchases (type 0) starting at continuationToken, with null
        // meaning the first page. Each page is delivered, then the next page is requested
        // recursively until the server returns an empty token.
        IapRequestHelper.obtainOwnedPurchases(mClient, 0, continuationToken,
                new IapApiCallback<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        if (result == null) {
                            Log.e(TAG, "obtainOwnedPurchases result is null");
                            return;
                        }
                        Log.i(TAG, "obtainOwnedPurchases, success");
                        if (result.getInAppPurchaseDataList() != null) {
                            List<String> dataList = result.getInAppPurchaseDataList();
                            List<String> signatureList = result.getInAppSignature();
                            // 此处可以从服务器校验签名，此处做本地校验
                            for (int i = 0; i < dataList.size(); i++) {
                                // The data list and the signature list are read by the same index,
                                // so item i is checked against signature i; the signature list
                                // must be at least as long as the data list.
                                String data = dataList.get(i);
                                String signature = signatureList.get(i);
                                Log.e(TAG, "inAppPurchaseData1======" + data);
                                Log.e(TAG, "inAppPurchaseDataSignature1======" + signature);
                                deliverProduct(data, signature);
                            }
                        }
                        // Each non-empty token starts another asynchronous request for the
                        // following page.
                        if (!TextUtils.isEmpty(result.getContinuationToken())) {
                            queryPurchases(result.getContinuationToken());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "obtainOwnedPurchases, type=0, " + e.getMessage());
                        // Failures are logged and then passed to ExceptionHandle with this
                        // activity.
                        ExceptionHandle.handle(AppActivity.this, e);
                    }
                });
    }

    /**
     * Checks the purchase data against its signature with the public key from CipherUtil. Only
     * purchases in state 0 go on: they are consumed and then reported to the server by paySuccess;
     * a bad signature shows a toast, and other states return quietly.
     */
    private void deliverProduct(String json, String signature) {
        String publicKey = CipherUtil.getPublicKey();
        // A failed check returns before any parsing, so unverified data never reaches consume or
        // the server call.
        if (!CipherUtil.doCheck(json, signature, publicKey)) {
            Log.e(TAG, "delivery:verify_signature_fail");
            Toast.makeText(this, "verify_signature_fail", Toast.LENGTH_SHORT).show();
            return;
        }
        final String purchaseToken;
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(json);

            // Any state other than 0 returns without consuming, so the purchase stays owned and is
            // offered again by the next queryPurchases.
            if (inAppPurchaseData.getPurchaseState() != 0) {
                // 商品未支付
                return;
            }
            purchaseToken = inAppPurchaseData.getPurchaseToken();
            String productId = inAppPurchaseData.getProductId();
            Log.i(TAG, "productId=====" + productId);
            Log.i(TAG, "purchaseToken=====" + purchaseToken);
            // Consumption is requested here before the server call, and paySuccess requests it
            // again when the server answers result 0.
            IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
            paySuccess(json, signature);
        } catch (JSONException e) {
            Log.e(TAG, "delivery:" + e.getMessage());
        }
    }

    /**
     * Sends the purchase token and product id as JSON to the payment server on a background
     * thread, then handles the reply on the main thread to consume the purchase and tell the game.
     */
    private void paySuccess(String json, String signature) {
        Log.e("inAppPurchaseData====", json);
        JSONObject obj = JSONObject.parseObject(json);
        Log.e("obj===", obj.toString());
        String purchaseToken = obj.getString("purchaseToken");
        String productId = obj.getString("productId");
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("purchaseToken", purchaseToken);
        infoMap.put("productId", productId);
        String jsoninfo = JsonParser.stringMapToJson(infoMap);
        String url = "http://pay.example//api/Thirdpay/hwHM30";
        // RxJava uses the subscribeOn nearest the source, so the post runs on a new thread with
        // 5000 ms timeouts, and observeOn brings onNext back to the main thread. If the post
        // throws, onError receives it and the game gets no pay result.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Log.e("url==========", url);
                String value = TokenNetUtil.httpPost(url, "application/json", jsoninfo, 5000, 5000,
                        null);
                e.onNext(value);
            }
        }).subscribeOn(Schedulers.newThread()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        Log.e("value===", value);
                        try {
                            org.json.JSONObject responseObj = new org.json.JSONObject(value);

                            // Only result 0 in the reply triggers a second consume. A reply that
                            // is not JSON or has no result field is swallowed by the empty catch.
                            int result = responseObj.getInt("result");
                            if (result == 0) {
                                IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
                            }
                        } catch (Exception e) {
                        }
                        // This runs after the try whatever the reply contained, so the game is
                        // told "0" for every reply that arrives.
                        Helper2C.setPayResult("0");
                        // 补单时可能还没有本次启动的支付信息
                        if (payMsg != null) {
                            TDGAVirtualCurrency.onChargeSuccess(payMsg.OrderID);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Checks whether the purchase environment is ready. On status 60050 with a resolution, it
     * opens the login page under request code 6666, so its result is parsed in onActivityResult
     * like a payment result.
     */
    private void isReadPay() {
        Task<IsEnvReadyResult> task = Iap.getIapClient(this).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050/* OrderStatusCode.ORDER_HWID_NOT_LOGIN */) {
                        // to avoid a loop call start after success, in condition that the status
                        // hasResolution
                        if (status.hasResolution()) {
                            try {
                                // open the page for users to log in
                                status.startResolutionForResult(AppActivity.this, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else {
                        // the other conditions are not available
                    }
                }
            }
        });
    }

    /**
     * Order matters here: the virtual-button flag is set before super.onCreate, the handler goes
     * to Helper2A before anything posts to it, and mClient must exist before queryPurchases(null)
     * delivers purchases left unfinished from earlier launches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        Helper2A.init(handler, AppActivity.this);
        mClient = Iap.getIapClient(AppActivity.this);
        queryPurchases(null);
        api = WXAPIFactory.createWXAPI(AppActivity.this, APP_ID, true);
        api.registerApp(APP_ID);
        SDKInit();
        Games.getPlayersClient(this).setGameTrialProcess(new MyGameTrialProc(this));
        // A non-empty saved "name" is passed to the game as a room id with an empty token, and the
        // value is then overwritten with an empty string so it is used by only one launch.
        SharedPreferences setting = getSharedPreferences("name", MODE_PRIVATE);
        if (setting != null && !"".equals(setting)) {
            String name = setting.getString("name", "");
            if (!"".equals(name)) {
                Helper2C.setRoomId(name, "");
            }
        }
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("name", "");
        editor.commit();
        Helper2C.setVoicePath(Environment.getExternalStorageDirectory().getAbsolutePath());
        Helper2C.setVersion(getAppVersionName(this));
        // A roomId extra in the launch intent is passed on with its roomToken; onNewIntent does
        // the same for later intents.
        Intent intent = getIntent();
        String roomId = intent.getStringExtra("roomId");
        String token = intent.getStringExtra("roomToken");
        if (!TextUtils.isEmpty(roomId)) {
            Helper2C.setRoomId(roomId, token);
        }
        // The channel is a fixed string set at every launch.
        Helper2C.setChannel("70002");

    }

    /**
     * Starts the game SDK with the default game auth params and an anti-addiction callback that
     * ends the process when onExit is called. Success marks the SDK ready and shows the buoy; some
     * failures exit or retry after a delay. The update check runs only on the first call.
     */
    public void SDKInit() {
        AccountAuthParams mParam = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient client = JosApps.getJosAppsClient(this);
        // onExit ends the process at once with System.exit(0), without finishing the activity.
        client.init(new AppParams(mParam, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                System.exit(0);
            }
        }))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // Set again here when init actually succeeds, then the floating buoy is
                        // shown right away.
                        hasInit = true;
                        showFloatWindowNewWay();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException)e;

                            int errorCode = apiException.getStatusCode();
                            // Error code 7401 ends the process immediately.
                            if (errorCode == 7401) {
                                System.exit(0);
                                return;
                            }
                            // 超时或网络错误时延时重新初始化，最多重试3次
                            if ((errorCode == -10
                                    || errorCode == 907135003) && initRetries++ < 3) {
                                // Codes -10 and 907135003 schedule SDKInit again after 3000 ms on
                                // the handler. initRetries is compared before it is incremented,
                                // so the checks at 0, 1 and 2 pass and the fourth failure stops:
                                // at most 3 retries.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        SDKInit();
                                    }
                                }, 3000);
                            }
                        }
                    }
                });
        // Set synchronously, before any init callback, so onResume and showFloatWindowNewWay
        // already see true when onCreate returns.
        hasInit = true;
        // updateChecked keeps retried SDKInit calls from running the update check more than once
        // per activity instance.
        if (!updateChecked) {
            updateChecked = true;
            checkUpdates();
        }
    }

    /**
     * Asks the update client for update info. The dialog is shown only when the returned intent
     * carries an ApkUpgradeInfo in updatesdk_update_info; the market and store error callbacks do
     * nothing.
     */
    public void checkUpdates() {
        JosApps.getAppUpdateClient(this).checkAppUpdate(this,
                new CheckUpdateCallBack() {
                    // 检查更新应用信息获取成功的回调
                    public void onUpdateInfo(Intent intent) {
                        if (intent != null) {
                            // 通过intent获取检查更新结果信息。
                            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                            // The last argument false is passed to showUpdateDialog as is; a null
                            // intent is ignored without a log.
                            if (info instanceof ApkUpgradeInfo) {
                                // 显示新版本信息的对话框
                                JosApps.getAppUpdateClient(AppActivity.this).showUpdateDialog(AppActivity.this,
                                        (ApkUpgradeInfo)info, false);
                            } else {
                                Log.e("checkUpdate", "check update failed");
                            }
                        }
                    }

                    // 检查更新应用市场错误信息获取成功的回调
                    public void onMarketStoreError(int errorCode) {
                    }

                    // 检查更新失败的回调
                    public void onUpdateStoreError(int errorCode) {
                    }

                    // 检查更新应用市场安装信息获取成功的回调
                    public void onMarketInstallInfo(Intent intent) {

                    }
                });
    }

    /**
     * Read by showFloatWindowNewWay and set in SDKInit, both right after the init call and again
     * on success.
     */
    private boolean hasInit = false;
    /**
     * Set in SDKInit before checkUpdates, so the update check runs on the first SDKInit call only.
     */
    private boolean updateChecked = false;
    /**
     * Counts delayed SDKInit retries; it is never reset, so the limit of 3 covers the whole life
     * of the activity.
     */
    private int initRetries = 0;

    /**
     * Calls init() first only while hasInit is false, then shows the buoy; called from onResume
     * and from a successful SDK init.
     */
    private void showFloatWindowNewWay() {
        if (!hasInit) {
            init();
        }
        Games.getBuoyClient(this).showFloatWindow();
    }

    /**
     * Paired with showFloatWindowNewWay: onPause hides the buoy and onResume shows it again.
     */
    private void hideFloatWindowNewWay() {
        Games.getBuoyClient(this).hideFloatWindow();
    }

    /**
     * Uses request code 321, which onRequestPermissionsResult checks before reading any result.
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(AppActivity.this, permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only for code 321 on API level M or higher with a non-empty result array; an empty
        // array, which Android gives when the request is interrupted, is ignored.
        if ((requestCode == 321) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            // Only the first permission in the array, the fine location one, decides the outcome;
            // a denial opens the settings prompt.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserGoToAppSettting();
            } else {
                // When granted, a device id from Utils.getPhoneUniqueNum is passed to the game as
                // the login device id.
                Helper2C.setLoginDeviceId(Utils.getPhoneUniqueNum(this));
                // 拿到了登录设备号 允许
            }
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside taps; the positive button opens
     * the app settings page and the negative one only closes the dialog.
     */
    private void showDialogTipUserGoToAppSettting() {
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许应用使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * Opens this package's system settings page by a package: URI; it is started for result with
     * code 123, which onActivityResult does not handle beyond its log lines.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 游戏后台化调用的方法
     */
    @Override
    protected void onPause() {
        // Stopping location in the background is paired with startLocation in onResume.
        super.onPause();
        hideFloatWindowNewWay();
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is released before super.onDestroy; it is null when message 28 never
        // arrived.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // startLocation does nothing until message 28 has created the client;
        // showFloatWindowNewWay runs on every resume.
        super.onResume();
        startLocation();
        showFloatWindowNewWay();
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent rather than the launch one.
        super.onNewIntent(intent);
        setIntent(intent);
        String roomId = intent.getStringExtra("roomId");
        String token = intent.getStringExtra("roomToken");

        if (!TextUtils.isEmpty(roomId)) {
            Helper2C.setRoomId(roomId, token);
        }
    }

    /**
     * Returns the installed package's versionName, or an empty string when it is null, empty or
     * the package lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Null until handler message 28 runs initLocation; startLocation, onPause and onDestroy all
     * check for null first.
     */
    private AMapLocationClient locationClient = null;
    /**
     * A fresh option object; startLocation applies it to the client each time before starting.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    // 声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Each fix sends longitude and latitude to the game as decimal strings, for example
            // 112.9 and 28.2 become "112.9" and "28.2"; a null location is only logged.
            if (amapLocation != null) {
                // 定位成功回调信息，设置相关消息
                Log.e("locaton", Utils.getLocationStr(amapLocation));
                String Longitude = String.valueOf(amapLocation.getLongitude());
                String Latitude = String.valueOf(amapLocation.getLatitude());
                Log.e("Longitude", Longitude);
                Log.e("Latitude", Latitude);
                Helper2C.setLocation(Longitude, Latitude);
            } else {
                Log.e("locaton", "定位失败，loc is null");
            }
        }
    };

    /**
     * 开始定位
     */
    private void startLocation() {
        // 设置定位参数
        if (null != locationClient) {
            // The option object is applied before every start, so each resume restarts location
            // with the same settings.
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Any existing client is destroyed before a new one replaces it, so a repeated message 28
        // leaves only one active client.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位场景
        locationClient.setLocationOption(getDefaultOption());

        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        Log.e("locaton", "initLocation");
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds continuous high-accuracy options without GPS priority, returning addresses and
        // using the location cache.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        mOption.setGpsFirst(false);// 设置是否gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
        // Times are in milliseconds: a fix every 200000 ms (200 s), with a 30000 ms (30 s) network
        // timeout.
        mOption.setInterval(200000);// 设置定位间隔
        mOption.setNeedAddress(true);// 设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置是否单次定位
        mOption.setOnceLocationLatest(false);// 设置是否等待wifi刷新
        // setLocationProtocol is static, so the HTTP choice applies to all clients in the process,
        // not only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);// 设置网络请求的协议
        mOption.setSensorEnable(false);// 设置是否使用传感器
        mOption.setWifiScan(true); // 设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); // 设置是否使用缓存定位
        return mOption;
    }
}

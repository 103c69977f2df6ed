/*
 * Drives AppActivity under Robolectric the way the game would. Each test launches the activity,
 * calls a Helper2A method, idles the main looper so the handler message runs, and then checks
 * Helper2C fields, started intents, toasts, dialogs or log lines. Helper2C fields, IapClient's
 * owned purchases and the HMS classes' static settings are static and outlive one test, so
 * resetStandIns clears the account, the store update and the owned purchases first, and a test
 * that asserts a Helper2C field is null clears that field itself. Results of started activities
 * are fed back with receiveResult under the request code of the started intent.
 */
package com.tencent.pygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.tencent.pygame.common.Helper2A;
import com.tencent.pygame.common.Helper2C;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

/** Each job as the game starts it: through Helper2A, with Robolectric as Android and the stand-ins as HMS. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Lets a test pause, resume and send new intents to the launched activity; every launch
     * overwrites both fields.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * Clears the static sign-in account, pending store update and owned purchases, so setup from
     * one test does not change what the next one sees.
     */
    @Before
    public void resetStandIns() {
        HuaweiIdAuthManager.setSignedInAccount(null);
        AppUpdateClient.setStoreUpdate(null);
        IapClient.clearOwnedPurchases();
    }

    private AppActivity launch(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so everything onCreate and
        // onResume do has happened before the test goes on.
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        return activity = controller.get();
    }

    private static void idle() {
        // Helper2A only posts messages to the activity's handler; the handler runs them only when
        // the main looper is idled, and until then the assertions would see no effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLog(String tag) {
        List<LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns the newest message for the tag, or null when nothing was logged under it.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void launchHandsTheGameItsRoomChannelVersionAndVoicePath() {
        // Stores a room id in the preferences file "name" under the key "name". The asserts then
        // show that launch hands it to the game and blanks it to "", so a kept id is used only
        // once.
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("name", 0);
        kept.edit().putString("name", "5566").commit();
        launch(new Intent());
        assertEquals("5566", Helper2C.roomId);
        assertEquals("", kept.getString("name", null));
        // No store update is set, so launch shows no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(BuoyClient.isShown());
        // The buoy's shown state follows pause and resume.
        controller.pause();
        assertFalse(BuoyClient.isShown());
        controller.resume();
        assertTrue(BuoyClient.isShown());
        controller.newIntent(new Intent().putExtra("roomId", "9001").putExtra("roomToken", "t2"));
        // This intent has an empty roomId and no token, and the asserts show it leaves the
        // previous intent's room and token in place.
        controller.newIntent(new Intent().putExtra("roomId", ""));
        assertEquals("9001", Helper2C.roomId);
        assertEquals("t2", Helper2C.roomToken);

        // With a store update set before launch, start-up itself shows the update dialog, and the
        // room now comes straight from the intent extras.
        AppUpdateClient.setStoreUpdate(new ApkUpgradeInfo());
        launch(new Intent().putExtra("roomId", "8848").putExtra("roomToken", "t1"));
        assertEquals("8848", Helper2C.roomId);
        assertEquals("t1", Helper2C.roomToken);
        assertEquals("70002", Helper2C.channel);
        assertEquals("1.0.0", Helper2C.version);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Helper2C.voicePath);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void signInHandsTheGameThePlayerAndGameEventsShareATransaction() {
        launch(new Intent());
        // The account exists before signIn, so the message is handled without the sign-in page.
        // The game gets the openid and a JSON login summary, and TalkingData's first line names
        // the account.
        HuaweiIdAuthManager.setSignedInAccount(new AuthHuaweiId("p1", "Ann"));
        Helper2A.signIn();
        idle();
        assertEquals("p1", Helper2C.openId);
        assertEquals("{\"errCode\":\"0\",\"platform\":\"HUAWEI\",\"openid\":\"p1\",\"username\":\"Ann\"}",
                Helper2C.sdkLoginOver);
        assertEquals("account p1", ShadowLog.getLogsForTag("TalkingData").get(0).msg);

        // gameEnd before any gameBegin logs nothing. After gameBegin, the end line equals the
        // begin line with only the event name changed, which proves both carry the same
        // transaction id.
        activity.gameEnd();
        assertNull(lastLog("PlayersClient"));
        activity.gameBegin();
        String begin = lastLog("PlayersClient");
        activity.gameEnd();
        String end = lastLog("PlayersClient");
        assertTrue(begin, begin.startsWith("GAMEBEGIN player=p1 transactionId="));
        assertEquals(begin.replace("GAMEBEGIN", "GAMEEND"), end);
    }

    @Test
    public void signInWithNoAccountGoesThroughTheSignInPage() throws Exception {
        launch(new Intent());
        // Cleared because Helper2C keeps the openId from earlier tests.
        Helper2C.openId = null;
        Helper2A.signIn();
        idle();
        // With no signed-in account, the sign-in page is started for result with request code
        // 3000.
        IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, page.requestCode);

        AuthHuaweiId bo = new AuthHuaweiId("p2", "Bo");
        HuaweiIdAuthManager.setSignedInAccount(bo);
        // A cancelled result, and an OK result whose status is 2012, both leave openId null. Only
        // status 0 hands the account to the game.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, signInResult(new HuaweiIdAuthResult(new Status(2012), bo)));
        assertNull(Helper2C.openId);
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, signInResult(new HuaweiIdAuthResult(new Status(0), bo)));
        assertEquals("p2", Helper2C.openId);
        assertEquals("{\"errCode\":\"0\",\"platform\":\"HUAWEI\",\"openid\":\"p2\",\"username\":\"Bo\"}",
                Helper2C.sdkLoginOver);
    }

    private static Intent signInResult(HuaweiIdAuthResult result) throws Exception {
        // Packs the result as JSON under the HUAWEIID_SIGNIN_RESULT extra.
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", result.toJson());
    }

    @Test
    public void copyTextPutsItOnTheClipboard() {
        launch(new Intent());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        Helper2A.copyText("room 8848");
        idle();
        assertEquals("room 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The first copy also shows a toast. The second copy proves the clip is replaced, not
        // appended to.
        assertEquals("复制信息成功", ShadowToast.getTextOfLatestToast());
        Helper2A.copyText("abc");
        idle();
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        launch(new Intent());
        // The URL is opened as an ACTION_VIEW intent whose data is the parsed URL.
        Helper2A.openUrl("http://example.org/a");
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.org/a"), view.getData());
    }

    @Test
    public void firstBackPressOnlyWarns() {
        launch(new Intent());
        // A single back press only shows a toast, and the activity is not finishing.
        Helper2A.backPressed();
        idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateShowsTheStoresUpdateDialog() {
        launch(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The update is set only after launch, so the dialog can only come from the checkUpdate
        // message.
        AppUpdateClient.setStoreUpdate(new ApkUpgradeInfo());
        Helper2A.checkUpdate();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void trialEndsTheGameUnlessTheRealNameIsVerified() {
        launch(new Intent());
        // Uses the trial handler the activity registered at launch. A verified real name keeps the
        // game running, an unverified one finishes it, and a trial timeout finishes a freshly
        // launched activity.
        GameTrialProcess trial = PlayersClientImpl.getGameTrialProcess();
        trial.onCheckRealNameResult(true);
        assertFalse(activity.isFinishing());
        trial.onCheckRealNameResult(false);
        assertTrue(activity.isFinishing());
        launch(new Intent());
        PlayersClientImpl.getGameTrialProcess().onTrialTimeout();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payGoesToTheCashierAndBackWithoutPassingTheSignatureCheck() throws Exception {
        launch(new Intent());
        // Cleared so the null check below sees only what this payment flow sets.
        Helper2C.payResult = null;
        // Goods 2 maps to product TCZP002 and goods 8 to TCZP008. The order id travels as
        // developerPayload, the cashier starts with request code 6666, and goods 1 starts no
        // cashier at all.
        Helper2A.pay("o1", 2, "6");
        idle();
        IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6666, cashier.requestCode);
        assertEquals("TCZP002", cashier.intent.getStringExtra("productId"));
        assertEquals("o1", cashier.intent.getStringExtra("developerPayload"));
        assertTrue(lastLog("TalkingData").startsWith("chargeRequest order=o1 "));
        Helper2A.pay("o2", 8, "588");
        idle();
        assertEquals("TCZP008", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("productId"));
        Helper2A.pay("o3", 1, "7");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A cancelled cashier result with returnCode 60000 shows no toast.
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_CANCELED, new Intent().putExtra("returnCode", 60000));
        assertNull(ShadowToast.getLatestToast());
        // A paid result whose signature does not verify under CipherUtil's key shows a failure
        // toast. The purchase stays owned in IapClient, meaning it is not consumed, and payResult
        // stays null.
        String paid = purchase("tok1");
        IapClient.addOwnedPurchase(paid, "c2lnbmVk");
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", paid).putExtra("inAppDataSignature", "c2lnbmVk"));
        assertEquals("verify_signature_fail", ShadowToast.getTextOfLatestToast());
        assertTrue(IapClient.isOwned("tok1"));
        assertNull(Helper2C.payResult);

        String paidBefore = purchase("tok2");
        IapClient.addOwnedPurchase(paidBefore, "c2lnbmVk");
        ShadowLog.clear();
        // With returnCode 60051 the activity walks the owned purchases. IapClient returns one
        // purchase per page, so seeing both log lines proves the continuation token was followed
        // to the second page.
        shadowOf(activity).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("returnCode", 60051));
        List<LogItem> redelivered = ShadowLog.getLogsForTag("AppActivity");
        assertTrue(redelivered.stream().anyMatch(log -> log.msg.equals("inAppPurchaseData1======" + paid)));
        assertTrue(redelivered.stream().anyMatch(log -> log.msg.equals("inAppPurchaseData1======" + paidBefore)));
    }

    /**
     * A minimal purchase JSON; its purchaseToken becomes the key in IapClient's owned map.
     */
    private static String purchase(String token) {
        return "{\"productId\":\"TCZP002\",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
    }

    @Test
    public void locationFixesReachTheGameAndThePermissionResultIsHandled() throws Exception {
        launch(new Intent());
        // Permission is granted and GPS is enabled before getLocation; the activity's permission
        // request is still recorded, with code 321.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Helper2A.getLocation();
        idle();
        assertEquals(321, shadowOf(activity).getLastRequestedPermission().requestCode);
        fix(locationManager, 39.9042, 116.4074);
        // The fix fed in is 39.9042, 116.4074, yet the game holds about 39.9056, 116.4136 within
        // 0.001, so the held values are not the raw fix.
        assertEquals(116.4136, Double.parseDouble(Helper2C.longitude), 0.001);
        assertEquals(39.9056, Double.parseDouble(Helper2C.latitude), 0.001);
        // A second fix must move the held latitude; it is checked only to within 0.01.
        fix(locationManager, 31.2304, 121.4737);
        assertEquals(31.2304, Double.parseDouble(Helper2C.latitude), 0.01);

        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With both grants (0), the activity stores ANDROID_ID as the login device id. With both
        // denials (-1), it shows a dialog whose positive button opens this app's settings page for
        // result with code 123.
        activity.onRequestPermissionsResult(321, asked, new int[] {0, 0});
        assertEquals("a1b2c3", Helper2C.loginDeviceId);
        activity.onRequestPermissionsResult(321, asked, new int[] {-1, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.tencent.pygame"), settings.intent.getData());
    }

    /** AMap works on threads of its own: feeds the fix and moves the clock past its interval until the game holds it. */
    private static void fix(LocationManager locationManager, double latitude, double longitude) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        // Stops once Helper2C's latitude is within 0.01 of the target, or after 100 rounds, which
        // caps the real waiting at about 100 × 100 ms = 10 s.
        for (int i = 0; i < 100 && !near(Helper2C.latitude, latitude); i++) {
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            Thread.sleep(100);
        }
    }

    private static boolean near(String held, double expected) {
        // A null value counts as not near, so the loop keeps feeding fixes until the game holds
        // some value.
        return held != null && Math.abs(Double.parseDouble(held) - expected) < 0.01;
    }
}

/*
 * Drives SDKUtils.charge end to end: a player logs in through the quick-login dialogs, the game
 * asks for a charge, the server rule makes and checks the order, and purchases handed to IabHelper
 * act as Google's answer. Each charge ends in a logged result, code 8 with a JSON of the paid
 * order or code 9 for failure. When the server does not answer the purchase query, a saved record
 * keeps the order and is sent again at the next Init. The same file covers the SkuDetails and
 * DownloadObb spread commands, which answer through a spreads callback.
 */
package com.bellalor.dzm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.utils.core.SDKUtils;

import brasaria.android.channels.Google.Brasaria_Google_SaveResult;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_BindAccountDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import standin.server.Billing;
import standin.server.SdkServer;

/** Payment: SDKUtils.charge through the order server and Google billing; SkuDetails and the OBB check. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * A fresh server for each test. Tests set its fields, such as forceBind or answerQuery, before
	 * the calls that read them.
	 */
	@Rule
	public SdkServer server = new SdkServer();

	/**
	 * Purchases given through IabHelper are kept statically, so they would carry over into the
	 * next test without this reset.
	 */
	@After
	public void forgetPurchases() {
		IabHelper.resetForTest();
	}

	/** Starts the game, and logs a tourist in the quick way, as the player does from the account dialog. */
	private Activity startLoggedIn() {
		Activity activity = GameHost.startInitialized();
		// The game's propId gem60 maps to the Google product g.gem60. An order made for it carries
		// that product id.
		server.billing.addProduct("gem60", "g.gem60");
		login();
		return activity;
	}

	/**
	 * The quick-login path: the login dialog, its quick-login button, the tip box's confirm
	 * button, then result code 2. Each dialog appears only after background work, so every step
	 * waits for it.
	 */
	private static void login() {
		SDKUtils.login(new HashMap<>());
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.brasaria_newtw_quicklogin).performClick();
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Account_NewTw_TipBoxDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.brasaria_tip_confirm_btn).performClick();
		GameHost.awaitResult(2);
	}

	private static void charge(String propId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("propId", propId);
		params.put("chargeCash", "1.99");
		params.put("currencyType", "USD");
		params.put("propName", "60 gems");
		params.put("propCount", "1");
		params.put("rolelv", "12");
		SDKUtils.charge(params);
	}

	/**
	 * Counts accumulate over the whole test because the log is never cleared. That is why a test
	 * waits for 1, then 2, then 3 failures.
	 */
	private static int count(int code) {
		int n = 0;
		for (String r : GameHost.results()) {
			if (r.startsWith(code + "|")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * A purchase in the purchased state (purchaseState 0) for g.gem60. Given before a charge, it
	 * leads that charge to the paid result. Without one the charge ends unpaid with code 9.
	 */
	private static void givePurchase(String googleOrderId) throws Exception {
		IabHelper.givePurchaseForTest(new Purchase("inapp", new JSONObject().put("orderId", googleOrderId)
				.put("productId", "g.gem60").put("purchaseState", 0).toString(), "sig"));
	}

	private static Brasaria_Google_SaveResult pending() {
		// Null once no record is kept for the model's activity.
		return Brasaria_Google_SaveResult.getSaveResult(Brasaria_Entry_Model.mActivity);
	}

	/** The results of the spread commands, as "key|value". */
	private static List<String> listenSpreads(Activity activity) {
		List<String> got = new ArrayList<>();
		// Only the first value of each callback is kept. Callers wait on the list's size because
		// the callback can come from another thread.
		Brasaria_Entry.getInstance(activity).Brasaria_SetSpreadsCallBack((key, value) -> got.add(key + "|" + value[0]));
		return got;
	}

	@Test
	public void chargeMakesAnOrderThenGoogleAnswersUnpaid() {
		// No purchase is given here, so Google's step answers unpaid. The order still exists on
		// the server, mapped to g.gem60, with the player's id, and the model keeps its ssid as the
		// order id and gem60 as the pbid.
		startLoggedIn();
		charge("gem60");
		GameHost.awaitResult(9);

		Billing.Order order = server.billing.orders()[0];
		assertEquals("g.gem60", order.productId);
		assertEquals("1.99", order.chargeCash);
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserID(), order.userId);
		assertEquals(order.ssid, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
		assertEquals("gem60", Brasaria_Entry_Model.getInstance().mChargeInfo.getPbid());
		assertFalse(order.paid);
		// The paying tip was shown, and the pay's end took it down again.
		ProgressDialog tip = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.brasaria_tip_paying), shadowOf(tip).getMessage().toString());
		assertFalse(tip.isShowing());
		// The pay trace reached the statistics server (the log switch is "1" once billing is set up).
		GameHost.idleUntil(() -> server.statistics.events("debug").toString().contains("start pay orderId =" + order.ssid));
	}

	@Test
	public void givenPurchaseIsCheckedByTheServerAndPaid() throws Exception {
		startLoggedIn();
		givePurchase("GPA.1");
		charge("gem60");
		// Code 8 carries the paid order as JSON with its ssid and the game's pbid. Once the server
		// has confirmed it, no saved record is left.
		JSONObject paid = new JSONObject(GameHost.awaitResult(8));

		Billing.Order order = server.billing.orders()[0];
		assertEquals(order.ssid, paid.getString("ssid"));
		assertEquals("gem60", paid.getString("pbid"));
		assertTrue(order.paid);
		assertNull(pending());
	}

	@Test
	public void chargeWithoutAUsableOrderFails() {
		GameHost.startInitialized();
		server.billing.addProduct("gem60", "g.gem60");
		// The failure routes below each add exactly one code 9. This first charge makes no order
		// at all, which is why only one order exists after the second charge.
		charge("gem60"); // nobody logged in: unknown token
		GameHost.idleUntil(() -> count(9) == 1);

		login();
		server.billing.addProduct("free", null); // an order without google_product_id
		// The order is made, but it has no Google product, so the charge fails after ordering.
		charge("free");
		GameHost.idleUntil(() -> count(9) == 2);
		assertEquals(1, server.billing.orders().length);

		// With the server stopped, the third charge gets no answer. No route in this test ever
		// gives code 8.
		server.stop(); // no answer
		charge("gem60");
		GameHost.idleUntil(() -> count(9) == 3);
		assertEquals(0, count(8));
	}

	@Test
	public void forcedBindShowsTheBindDialogFirstAndBackFailsWhileABindGoesOnToPay() throws Exception {
		// With forceBind set to "1", a tourist's charge first shows the bind dialog, before any
		// order is made.
		server.forceBind = "1";
		startLoggedIn();
		charge("gem60");
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Brasaria_Account_NewTw_BindAccountDialog);
		Dialog bind = ShadowDialog.getLatestDialog();
		// Back on the bind dialog fails the charge with code 9, dismisses the dialog and makes no
		// order.
		bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		GameHost.awaitResult(9);
		assertFalse(bind.isShowing());
		assertEquals(0, server.billing.orders().length);

		givePurchase("GPA.bind");
		charge("gem60");
		// The dismissed dialog stays the latest one until a new one is shown, so the wait excludes
		// it.
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != bind
				&& ShadowDialog.getLatestDialog() instanceof Brasaria_Account_NewTw_BindAccountDialog);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.brasaria_binddialog_editText)).setText("payer01");
		((EditText) again.findViewById(R.id.brasaria_binddialog_pwd_editText)).setText("abc123");
		((EditText) again.findViewById(R.id.brasaria_binddialog_email_editText)).setText("p@x.com");
		// Binding with account, password and email creates account payer01 with type 0 on the
		// server. The charge then goes on to pay.
		again.findViewById(R.id.brasaria_binddialog_bindnow_button).performClick();
		JSONObject paid = new JSONObject(GameHost.awaitResult(8));
		assertEquals(0, server.users.account("payer01").type);
		assertEquals("gem60", paid.getString("pbid"));
	}

	@Test
	public void skuDetailsAnswerEmptyWithoutBillingServiceAndTheListWithIt() throws Exception {
		// No billing service is bound yet, so SkuDetails answers with an empty value.
		List<String> got = listenSpreads(GameHost.startInitialized());
		Brasaria_Entry.getInstance(null).Brasaria_Channel_Spreads("SkuDetails", "g.gem60");
		GameHost.idleUntil(() -> got.size() == 1);
		assertEquals("SkuDetails|", got.get(0));

		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Robolectric binds this stub for the billing intent. The stub answers only ids it knows,
		// so g.unknown gets no entry in DETAILS_LIST.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), new IInAppBillingService.Stub() {
					@Override
					public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
						ArrayList<String> details = new ArrayList<>();
						for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
							if (id.equals("g.gem60")) {
								details.add("{\"productId\":\"g.gem60\",\"price\":\"$1.99\",\"title\":\"60 gems\",\"type\":\"inapp\",\"description\":\"A bag\"}");
							}
						}
						Bundle answer = new Bundle();
						answer.putStringArrayList("DETAILS_LIST", details);
						return answer;
					}
				});
		// A new start is needed because the billing service is bound when the game starts, after
		// the stub was registered.
		List<String> got2 = listenSpreads(GameHost.startInitialized());
		shadowOf(Looper.getMainLooper()).idle(); // the service connects
		Brasaria_Entry.getInstance(null).Brasaria_Channel_Spreads("SkuDetails", "g.gem60", "g.unknown");
		GameHost.idleUntil(() -> got2.size() == 1);
		// The value after "SkuDetails|" is a JSON array holding one object per known id.
		JSONArray list = new JSONArray(got2.get(0).substring("SkuDetails|".length()));
		assertEquals(1, list.length());
		assertEquals("g.gem60", list.getJSONObject(0).getString("productId"));
		assertEquals("$1.99", list.getJSONObject(0).getString("price"));
	}

	@Test
	public void downloadObbReportsTheObbCheckUnderSkuDetails() throws Exception {
		Activity activity = GameHost.startInitialized();
		List<String> got = listenSpreads(activity);
		// Without an external directory, getObbDir has no shared storage to point at.
		ShadowEnvironment.addExternalDir("sdcard"); // a device with shared storage, where the OBB folder is
		// The file is named main.<version>.<package>.obb and is 2048 bytes long, matching the
		// version "7" and the size "2048" passed below.
		File obb = new File(activity.getObbDir(), "main.7." + activity.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
			f.setLength(2048);
		}
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("DownloadObb", "7", "2048");
		GameHost.idleUntil(() -> got.size() == 1);
		// The OBB check answers under the SkuDetails key. Here "true" means a file of the given
		// version and size exists.
		assertEquals("SkuDetails|true", got.get(0));
	}

	@Test
	public void pendingRecordIsSentAgainOnTheNextStartAndDeleted() throws Exception {
		startLoggedIn();
		// The server does not answer the purchase query, so the charge ends in 9. The order's ssid
		// is kept in the saved record.
		server.billing.answerQuery = false;
		givePurchase("GPA.2");
		charge("gem60");
		GameHost.awaitResult(9);
		Billing.Order order = server.billing.orders()[0];
		assertEquals(order.ssid, pending().getssid());

		// The check loop's first pass runs at Init: start the game again.
		server.billing.answerQuery = true;
		GameHost.startInitialized();
		GameHost.idleUntil(() -> pending() == null);
		// The record is sent again and the order paid, but the game gets no code 8 for it.
		assertTrue(order.paid);
		assertEquals(0, count(8));
	}

	@Test
	public void badSignIsRefusedAndTheRecordDropped() throws Exception {
		startLoggedIn();
		server.billing.answerQuery = false;
		givePurchase("GPA.3");
		charge("gem60");
		GameHost.awaitResult(9);
		Brasaria_Google_SaveResult record = pending();
		// Overwrites the record's sign with a value that does not match and saves it back. At the
		// next start the record is dropped and the order stays unpaid.
		record.setSign("0123456789abcdef0123456789abcdef");
		Brasaria_Google_SaveResult.save(Brasaria_Entry_Model.mActivity, record);

		server.billing.answerQuery = true;
		GameHost.startInitialized();
		GameHost.idleUntil(() -> pending() == null);
		assertFalse(server.billing.orders()[0].paid);
	}

	@Test
	public void unknownOrderFailsTheCharge() throws Exception {
		startLoggedIn();
		givePurchase("GPA.4");
		charge("gem60"); // runs on the main thread: the order request is on its way
		long end = System.currentTimeMillis() + 10_000;
		// Polls without draining the main looper, so whatever the app posts to the main thread
		// after the order answer waits until the order is forgotten. If no order appears within 10
		// s, orders()[0] below throws.
		while (server.billing.orders().length == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		server.billing.forget(server.billing.orders()[0].ssid);
		// The server no longer knows the order, so the charge fails with 9 and no record is kept.
		GameHost.awaitResult(9);
		assertEquals(0, count(8));
		assertNull(pending());
	}
}

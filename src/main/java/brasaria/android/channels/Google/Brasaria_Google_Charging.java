/*
 * Sells in-app products through IabHelper, and reads product details through a directly bound
 * billing service. Init reads the public key from manifest meta-data, sets up the helper, consumes
 * any purchases left over, starts a background resend loop and binds the service. Pay launches the
 * purchase flow with the current order id as payload. The finished purchase is consumed and then
 * passed to server_check, which saves the receipt locally and sends an encrypted copy to the
 * billing server through ExecuteTask. GetData and Result pause and restart the resend loop, and
 * delete the saved receipt on an OK or fail answer. Init must run before Pay, and activity results
 * must be forwarded to onActivityResultBrasariaPay.
 */
package brasaria.android.channels.Google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.google.android.our.downloaderobb.Ourpalm_Google_Downloader_UpdateDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.statistics.Brasaria_Statistics_SendDebugLogs;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Most fields are shared by the purchase listeners, the resend thread and the AsyncTask. SKU,
 * SYNOK_URL and mTask are overwritten by each new request rather than kept per order.
 */
public class Brasaria_Google_Charging {
	private static final String TAG = "Google == > ";
	/**
	 * Appended to the billing URL from netInitData to form SYNOK_URL, both in server_check and in
	 * the resend loop.
	 */
	private final static String App_Url = "/palmBilling/googlePlayPay/query.do?";
	/**
	 * Name of the manifest meta-data entry whose string value Init passes to IabHelper as the
	 * public key.
	 */
	private final static String App_KEY = "EncodedPublicKey";
	private static final String Log_Tag = "Google == > ";
	// 保存结果
	private Brasaria_Google_SaveResult SaveResult = null;
	// 是否在初始化后查询并消耗未完成的购买
	private boolean ISGooglePlay = true;
	// 统计日志
	private Brasaria_Statistics_SendDebugLogs mSendDebugLogs;
	// 检测结果网址
	private String SYNOK_URL;
	// 数据线程
	private ExecuteTask mTask;
	// 数据线程
	private Runnable_paydata mRunnable_paydata;
	// key
	private String base64EncodedPublicKey = null;
	/**
	 * Null until init_Google runs, and set back to null by Destroyed; Pay and
	 * onActivityResultBrasariaPay both test it before use.
	 */
	private IabHelper mHelper;

	// 支付请求码
	private static final int RC_REQUEST = 10001;// 支付
	// Product ID
	private String SKU;

	// 初始化
	public void Init() {
		Logs.i("info", Log_Tag + "Init  start.");
		ApplicationInfo info = null;
		try {
			info = Brasaria_Entry_Model.mActivity.getPackageManager()
					.getApplicationInfo(
							Brasaria_Entry_Model.mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 统计日志
		mSendDebugLogs = new Brasaria_Statistics_SendDebugLogs(
				Brasaria_Entry_Model.mActivity);
		// The key comes from the application's meta-data bundle, so the manifest must declare an
		// entry named by App_KEY.
		base64EncodedPublicKey = info.metaData.getString(App_KEY);
		// 初始化 google
		init_Google();
	}

	// 初始化 google
	private void init_Google() {
		// The helper logs only when Logs.isShowLog is set; setup is asynchronous, so the listener
		// below runs after init_Google has already returned.
		mHelper = new IabHelper(Brasaria_Entry_Model.mActivity,
				base64EncodedPublicKey);
		mHelper.enableDebugLogging(Logs.isShowLog);
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Logs.i("info", Log_Tag
							+ "初始化 检测是否可以支付  result.getMessage() = "
									+ result.getMessage()
									+ "  result.getResponse()  = "
									+ result.getResponse()
									+ "  result.toString() = "
									+ result.toString());
					// The log switch is set to "1" on every setup result, whether or not billing
					// is available.
					if (Brasaria_Entry_Model.getInstance().netInitData != null) {
						Brasaria_Entry_Model.getInstance().netInitData
								.setLogSwitch("1");
					}
					if (!result.isSuccess()) {
						Logs.i("info", Log_Tag
								+ "Problem setting up in-app billing: " + result);
						return;
					} else {
						if (ISGooglePlay) {
							Logs.i("info", Log_Tag
									+ "Setup successful. Querying inventory.");
							// Clears any async operation still flagged as running, because
							// queryInventoryAsync throws IabAsyncInProgressException while one is
							// flagged.
							mHelper.flagEndAsync();
							try {
								mHelper.queryInventoryAsync(mGotInventoryListener);
							} catch (IabHelper.IabAsyncInProgressException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", Log_Tag + "异常了. e =" + e);
		}

		// 运行查询
		mRunnable_paydata = new Runnable_paydata();
		mRunnable_paydata.start();

		Logs.i("info", Log_Tag + "Init  end.");
		skuList = new ArrayList<String>();
		// Binds the Play Store billing service separately from IabHelper so that getSkuDetails can
		// call it. billingservice stays null until onServiceConnected fires, so a product query
		// made before then fails at once.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		Brasaria_Entry_Model.mActivity.bindService(serviceIntent, mServiceConn,
				Context.BIND_AUTO_CREATE);
		// 更新Obb
		mUpdateDialog = new Ourpalm_Google_Downloader_UpdateDialog(Brasaria_Entry_Model.mActivity,mBrasaria_Downloader_CallBack);
	}

	private Ourpalm_Google_Downloader_UpdateDialog mUpdateDialog;

	// 下载 CAllBACK
	private Ourpalm_Google_Downloader_UpdateDialog.Brasaria_Downloader_CallBack mBrasaria_Downloader_CallBack = new Ourpalm_Google_Downloader_UpdateDialog.Brasaria_Downloader_CallBack() {
		@Override
		public void onDownload(Boolean result) {
			Logs.i("info", Log_Tag + " Brasaria_Downloader_CallBack  result  = " + result);
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
						"SkuDetails", result.toString());
			}
		}
	};

	/**
	 * Reused for every product query and cleared at the start of each one.
	 */
	private ArrayList<String> skuList;
	private Bundle querySkus;
	private IInAppBillingService billingservice;
	/**
	 * Filled by getSkuDetails and read later, when iapHandler handles its message; a new query
	 * replaces the array.
	 */
	private JSONArray sku_list;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logs.i("info", Log_Tag + "mServiceConn == onServiceDisconnected ");
			billingservice = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logs.i("info", Log_Tag + "mServiceConn == onServiceConnected ");
			billingservice = IInAppBillingService.Stub.asInterface(service);
		}
	};
	/**
	 * Makes sure Destroyed calls unbindService at most once for this instance.
	 */
	private boolean IsunbindService = true;

	/**
	 * 根据商品id查询详细信息
	 * */
	Handler iapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Logs.i("info", Log_Tag + "iapHandler == 获取成功 ");
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
							"SkuDetails", sku_list.toString());
				}
			} else {
				Logs.i("info", Log_Tag + "iapHandler == 获取失败 ");
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
							"SkuDetails", "");
				}
			}
		}
	};

	// 获取商品信息
	private String getSkuDetails(String... skus) {
		for (String sku : skus) {
			Logs.i("info", Log_Tag + " SkuDetails a = " + sku);
		}
		skuList.clear();
		sku_list = null;
		sku_list = new JSONArray();
		for (String sku : skus) {
			skuList.add(sku);
		}
		querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		// The service is not bound yet, so the query fails at once with message 1 instead of
		// waiting for the connection.
		if (billingservice == null) {
			iapHandler.sendEmptyMessage(1);
		} else {
			try {
				Bundle skuDetails = billingservice.getSkuDetails(3,
						Brasaria_Entry_Model.mActivity.getPackageName(),
						"inapp", querySkus);
				Logs.i("info", Log_Tag + " SkuDetails skuDetails = "
						+ skuDetails.keySet());
				showBundleData(skuDetails);
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");
				if (responseList != null) {
					Logs.i("info", Log_Tag + "SkuDetails  responseList  = "
							+ responseList.size());
					for (String thisResponse : responseList) {
						SkuDetails d = new SkuDetails(thisResponse);
						JSONObject suk_tem = new JSONObject();
						suk_tem.put("productId", d.getSku());
						suk_tem.put("price", d.getPrice());
						suk_tem.put("title", d.getTitle());
						suk_tem.put("type", d.getType());
						suk_tem.put("description", d.getDescription());
						sku_list.put(suk_tem);
					}
					iapHandler.sendEmptyMessage(0);
				} else {
					Logs.i("info", Log_Tag
							+ " SkuDetails responseList = null null ");
					iapHandler.sendEmptyMessage(1);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				iapHandler.sendEmptyMessage(1);
			} catch (JSONException e) {
				iapHandler.sendEmptyMessage(1);
			}
		}
		return "";
	}

	/**
	 * Concatenates every key and value into one log line; a null bundle logs nothing.
	 */
	public static void showBundleData(Bundle bundle) {
		if (bundle != null) {
			String results = "Bundle{";
			for (String key : bundle.keySet()) {
				results += " " + key + " => " + bundle.get(key) + ";";
			}
			results += " }Bundle";
			Logs.i("info", Log_Tag + " SkuDetails  showBundleData = " + results);
		}
	}

	/**
	 * The billing service call blocks, so it runs off the caller's thread. Looper.loop does not
	 * return, so each query leaves its thread alive after getSkuDetails finishes. The params from
	 * Channel_Spreads still start with the string SkuDetails, which therefore also goes into
	 * ITEM_ID_LIST.
	 */
	private void ExecuteThread(final String... params) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				getSkuDetails(params);
				Looper.loop();
			}
		}.start();
	}

	// 发送查询服务器
	private void server_check(IabResult result, Purchase purchase,
			String istoast) {
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData
				.getBilling_Url())) {
			SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData
					.getBilling_Url() + App_Url;
			// Hashes payload|orderId|state|sku followed by a fifth segment that is always the text
			// null, since concatenating a null reference yields "null". For example, payload A1,
			// order G1, state 0 and sku gem hash "A1|G1|0|gem|null".
			String Sign = DK_CreateMD5.Create_MD5(purchase.getDeveloperPayload()
					+ "|" + purchase.getOrderId() + "|"
					+ purchase.getPurchaseState() + "|" + purchase.getSku()
					+ "|" + null);

			// The receipt is stored before the request is sent, so the resend loop can deliver it
			// if the request fails or the app is killed.
			SaveResult = new Brasaria_Google_SaveResult();
			SaveResult.setGoodid(purchase.getSku());// 商品ID
			SaveResult.setOther_ssid(purchase.getOrderId());// Google 订单号
			SaveResult.setPurchase_Info(purchase.getOriginalJson());// 验证用的
																	// getOriginalJson
			SaveResult.setPurchase_sign(purchase.getSignature());// 验证用的
																	// getSignature
			SaveResult.setResult(Integer.toString(purchase.getPurchaseState()));// 支付状态
			SaveResult.setSign(Sign);// 签名
			SaveResult.setssid(purchase.getDeveloperPayload());// 订单号
			SaveResult.setSynok_url(SYNOK_URL);
			SaveResult.setPrice("");

			if (SaveResult != null) {
				Brasaria_Google_SaveResult.save(
						Brasaria_Entry_Model.mActivity, SaveResult);
			}
			// Carries the same fields as the saved copy, but result is put as an int here, while
			// the saved copy holds it as a string.
			JSONObject data = new JSONObject();
			try {
				data.put("ssid", purchase.getDeveloperPayload());// 订单号
				data.put("result", purchase.getPurchaseState());// 支付状态
				data.put("other_ssid", purchase.getOrderId());// Google 订单号
				data.put("goodid", purchase.getSku());// 商品ID
				data.put("sign", Sign);// 签名
				data.put("purchase_Info", purchase.getOriginalJson());// 验证用的
																		// getOriginalJson
				data.put("purchase_sign", purchase.getSignature());// 验证用的
																	// getSignature
				data.put("price", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The payload is DES-encrypted with Brasaria_Statics.SecretKey and posted as
			// jsonStr=<cipher>&dk=<SecretDK>.
			String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(
					data.toString(), Brasaria_Statics.SecretKey);
			mTask = new ExecuteTask();
			// The array order must match doInBackground: URL, body, flag, Google order id, then
			// the payload, which is this app's own order id.
			mTask.execute(new String[] { SYNOK_URL,
					"jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK,
					istoast, purchase.getOrderId(), purchase.getDeveloperPayload() });
		}
	}

	/**
	 * These channel hooks do nothing for this channel; the boolean ones always return false.
	 */
	public boolean Login() {
		return false;
	}

	public boolean Exit() {
		return false;
	}

	public void SwitchAccount() {

	}

	public void Goto_UserCenter() {

	}

	public void logout() {

	}

	/**
	 * Returns false when google_product_id is missing, and SKU then keeps its previous value.
	 */
	public boolean Analysis_ChargrInfo(JSONObject paydata) {
		boolean ChargrInfo_OK = true;
		Logs.i("info", "Analysis_ChargrInfo  data = " + paydata);
		try {
			SKU = paydata.getString("google_product_id");
		} catch (JSONException e) {
			e.printStackTrace();
			ChargrInfo_OK = false;
		}
		return ChargrInfo_OK;
	}

	// 支付
	public boolean Pay() {
		Logs.i("info", Log_Tag + "Pay start");
		// 统计日志
		mSendDebugLogs = new Brasaria_Statistics_SendDebugLogs(
				Brasaria_Entry_Model.mActivity);
		if (mHelper == null) {
			Init();
			paymentFailCallback(100);
		} else {
			// Whether subscriptions are supported serves as the check that this device can pay
			// through Google Play.
			if (!mHelper.subscriptionsSupported()) {
				Logs.i("info", Log_Tag + "您的设备不支持 google 支付");
				// 您的设备不支持 google 支付
				paymentFailCallback(100);
			} else {
				if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
					Logs.i("info", Log_Tag + "PAY 道具ID 错误");
					// 道具ID 错误
					paymentFailCallback(100);
				} else {
					SendDebugLogs("googleplay start pay orderId ="
							+ Brasaria_Entry_Model.getInstance().mChargeInfo
									.getOrderId());
					// 显示 Loading
					Brasaria_Loading.show_Loading(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId
									.GetString(Brasaria_Entry_Model.mActivity,
											"brasaria_tip_paying"), false);
					// 订单号作为 payload 传给 GooglePlay
					Logs.i("info", Log_Tag + "Pay start  mHelper = " + mHelper);
					try {
						mHelper.launchPurchaseFlow(
								Brasaria_Entry_Model.mActivity, SKU, RC_REQUEST,
								mPurchaseFinishedListener,
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.getOrderId());
					} catch (Exception e) {
						// Clears the async flag so that a failed launch does not block the next
						// Pay or consume with IabAsyncInProgressException.
						mHelper.flagEndAsync();
						Logs.i("info", Log_Tag + "Pay start  IllegalStateException " + e);
						Logs.i("info", Log_Tag + "PAY 未知 错误");
						paymentFailCallback(100);
					}
				}
			}
		}
		// Always returns true; the real outcome is reported only through the success and failure
		// callbacks.
		return true;
	}

	// 支付
	public boolean Pay(JSONObject paydata, Brasaria_GW_ShowDialog ShowDialog) {

		try {
			if (ShowDialog != null) {
				ShowDialog.closeDialog();
			}
			SKU = paydata.getString("google_product_id");
			Pay();
		} catch (Exception e) {
			e.printStackTrace();
			paymentFailCallback(-4);
		}
		return true;
	}

	public boolean Action_Pause() {
		return false;
	}

	/**
	 * The helper is disposed before the service is unbound, and any exception is swallowed. The
	 * resend thread is not stopped here.
	 */
	public void Destroyed() {
		try {
			if (mHelper != null) {
				mHelper.flagEndAsync();
				mHelper.dispose();
				mHelper = null;
			}
			if (billingservice != null) {
				if (Brasaria_Entry_Model.mActivity != null && IsunbindService) {
					IsunbindService = false;
					Brasaria_Entry_Model.mActivity.unbindService(mServiceConn);
				}
			}
		} catch (Exception e) {
		}
	}

	public void ShowFloatFrame() {
	}

	public void CloseFloatFrame() {
	}

	// /////////////////////////////////////////Activity 方法//////////////////////////////////////////////////////

	public void onStart() {
		if (mUpdateDialog != null) {
			mUpdateDialog.onStart();
		}
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	public void onRestart() {

	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onDestroy() {
		if (mUpdateDialog != null) {
			mUpdateDialog.dismiss();
			mUpdateDialog = null;
		}
	}

	/**
	 * 支付回调
	 * */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		if (data == null || Brasaria_Statics.IsNull(data.toString())
				|| mHelper == null) {
			Logs.i("info", Log_Tag + "onActivityResultBrasariaPay null");
			return;
		} else {
			try {
				// 处理支付回调
				if (!mHelper.handleActivityResult(requestCode, resultCode,
						data)) {
					Logs.i("info", Log_Tag + "onActivityResultBrasariaPay is not null");
				} else {
					Logs.i("info", Log_Tag + "onActivityResult handled by IABUtil.");
				}
			} catch (Exception e) {
			}
		}
	}

	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, false, false);
	}

	// ////////////////////////////////////////////// 网络数据 ///////////////////////////////////////////////////////
	// 支付结束后的回调
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Logs.i("info", Log_Tag + "Purchase finished: " + result + ", purchase: "
					+ purchase);

			SendDebugLogs("googleplay onIabPurchaseFinished orderId ="
					+ (purchase == null ? "NULL" : purchase
							.getDeveloperPayload()) + ", google_orderId = "
					+ (purchase == null ? "NULL" : purchase.getOrderId())
					+ ", result =" + (result == null ? "NULL" : result.toString()));
			if (purchase == null) {// 支付失败 支付不成功！
				Logs.i("info", Log_Tag + "mPurchaseFinishedListener: 失败了 ");
				paymentFailCallback(102);
			} else {
				Logs.i("info", Log_Tag + "mPurchaseFinishedListener++++++++ ");
				try {
					mHelper.consumeAsync(purchase,
							mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					paymentFailCallback(102);
				}
			}
		}
	};

	/**
	 * Only a successful consume goes on to server verification with flag "1"; a failed consume
	 * reports 102 and nothing is saved.
	 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Logs.i("info", Log_Tag + "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// 统计charging开始
			SendDebugLogs("googleplay onConsumeFinished orderId ="
					+ (purchase == null ? "NULL" : purchase
							.getDeveloperPayload()) + " , google_orderId = "
					+ (purchase == null ? "NULL" : purchase.getOrderId())
					+ ", result =" + (result == null ? "NULL" : result.toString()));
			if (result.isSuccess()) {// 支付成功
				Logs.i("info", Log_Tag + "Consumption successful. Provisioning.");
				server_check(result, purchase, "1");
			} else {
				Logs.i("info", Log_Tag + "Error while consuming: " + result);
				paymentFailCallback(102);
			}
		}
	};
	// Listener that's called when we finish querying the items and subscriptions
	// we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Logs.i("info", Log_Tag + "Query inventory finished.");
			// Is it a failure?
			if (result.isFailure()) {
				Logs.i("info", Log_Tag + "Failed to query inventory: " + result);
				return;
			} else {
				// 消耗所有已购买的商品
				if (inventory.getAllPurchases().size() > 0) {
					Logs.i("info", Log_Tag
							+ "Query inventory finished. inventory.getAllPurchases()).size() = "
									+ inventory.getAllPurchases().size());
					for (int i = 0; i < inventory.getAllPurchases().size(); i++) {
						try {
							mHelper.consumeAsync(inventory.getPurchase(inventory
									.getAllPurchases().get(i).getSku()),
									mConsumeFinishedListener_budan);
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
						}
					}
				}
				Logs.i("info", Log_Tag + "Query inventory was successful.");
			}
		}
	};
	// 消耗所有
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener_budan = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Logs.i("info", Log_Tag
					+ "mConsumeFinishedListener_budan Consumption finished. Purchase: "
							+ purchase + ", result: " + result);

			// 统计charging开始
			SendDebugLogs("googleplay OnConsumeFinishedListener orderId ="
					+ (purchase == null ? "NULL" : purchase
							.getDeveloperPayload()) + ", google_orderId ="
					+ (purchase == null ? "NULL" : purchase.getOrderId())
					+ ", result =" + (result == null ? "NULL" : result.toString()));
			if (result.isSuccess()) {// 支付成功
				Logs.i("info", Log_Tag
						+ "mConsumeFinishedListener_budan  Consumption successful. Provisioning.");
				server_check(result, purchase, "0");
			} else {
				Logs.i("info", Log_Tag
						+ "mConsumeFinishedListener_budan Error while consuming: "
								+ result);
			}
		}
	};

	/**
	 * DownloadObb expects paras[1] as the old file version code and paras[2] as the OBB size. For
	 * example, ("DownloadObb","3","1048576") shows the dialog with version 3 and size 1048576.
	 * Always returns null.
	 */
	public String Channel_Spreads(String... paras) {
		if (paras[0].equals("SkuDetails")) {// 查询数据
			ExecuteThread(paras);
		} else if (paras[0].equals("DownloadObb")) {// 下载更新
			Long mObb_Size = Long.valueOf(paras[2]);
			int mOldFileVercode = Integer.valueOf(paras[1]);
			mUpdateDialog.show(true, mOldFileVercode, mObb_Size, true);// 下载新obb
		}
		return null;
	}

	/**
	 * Resends a saved receipt every two minutes. The thread is created once; stop and start only
	 * toggle run, which net_run checks, so the loop itself never exits.
	 */
	class Runnable_paydata implements Runnable {
		private Thread mThread = null;
		private boolean run = false;

		@Override
		public void run() {
			Logs.i("info", Log_Tag + "Runnable_paydata run = "+ run);
			while (true) {
				try {
					net_run();
					// 2 * 60 * 1000 = 120000 ms; an InterruptedException only cuts this wait
					// short.
					Thread.sleep(2 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void start() {
			Logs.i("info", Log_Tag + "Runnable_paydata start");
			run = true;
			if (mThread == null) {
				mThread = new Thread(this);
				mThread.start();
			}
		}

		public void stop() {
			Logs.i("info", Log_Tag + "stop");
			run = false;
		}

		/**
		 * Sends one saved receipt per pass with flag "2", so Result never fires a user callback
		 * for it. When none is left it stops itself, and the next Result restarts it.
		 */
		private void net_run() {
			Logs.i("info", Log_Tag + "net_run  run = " + run);
			if (run) {
				Logs.i("info", Log_Tag + "net_run  url  = "
						+ Brasaria_Entry_Model.getInstance().netInitData
								.getBilling_Url());
				if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData
						.getBilling_Url())) {
					SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData
							.getBilling_Url() + App_Url;
					Logs.i("info", Log_Tag + "net_run  SYNOK_URL  = " + SYNOK_URL);

					// This local variable shadows the SaveResult field, so the receipt read here
					// never changes the field.
					Brasaria_Google_SaveResult SaveResult = Brasaria_Google_SaveResult
							.getSaveResult(Brasaria_Entry_Model.mActivity);
					if (SaveResult != null) {
						Logs.i("info", Log_Tag + "net_run  SaveResult  != null ");
						JSONObject data = new JSONObject();
						try {
							data.put("ssid", SaveResult.getssid());// 订单号
							data.put("result", SaveResult.getResult());// 支付状态
							data.put("other_ssid", SaveResult.getOther_ssid());// Google
																				// 订单号
							data.put("goodid", SaveResult.getGoodid());// 商品ID
							data.put("sign", SaveResult.getSign());// 签名
							data.put("purchase_Info",
									SaveResult.getPurchase_Info());// 验证用的
																	// getOriginalJson
							data.put("purchase_sign",
									SaveResult.getPurchase_sign());// 验证用的
																	// getSignature
							data.put("price", SaveResult.getPrice());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Logs.i("info", Log_Tag + "发起请求 biu biu biu biu biu biu... ");
						String jsonstr = data.toString();
						String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(
								jsonstr, Brasaria_Statics.SecretKey);
						mTask = new ExecuteTask();
						mTask.execute(new String[] {
								SYNOK_URL,
								"jsonStr=" + jsonStr + "&dk="
										+ Brasaria_Statics.SecretDK, "2",
								SaveResult.getOther_ssid(),
								SaveResult.getssid() });
					} else {
						Logs.i("info", Log_Tag
								+ "net_run  SaveResult  === null 没有数据了！ 暂停检查！ ");
						mRunnable_paydata.stop();
					}
				}
			}
		}
	}

	/**
	 * 上传数据到服务器
	 */
	private class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onCancelled() {
		}

		@Override
		protected String doInBackground(String... entity) {
			String str = GetData(entity[0], entity[1], entity[2], entity[3],entity[4]);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isCancelled())
				Result(result);
		}
	}

	// 数据
	private String GetData(String url, String data, String IsToast, String ssid,String brasaria_ssid) {
		// == 停止 ==
		mRunnable_paydata.stop();
		JSONObject mapres = new JSONObject();
		String res = null;
		try {
			SendDebugLogs("googleplay send http orderId ="
				+ (brasaria_ssid == null ? "NULL" : brasaria_ssid)
				+ ", google_orderId = "
				+ (ssid == null ? "NULL" : ssid));
			
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(
					Brasaria_Entry_Model.mActivity);
			res = go_http.Get_HttpString(url, data,false, true, null,
					0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			mapres.put("flag", IsToast);
			mapres.put("ssid", ssid);
			mapres.put("brasaria_ssid", brasaria_ssid);
			// A null reply stores "" under res. A reply that is not JSON throws before res is
			// added, so res is then absent.
			mapres.put("res",res==null ? "" : new JSONObject(res));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mapres.toString();
	}

	// 结果
	private void Result(String json) {
		Logs.i("info", " Result json =  " + json);
		String IsToast="0";
		String ssid = null;
		String brasaria_ssid = null;
		JSONObject data = null;
		try {
			JSONObject mapres = new JSONObject(json);
			IsToast = mapres.getString("flag");
			ssid = mapres.getString("ssid");
			brasaria_ssid = mapres.getString("brasaria_ssid");
			data = mapres.getJSONObject("res");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SendDebugLogs("googleplay Result orderId ="
				+ (brasaria_ssid == null ? "NULL" : brasaria_ssid)
				+ ", google_orderId" + (ssid == null ? "NULL" : ssid)
				+ ", data =" + ((data == null) ? "NULL" : data.toString()));
		// == 运行 ==
        mRunnable_paydata.start();
		Logs.i("info", "Result  data = " + data);
		// 判断结果
		if (data == null) {
			if (IsToast.equals("1")) {// 支付失败
				// 支付不成功
				paymentFailCallback(102);
			}
		} else {
			String result = null;
			try {
				result = data.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 审核 发送到 服务器 服务器校验成功
			if (result != null && result.equals("OK")) {
				SaveResult = null;
				if (IsToast.equals("1")) {// 支付成功
					PaymentSuccessCallback();
				}
				Brasaria_Google_SaveResult.delete( Brasaria_Entry_Model.mActivity, brasaria_ssid);
			} else if (result != null && result.equals("fail")) {
				if (IsToast.equals("1")) {
					// 审核 发送到 服务器 服务器校验失败
					paymentFailCallback(102);
				}
				Brasaria_Google_SaveResult.delete(
						Brasaria_Entry_Model.mActivity, brasaria_ssid);
			} else {
				// null 的时候
				if (IsToast.equals("1")) {// 支付失败
					paymentFailCallback(102);
				}
			}
		}
	}


	/**
	 * Codes used here: 100 when the helper, device or charge info is not ready or launch fails;
	 * 102 when the purchase, consume or server check fails; -4 when the pay data is bad.
	 */
	private void paymentFailCallback(final int code) {
		Brasaria_Loading.stop_Loading();
		Brasaria_Statics.PaymentFail(code);
	}

	private void PaymentSuccessCallback() {
		Brasaria_Loading.stop_Loading();
		Brasaria_Statics.PaymentSuccess();
	}

	// 发送日志
	private void SendDebugLogs(final String mSendLogs) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String saveSdkStr = Brasaria_Entry_Model.getInstance().netInitData
						.getStatistics_url();
				if (saveSdkStr == null) {
					mSendDebugLogs = new Brasaria_Statistics_SendDebugLogs(
							Brasaria_Entry_Model.mActivity);
				} else {
					mSendDebugLogs.SendLog("googleplay_sdk_pay", mSendLogs);
				}
			}
		});
	}

}

/*
 * Hosts the Cocos2d-x GL view and bridges the native game code to Android services. Class
 * initialization loads the native libraries, and onCreate unpacks bundled data, caches device
 * identifiers and the carrier code, wires the helpers and queues payment setup. Static entry
 * points called from native code store values on the single instance and post to Handlers, which
 * do the UI work. Payment, dialog and licensing results go back to native code through
 * mGLView.queueEvent, so they run on the GL thread. Most static methods dereference instance, so
 * they need onCreate to have run first.
 */
package org.dalrotor.contra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.adflax.core.AdFlax;
import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayHandler;
import com.dalrotor.pay.PayManager;
import com.dalrotor.pay.PayResult;
import com.dalrotor.utility.KshLog;
import com.dalrotor.utility.MsgBox;
import com.dalrotor.utility.NetworkUtility;
import com.dalrotor.utility.SelectBox;
import com.dalrotor.utility.SelectBoxCallback;
import com.dalrotor.utility.SystemUtility;
import com.metal.hero.war.R;
import com.popup.dialogmanage.BeeAds;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.PBAppInfo;
import org.cocos2dx.PBInstance;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.taltaZo.TaltaZo;

public class contra_android extends Cocos2dxActivity implements PayResult, SelectBoxCallback
{   
	/**
	 * Fallback for any identifier that is null or empty, and getUdid's answer for an unknown type
	 * code.
	 */
	private static final String defaultId = "no_android_udid";
	/**
	 * Type codes for getUdid's type argument; kAny_Type yields the MAC value.
	 */
	private static final int kAny_Type = 0;
	private static final int kMac_Address = 1;
	private static final int kDevice_ID = 2;
	private static final int kAndroid_ID = 3;
	
	/**
	 * Set in onCreate; static methods that dereference it throw NullPointerException if called
	 * earlier.
	 */
	private static contra_android instance = null;
	
	/**
	 * Filled by generateDeviceIds and read by getUdid.
	 */
	protected static String macAddress = null;
	protected static String deviceId = null;
	protected static String androidId = null;
	
	/**
	 * Used to move progress-bar changes from the GL thread back to the thread that created the
	 * activity.
	 */
	private Handler mProgressHandler = new Handler();
	private ProgressBar mProgress;
	private Cocos2dxGLSurfaceView mGLView;
	
	/**
	 * Codes: 0 initializes, 1 destroys, 2 resumes the payment factory. Like the other static
	 * Handlers, it binds to the looper of the thread that initializes the class.
	 */
	private static Handler mPayFactoryHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				PayFactory.getInstance().init(instance, instance);
				break;
			case 1:
				PayFactory.getInstance().destroy();
				break;
			case 2:
				PayFactory.getInstance().resume();
				break;
			}
		}
	};
	
	private static Handler mAdHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Code 0 opens RedeemActivity on the handler's thread.
	 */
	private static Handler mRedeemHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 0:
				instance.doShowRedeem();
				break;
			}
		}
	};
	
	private boolean shouldShowAdmob = false;
	/**
	 * Sum built by doGetCarrier; stays 0 when the IMSI is unknown or matches no prefix.
	 */
	private static int carrierType = 0;
	
	
	/**
	 * Codes: 0 opens mUrlString, 1 runs the exit flow, 2 shows more games.
	 */
	private static Handler mSysHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				instance.doOpenUrl();
				break;
			case 1:
				instance.doExitGame();
				break;
			case 2:
				instance.doMoreGames();
				break;
			}
		}
		
	};
	
	static{
		// Runs once at class initialization, so these libraries are loaded before any native
		// method of this class can be called.
		System.loadLibrary("pre_cocos");
		System.loadLibrary("cocos2d");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("pre_json");
		System.loadLibrary("json");
		
		System.loadLibrary("flurry");
		System.loadLibrary("talkingdata");
		System.loadLibrary("admob");
		System.loadLibrary("jetPlayer");
		System.loadLibrary("appark");
		System.loadLibrary("pbpay");
		
		System.loadLibrary("social_network");
		System.loadLibrary("weibo");
		System.loadLibrary("kshhttp");
		System.loadLibrary("grow_mobile");
		System.loadLibrary("facebook");
		System.loadLibrary("kshaes");
		
		System.loadLibrary("game_logic");
		System.loadLibrary("game");
	}

	/**
	 * Fixed name used in the restore path, independent of getPackageName.
	 */
	public String getPacker(){
		return "com.pdcontra.metal.combat";
	}
	
	// Unpacks the bundled "zdata" asset into the app data directory, skipping files that already exist.
	private void SmartDataRestoreForYou(){
		// Serves both as the read chunk size and as the output buffer size.
		int	BUFFER = 2048;
		String separator = "/";
		String dataDir = "data";
		String zipAssetName = "zdata";
		
		String packer = getPacker();
		
			AssetManager assets = this.getAssets();
			
			// With the fixed packer this gives "/data/data/com.pdcontra.metal.combat/"; an entry
			// "a/b.png" lands at "/data/data/com.pdcontra.metal.combat/a/b.png".
			String targetDir = separator+dataDir+separator+dataDir+separator+packer+separator;
			try {
				InputStream inputStream = assets.open(zipAssetName);
				ZipInputStream zis = new ZipInputStream(inputStream);
			
				ZipEntry entry;
				while ((entry = zis.getNextEntry()) != null) {
					File file = new File(targetDir + entry.getName());
					// Entries already on disk are never overwritten, so later launches keep
					// whatever files exist.
					if (file.exists())
						continue;
	
					if (entry.isDirectory()) {
						if (!file.exists())
							file.mkdirs();
						continue;
					}
	
					byte[] data = new byte[BUFFER];
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream dest = new BufferedOutputStream(fos,
							BUFFER);
	
					int count;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
	
					dest.flush();
					dest.close();
				}
	
				zis.close();
				
			} catch (Exception e) {
				// Any failure stops the restore; files written so far stay on disk.
				e.printStackTrace();
			}
	}
	
	public static Cocos2dxGLSurfaceView getView(){
		return instance.mGLView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Called before super.onCreate, so the data is extracted before the base activity sets
		// itself up.
		SmartDataRestoreForYou();
		
		super.onCreate(savedInstanceState);
		// Must precede generateDeviceIds and setupSystemInfo, which reach the system through
		// instance.
		instance = this;
		
		try {
			// A failure is only logged; identifiers not yet assigned keep their previous values.
			generateDeviceIds();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);

		setContentView(R.layout.game_demo);
		
		AdFlax.start(this);
		BeeAds.start();
		
		// These lookups depend on setContentView above having inflated the layout.
		mGLView = findViewById(R.id.game_gl_surfaceview);
		
		mGLView.setTextField(findViewById(R.id.textField));
		mProgress = findViewById(R.id.progressBar);
		
		HttpHelper.init(mGLView);
		TaltaZo.getSingleton().setActivity(this);
		
		setupAppark();
		setupAdmob();
		// Calls doGetCarrier, which needs instance.
		setupSystemInfo();
		
		setupSns(savedInstanceState);
		KshLog.setLogLevel(KshLog.eLogLevel.debug);
		
		ScreenShot.init(mGLView);
		if(ChannelConfig.isChannelGoogle()){
			TapJoyHelper.initTracking(this);
		}
		
		NetworkUtility.init(this);
		SystemUtility.init(this);
		SystemUtility.printHashKeyForFacebook();
		KshLicensing.getInstance().init(this);
		GrowMobileHelper.onCreate(this);
		// Message 0 calls PayFactory init, which registers the pay handlers.
		mPayFactoryHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onDestroy() {
		// Queued before super.onDestroy; the destroy itself runs later on the handler's looper.
		mPayFactoryHandler.sendEmptyMessage(1);
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {	
		super.onPause();
		mGLView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Stays visible until the GL thread runs the queued event, which then posts the hide back
		// to the UI thread.
		mProgress.setVisibility(View.VISIBLE);
		
		mGLView.onResume();
		mGLView.queueEvent(new Runnable(){

			@Override
			public void run() {
				mProgressHandler.post(new Runnable(){
					@Override
					public void run() {
						mProgress.setVisibility(View.GONE);
					}
				});
			}
		});
		mPayFactoryHandler.sendEmptyMessage(2);
	}
	
	@Override
	public void onBackPressed() {
		// Native code is told first, then the exit flow starts.
		nativeOnBackPressed();
		doExitGame();
	}
	
	private void doExitGame(){
		// The quit flag is set before the "game_exit" placement is requested.
		BeeAds.quit = true;
		BeeAds.showAds("game_exit");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public native static boolean isPirated();
	private native static void nativeOnBackPressed();
	/**
	 * Outside onBackPressed, these callbacks are only invoked from runnables queued on mGLView, so
	 * native code receives them on the GL thread.
	 */
	private native static void nativeOnPayResult(int payType, String result, int pay_result, float payTimeS, String extra);
	private native static void nativeOnConsumeResult(int payType, String result, int pay_result);
	private native static void nativeOnQueryResult(int payType, String[] payItems, int pay_result);
	private native static void nativeSelectBoxOnClickPositiveButton(int id);
	private native static void nativeSelectBoxOnClickNegativeButton(int id);

	private void setupAppark() {
		PBInstance.setIsLogEnabled(true);
	    PBInstance.setTestUrlEnabled(false);
	    PBInstance.setIsRedeemEnabled(true);
		
	    PBAppInfo appInfo = new PBAppInfo(this, "100018", SystemInfo.getChannelNumber());
	    PBInstance.initialized(appInfo);
	}
	
	private void setupSns(Bundle savedInstanceState){
	}
	
	
	private void setupAdmob()
	{
	}
	
	/**
	 * Posts only while a display-ad callback has set the flag; arg1 1 carries the picture in arg2,
	 * while hideAdmob sends arg1 2.
	 */
	public static void showAdmob(int pic){
		if(shouldShowAdmob()){
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = pic;
			mAdHandler.sendMessage(msg);
		}
	}
	
	public static void hideAdmob(){
		Message msg = new Message();
		msg.arg1 = 2;
		mAdHandler.sendMessage(msg);
	}
	
	public static boolean shouldShowAdmob(){
		return instance.shouldShowAdmob;
	}
	
	public void getDisplayAdResponse (View view) {
	       KshLog.DLog("contra_main", "getDisplayAdResponse ok");
	       shouldShowAdmob = true;
	}
	
	public void getDisplayAdResponseFailed(String error) {
	        Log.i("contra_main", "getDisplayAd error: " + error);
	}
	
	public void getDisplayAdHide() {
	       Log.i("contra_main", "hide");
	       shouldShowAdmob = false;
	}
	
	public void getDisplayAdUpdate() {
	       Log.i("contra_main", "update");
	}

	@Override
	public void prePay() {
		// Shown on the UI thread; onQueryResult and onPayResult hide it again, onConsumeResult
		// does not.
		mProgressHandler.post(new Runnable() {  
		      public void run() {  
		    	  instance.mProgress.setVisibility(View.VISIBLE);
		      }  
		  });  
	}

	@Override
	public void onQueryResult(String handlerName, List<String> iap_items, List<String> consumable_items, ePayResult result) {
		// Stays null unless the result is suc, and native code then receives null.
		String[] finalPayItems = null;
	
		if(result == ePayResult.suc){
			List<String> tmpList = new ArrayList<String>();
			// IAP items come first, then consumables: ["a"] and ["b","c"] give ["a","b","c"].
			if(iap_items.size() > 0)
				tmpList.addAll(0, iap_items);
			if(consumable_items.size() > 0)
				tmpList.addAll(consumable_items);
			
			finalPayItems = new String[tmpList.size()];
			tmpList.toArray(finalPayItems);
		}
		
		final String[] payItems = finalPayItems;
		
		// Native code receives the enum ordinal, so reordering the pay type enum changes the
		// values it sees.
		int payType = PayFactory.getPayTypeFromName(handlerName).ordinal();
		mGLView.queueEvent(new Runnable(){

			@Override
			public void run() {
				nativeOnQueryResult(payType, payItems, result.ordinal());
				mProgressHandler.post(new Runnable() {  
				      public void run() {  
				    	  mProgress.setVisibility(View.GONE);
				      }  
				  });  
				
			}
			
		});
	}

	@Override
	public void onPayResult(String handlerName, String result, ePayResult pay_result, float payTimeS, String extra) {
		KshLog.DLog("pay", handlerName + "->" + result+ "->" + pay_result.toString());
		// The ordinal is computed here and captured by the runnable, like result and extra.
		final int payType = PayFactory.getPayTypeFromName(handlerName).ordinal();
		
		mGLView.queueEvent(new Runnable(){
			@Override
			public void run() {
				nativeOnPayResult(payType, result, pay_result.ordinal(), payTimeS, extra);
				mProgressHandler.post(new Runnable() {  
				      public void run() {  
				    	  mProgress.setVisibility(View.GONE);
				      }
				});  
			}
			
		});
	}

	@Override
	public void onConsumeResult(String handlerName, String result, ePayResult pay_result) {
		KshLog.DLog("consume", handlerName + "->" + result+ "->" + pay_result.toString());
		final int payType = PayFactory.getPayTypeFromName(handlerName).ordinal();
		
		mGLView.queueEvent(new Runnable(){

			@Override
			public void run() {
				nativeOnConsumeResult(payType, result, pay_result.ordinal());
			}
			
		});
	}
	
	public static void showRedeem(){
		// Native callers reach the redeem screen through the handler instead of starting the
		// activity directly.
		mRedeemHandler.sendEmptyMessage(0);
	}
	
	private void doShowRedeem(){
		
		
		Intent redeemIntent = new Intent(this, RedeemActivity.class);
		this.startActivity(redeemIntent);
	}
	
	public static void setupSystemInfo(){
		// Stores the carrier once; getCarrier returns this cached value.
		carrierType = instance.doGetCarrier();
	}	
	
	/**
	 * Returns null when the telephony service is absent.
	 */
	protected static String getImei(){

	    TelephonyManager mTelephony = (TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE);
	    if (mTelephony != null) {
	    	return mTelephony.getDeviceId();
	    }
	    return null;
	}
	
	protected static String getWifiMacAddress() throws Exception{  
		
	    WifiManager wifi = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);  
	    
	    // A null WifiManager throws here; generateDeviceIds catches it and uses defaultId.
	    WifiInfo info = wifi.getConnectionInfo();  
	    
	    if(info != null  && info.getMacAddress()!=null) 
	    {
	    	String mac;
	    	// Strips separators: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
	    	mac = info.getMacAddress().replace(":", "");
	    	mac = mac.replace(".", "");
	        return mac;
	    }  
	    else
	    	return null;
	}  
	
	
	private static void generateDeviceIds() throws Exception{
		try{
			macAddress = getWifiMacAddress();
			if(macAddress == null || macAddress.equals("")){
				Log.d("get_udid", "mac address = " + macAddress);
				macAddress = defaultId;
			}
		}catch(Exception exp){
			macAddress = defaultId;
		}
		
		try{
			// Throws without the right to read the phone state; the id then falls back to defaultId.
			deviceId = getImei();
		}catch(Exception exp){
			deviceId = null;
		}
		if(deviceId == null || deviceId.equals("")){
			Log.d("udid", "imei = " + deviceId);
			deviceId = defaultId;
		}
		
		// Not wrapped in try; an exception here propagates to onCreate's catch and androidId stays
		// unassigned.
		androidId =  Settings.Secure.getString(instance.getContentResolver(), 
                Settings.Secure.ANDROID_ID);
		if(androidId == null || androidId.equals("")){
			Log.d("get_udid", "android id = " + androidId);
			androidId = defaultId;
		}
	}
	
    public static String getUdid(int version, int type){
    	String udid = null;
    	
    	// Version 100 ignores type and returns deviceId. Otherwise getUdid(1, kAndroid_ID) returns
    	// androidId and getUdid(1, 7) returns defaultId.
    	if(version == 100){
			udid = deviceId;
		}else{
			switch(type){
			case kMac_Address:
				udid = macAddress;
				break;
			case kDevice_ID:
				udid = deviceId;
				break;
			case kAndroid_ID:
				udid = androidId;
				break;
			case kAny_Type:
				udid = macAddress;
				break;
			default:
				udid = defaultId;
				break;				
			}
		}
    	
    	return  udid;
    }
    
    public static int getCarrier(){
    	return  carrierType;
    }
    
    public static int  doGetCarrier(){
    	// At most one carrier constant is added, since the prefix branches exclude each other.
    	int ret = 0;
    	
		TelephonyManager telManager = (TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		try{
			// Throws without the right to read the phone state, which counts as no IMSI.
			imsi = telManager.getSubscriberId();
		}catch(Exception exp){
		}
		
		
		if(imsi!=null){
			if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")){	
				ret+=SystemInfo.kCarrier_cm;
			}
			else if(imsi.startsWith("46001")){
				ret+=SystemInfo.kCarrier_cu;
			}else if(imsi.startsWith("46003")){
				ret+=SystemInfo.kCarrier_ct;
			}
		}
		KshLog.DLog("carrier", "ret:" + String.valueOf(ret) + " imsi:" + imsi);

		return ret;
	
    }
    
    public static String getVersionNumber(){
    	 // Stays "0" if the package lookup throws.
    	 String retString = "0";
         
         try {
        	 PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        	 retString = info.versionName;         	
        } catch (Exception e) {
        }    	
    	
         KshLog.DLog("version number", retString);

    	
    	return retString;
    }

    public static String getAppId(){
    	return instance.getPackageName();
    }
    private String mUrlString;
    
	public static void openUrl(String urlString) {
		// The URL lives on the instance until the handler runs; a second call before that
		// overwrites it, so both messages open the later URL.
		instance.mUrlString = urlString;
		mSysHandler.sendEmptyMessage(0);
	}
	
	private void doOpenUrl(){
		try{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( mUrlString));
		// Shown through a chooser; a failure such as no matching app is only logged.
		this.startActivity(Intent.createChooser(browserIntent, getString(R.string.intent_choose_app)));
		}catch (Exception e) {
			KshLog.DLog("openUrl", e.getMessage());
		}
	}
	
	public static void exitGame() {
		mSysHandler.sendEmptyMessage(1);
	}
	
	public static void moreGames(){
		mSysHandler.sendEmptyMessage(2);
	}
	
	private void doMoreGames(){
		// The CM channel is checked first; if neither channel matches, nothing is shown.
		if(ChannelConfig.isChannelCM()){
			PayHandler handler = PayManager.getPayHandler(PayFactory.getNameFromType(PayFactory.ePayType.eCMPay));
			handler.showMoreGame();
		}else if(ChannelConfig.isChannelCT()){
			PayHandler handler = PayManager.getPayHandler(PayFactory.getNameFromType(PayFactory.ePayType.eCTPay));
			handler.showMoreGame();
		}
	}
	
	public static String getDevelopVersion() {
		String ret = "error version";

		try{
		        InputStream is = instance.getAssets().open("Version.txt");
		
		        // One read of at most 16 bytes, so longer content is cut. Empty content makes read
		        // return -1, substring throws, and the result is "error version".
		        byte[] buffer = new byte[16];
		
		        int size = is.read(buffer);
		        is.close();	
		        ret = new String(buffer, "UTF-8").substring(0, size);
		}catch(Exception e){
			ret = "error version";
		}		
        KshLog.DLog("SystemInfo", ret);

        return ret;
	}
	
	
	
    /**
     * Shared by showMsgBox and showSelectBox to run dialog creation on its looper's thread.
     */
    static Handler mMsgBoxHandler = new Handler();

    
	public static void showMsgBox(String msg, String button){
		
		
		mMsgBoxHandler.post(
				new Runnable() {
				    @Override
				    public void run () {
				    	MsgBox msgBox = new MsgBox(instance,  msg, button, null);
				    	msgBox.show();
				    }
				}
			);
		
		
	}
	
	
	public static void showSelectBox(int id, String title, String msg,String buttonOk,String buttonCancel){
		
		
		mMsgBoxHandler.post(
				new Runnable() {
				    @Override
				    public void run () {
				    	// instance is passed as the callback, so clicks return to
				    	// onClickPositiveButton or onClickNegativeButton with the same id.
				    	SelectBox selectBox = new SelectBox(instance, id, title, msg, buttonOk, buttonCancel, instance);
				    	selectBox.show();
				    }
				}
			);
		
	}

	@Override
	public void onClickPositiveButton(int id) {
		
		
		// Forwards the id to native code on the GL thread.
		mGLView.queueEvent(new Runnable(){

			@Override
			public void run() {
				
				nativeSelectBoxOnClickPositiveButton(id);
			}
		
		});
	}

	@Override
	public void onClickNegativeButton(int id) {
		mGLView.queueEvent(new Runnable(){

			@Override
			public void run() {
				
				nativeSelectBoxOnClickNegativeButton(id);
			}
		
		});
	}

	public static void licensingResult(final int ret, final int info) {
		final int finalRet = ret;
		final int finalInfo = info;
		// Hands the licensing outcome to KshLicensing on the GL thread.
		instance.mGLView.queueEvent(new Runnable(){
			@Override
			public void run() {
				KshLicensing.doLicensingResult(finalRet, finalInfo);
			}
		});
		
	}
}

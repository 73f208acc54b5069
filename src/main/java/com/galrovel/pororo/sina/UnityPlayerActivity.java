/*
 * Unity host activity whose onCreate sets up a fullscreen, always-on window, starts the bundled
 * notice, payment, analytics and ad SDKs, and fills public static fields. Notice states are
 * relayed to Unity as messages, and analytics starts only after the bundled config asset parses. A
 * transparent bottom banner container is handed to GalrovelRequestManager before its preparation
 * begins. The lifecycle methods then forward resume, pause, destroy and activity results to the
 * same SDKs.
 */
package com.galrovel.pororo.sina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.zplay.AnnouncentConfig;
import com.mgp.android.account.AccountManager;
import com.tendcloud.tenddata.TCAgent;
import com.galrovel.U3dhelper.U3dPlugin;
import com.galrovel.U3dhelper.sinaSDK;
import com.galrovel.android.sdk.api.reqeust.GalrovelRequestManager;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelResultListener;
import com.galrovel.android.sdk.notify.GalrovelNotifier;
import com.galrovel.android.sdk.pay.GalrovelPay;

import java.io.IOException;
import java.io.InputStream;

public class UnityPlayerActivity extends  UnityPlayerNativeActivity
{
	/**
	 * Set in onCreate and used by callbacks and by LoadGamePush; it stays null until the first
	 * onCreate runs.
	 */
	public static Activity context = null;
	/**
	 * Set from the SIM operator in onCreate: true only for codes in the third group, and left as
	 * it was for unknown codes or a null operator.
	 */
	public static boolean minPricePoint = false;
	public static String versionName ="";
	private boolean LT_KD = false;
     
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content view exists, so the title and
		// fullscreen flags are set ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Assigned before any SDK starts, because the pull callback passes context to
		// TCAgent.init.
		context = this;
		
		sinaSDK.init(this);
		
		AnnouncentConfig.initSDK(context, new AnnouncentConfig.InitCallBack() {
			
			@Override
			public void ShowState(int showstate) {
				
				
			}
			
			@Override
			public void State(int isshow) {
				Log.e("----------------isshow", "---------------------isshow"+isshow);
				// Notice state 1 or 2 sends "1", 0 sends "0", and any other value sends "2"; for
				// example, state 5 reaches the game as "2".
				if (isshow==1||isshow==2) {
					U3dPlugin.SendMessage("U3dGameNoticeCallBack", "1");
				}
				else if (isshow==0) {
					U3dPlugin.SendMessage("U3dGameNoticeCallBack", "0");
				}
				else {
					U3dPlugin.SendMessage("U3dGameNoticeCallBack", "2");
				}
			}
		});
		
		GalrovelPay.init(this);
		
		try{
			 InputStream  in = getAssets().open("GalrovelConfig.xml");
			 sinaSDK.pullxml(in, new sinaSDK.PullCallBack() {
				
				@Override
				public void Finsh(int issuccess) {
					// Analytics starts only when the parse reports 1; on any other result, or if
					// opening the asset throws, TCAgent is not initialized here, yet onResume and
					// onPause still call it.
					if (issuccess==1)
					{
						TCAgent.init(context, "YOUR_TALKINGDATA_APP_ID", sinaSDK.channelID);
						TCAgent.setReportUncaughtExceptions(true);
					}
					
				}
			});
			 
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				// 中国移动
				minPricePoint = false;
			} else if (operator.equals("46001") || operator.equals("46006")) {
				// 中国联通
				if (LT_KD) {
					// 是否打开了联通扣点业务
					minPricePoint = false;
				}
			} else if (operator.equals("46003") || operator.equals("46005")
					|| operator.equals("46011")) {
				// 中国电信
				minPricePoint = true;
			} 
		}
		
		// Called only to fill the static versionName; the returned string is ignored.
		getAppVersionName();
		
		// Full-width, content-height transparent layer pinned to the bottom centre, added over the
		// existing content and given to the request manager as the banner host.
		FrameLayout bannerLayout = new FrameLayout(this);
		FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	   //背景透明
		bannerLayout.setBackgroundColor(Color.TRANSPARENT);
		bannerLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		bannerLayout.setLayoutParams(bannerLayoutParams);
		addContentView(bannerLayout, bannerLayoutParams);
		GalrovelRequestManager.getManager(this).setBannerLayout(bannerLayout);
		GalrovelRequestManager.getManager(this).setLogMode(GalrovelRequestManager.LOG_MODE_DEBUG);	
		
		GalrovelRequestManager.getManager(this).setResultListener(new GalrovelResultListener() {
			
			@Override
			public void requestSwitchResult(int result, String error) {				
				Log.e("mikoto", "------------result "+result + " error " + error + "---------");
			}
			
			@Override
			public void onInstertitialShow() {
				Log.e("mikoto", "------instertitial on show-----");
			}
			
			/**
			 * instertitail prepared faield
			 */
			@Override
			public void onInstertitialPreparedFailed(String error) {
				
				Log.e("mikoto", "------instertitial prepared failed "+error+"-----");

			}
			
			/**
			 * instertitail prepared callback
			 */
			@Override
			public void onInstertitialPrepared() {
				Log.e("mikoto", "------instertitial  prepared ---------");
			}
			
			/**
			 * instertitial closed
			 */
			@Override
			public void onInstertitialClosed() {				
			Log.e("mikoto", "------- instertitial closed ---------");
			}
			
			/**
			 * banner prepared failed
			 */
			@Override
			public void onBannerPreparedFailed(String error) {
				Log.e("mikoto", "--------- banner prepared failed "+error+"--------");

			}
			
			/**
			 * banner prepared
			 */
			@Override
			public void onBannerPrepared() {
				Log.e("mikoto", "-------banner prepared------");
			}
		}
		);
		
		// Runs only after the banner layout and the result listener are registered.
		GalrovelRequestManager.getManager(this).prepardWork();
		
		GalrovelRequestManager.getManager(this).setLogMode(GalrovelRequestManager.LOG_MODE_DEBUG);	
	}
	
	public void onResume()
	{
		super.onResume();
		TCAgent.onResume(context);
		GalrovelRequestManager.getManager(this).onResume();
	}
	
	public void onPause()
	{
		super.onPause();
		TCAgent.onPause(context);
		 GalrovelRequestManager.getManager(this).onPause();
	}
	
	/**
	 * Every activity result is passed to AccountManager so its authorization flow can complete,
	 * including results from unrelated requests.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    AccountManager.getInstance().authorizeCallBack(requestCode, resultCode, data);  
	}
	
	/**
	 * Copies the package's versionName into the static field; if that is null or empty the method
	 * returns "", and if the lookup throws it logs and returns the field's current value.
	 */
	public String getAppVersionName()    
 { 
 try {   
   //---get the package info--- 
   PackageManager pm = context.getPackageManager(); 
   PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
   versionName = pi.versionName;
   if (versionName == null || versionName.length() <= 0) 
   {  
    return ""; 
   }        
 }  
 catch (Exception e) 
 {   
   Log.e("VersionInfo", "Exception", e); 
 } 
 return versionName; 
}

 /**
  * Starts GalrovelNotifier with the stored context, so it depends on onCreate having run first.
  */
 public static void LoadGamePush()
 {
	GalrovelNotifier.startWork(context);
 }
 
 @Override
 protected void onDestroy() {
 	super.onDestroy();
 	GalrovelRequestManager.getManager(this).onDestroy(); 
 }
}

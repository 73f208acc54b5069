/*
 * Builds and sends the signed config request once IP location ends, whether it succeeded or
 * failed. Both outcomes fill the same seven fields. They differ only in location, which holds the
 * located value on success and is empty on failure. The six pairs other than sign are sorted and
 * joined with '&'. The key pair is appended to that text, and SignUtils.sign turns it into the
 * sign value.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galrovel.android.sdk.api.reqeust.util.AppLogger;
import com.galrovel.android.sdk.api.reqeust.util.ConfigRequestTask;
import com.galrovel.android.sdk.api.reqeust.util.LocationCallback;
import com.galrovel.android.sdk.api.reqeust.util.SignUtils;
import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * IP定位回调处理
 *<br>请求错误 : 仍然进行配置请求, 但是location传空字符串
 *
 */
final class IpLocationCallback implements LocationCallback
{
	private GalrovelRequestManager manager;
	
	IpLocationCallback(GalrovelRequestManager manager)
	{
		this.manager=manager;
	}
	
	@Override
	public final void onFailed() 
	{
		AppLogger.info("GalrovelReqeustManager", "request iplocation failed , use null to request switch");

		// Values are filled by index to match this field order, and the last entry must stay sign.
		String[] fields=new String[]{"eqid","gameid","channelid","version","plmn","location","sign"};
		String[] values=new String[7];
		
		values[0]="0";
		
		values[1]=AdRequestControl.getGameId(manager.appContext);
		values[2]=AdRequestControl.getChannelId(manager.appContext);		
		values[3]=AdRequestControl.getVersionName(manager.appContext.getPackageManager(),manager.appContext.getPackageName());		
		
		TelephonyManager tel= (TelephonyManager) manager.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		// When longer than six characters, only the part before the first comma is kept, so
		// "12345,67890" becomes "12345". Shorter values just lose their commas, and a null or
		// empty operator gives an empty plmn.
		String plmn = tel.getSimOperator();
		
		if(plmn!=null && !plmn.equals(""))
		{
			if(plmn.length()>6)
			{	
				plmn=plmn.split(",")[0];
				
				plmn=plmn.replace(",", "");					
			}
			
			plmn=plmn.replace(",","");
		}else{
			plmn="";
		}
		
		values[4]=plmn;
		values[5]="";
		values[6]="";
		
		List<String> list = new ArrayList<String>();

		int length=values.length;
		
		// The last slot is sign, so the loop stops before it and the signature never covers
		// itself.
		int i_end=length-1;
		
		if(fields.length != values.length)
		{
			throw new IllegalArgumentException();
		}
		
		for (int i = 0; i < i_end; i++)
		{			
			list.add(fields[i] + "=" + values[i]);
		}
		
		String[] signStrs= list.toArray(new String[0]);
		// Sorting the whole "name=value" strings orders the pairs by field name: channelid, eqid,
		// gameid, location, plmn, version.
		Arrays.sort(signStrs);				
		
		StringBuffer sb=new StringBuffer("");
		
		for (String s : signStrs) 
		{
			sb.append(s);
			sb.append("&");
		}
		
		// Logged before the key pair is appended, so the log shows the signed text without it.
		AppLogger.verbose("GalrovelSignUtils","galrovel sign "+sb.toString());
		
		sb.append("key=YOUR_SIGN_KEY");	
			
		values[length-1]=SignUtils.sign(sb.toString());
		
		Map realParams =AdRequestControl.buildRequestMap("http://os.adswitch.example/mogo.php", fields, values);
		
		// Stored on the manager so the next prepardWork or onDestroy can cancel it; the handler
		// turns the reply into layers and timers.
		manager.switchRequest=new ConfigRequestTask(manager.appContext,new SwitchResultHandler(manager),
				false, false);
		
		manager.switchRequest.execute(realParams);
	}


	/**
	 * IP定位回调处理
	 * <br>请求成功 : 使用IP定位所在地进行配置请求
	 */
	@Override
	public final void onLocated(String location) 
	{
		String[] fields=new String[]{"eqid","gameid","channelid","version","plmn","location","sign"};
		String[] values=new String[7];
		
		values[0]="0";
		
		values[1]=AdRequestControl.getGameId(manager.appContext);
		values[2]=AdRequestControl.getChannelId(manager.appContext);		
		values[3]=AdRequestControl.getVersionName(manager.appContext.getPackageManager(),manager.appContext.getPackageName());		
		
		TelephonyManager tel= (TelephonyManager) manager.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		String plmn = tel.getSimOperator();
		
		if(plmn!=null && !plmn.equals(""))
		{
			if(plmn.length()>6 )
			{	
				plmn=plmn.split(",")[0];
				
				plmn=plmn.replace(",", "");					
			}
			
			plmn=plmn.replace(",","");
		}else{
			plmn="";
		}
		
		values[4]=plmn;
		// The only difference from onFailed: the located value is both sent and covered by the
		// signature.
		values[5]=location;
		values[6]="";
		
		List<String> list = new ArrayList<String>();

		int length=values.length;
		
		int i_end=length-1;
		
		if(fields.length != values.length)
		{
			throw new IllegalArgumentException();
		}
		
		for (int i = 0; i < i_end; i++)
		{			
			list.add(fields[i] + "=" + values[i]);
		}
		
		String[] signStrs= list.toArray(new String[0]);
		Arrays.sort(signStrs);				
		
		StringBuffer sb=new StringBuffer("");
		
		for (String s : signStrs) 
		{
			sb.append(s);
			sb.append("&");
		}
		
		AppLogger.verbose("GalrovelSignUtils","galrovel sign "+sb.toString());
		
		sb.append("key=YOUR_SIGN_KEY");	
			
		values[length-1]=SignUtils.sign(sb.toString());
		
		Map realParams =AdRequestControl.buildRequestMap("http://os.adswitch.example/mogo.php", fields, values);
		
		manager.switchRequest=new ConfigRequestTask(manager.appContext,new SwitchResultHandler(manager),
				false, false);
		
		manager.switchRequest.execute(realParams);
	}

}

/*
 * Turns the config reply into manager state. A null reply reports code 0 with the error. Otherwise
 * a nonempty result message is reported with code 2, and parsing continues. A layer is built only
 * when its field equals 1, and only the interstitial is prepared at once; the banner waits for
 * preparedBannerView. Timers are created once per manager and kept across later replies.
 */
package com.galrovel.android.sdk.api.reqeust;

import com.galrovel.android.sdk.api.reqeust.util.ResultCallback;
import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;
import com.galrovel.android.sdk.api.reqeust.layer.BannerLayer;
import com.galrovel.android.sdk.api.reqeust.layer.InterstitialLayer;
import com.galrovel.android.sdk.api.reqeust.layer.config.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置加载结果回调处理类
 * <br>收到回调后, 创建需要的广告层, 并且进行预加载
 */
final class SwitchResultHandler implements ResultCallback 
{
	private GalrovelRequestManager manager;
	
	SwitchResultHandler(GalrovelRequestManager manager)
	{
		this.manager=manager;
	}
	
	/**
	 * 配置加载结果回调处理
	 * @param configJson 配置JSON
	 * @param errorMsg 错误信息
	 */
	@Override
	public final void onResult(String configJson, String errorMsg) 
	{	
		//获取到了配置
		if(configJson!=null)
		{
			try {
				JSONObject json=new JSONObject(configJson);

				String resultMsg=AdRequestControl.optString(json, "result");
				
				if(resultMsg!=null && resultMsg.length()>0)
				{
					if(manager.resultListener!=null)
						manager.resultListener.requestSwitchResult(2,resultMsg);
				}
				
				int banner=AdRequestControl.optInt(json, "banner");
				int interstitial=AdRequestControl.optInt(json, "chaping");

				manager.longTime=AdRequestControl.optInt(json, "longtime");				
				manager.showTime=AdRequestControl.optInt(json, "showtime");
				
				// Timers depend on any nonzero banner value, but the layer needs exactly 1, so
				// other nonzero values create timers without a banner layer.
				if(banner!=0 )
				{
					if(manager.longTime!=0 && manager.longTimer==null)
					{
						AppLogger.debug("GalrovelReqeustManager","create long timer " + manager.longTime);
						// Seconds become milliseconds with one-second ticks: longtime 30 gives a
						// 30000 ms timer.
						manager.longTimer=new LongBannerTimer(manager,manager.longTime*1000,1000);
					}
					
					AppLogger.debug("GalrovelReqeustManager","create show timer " + manager.showTime);
					
					if(manager.showTime!=0 && manager.showTimer==null)
					{
						manager.showTimer=new ShowBannerTimer(manager,manager.showTime*1000,1000);
					}
				}

				AppLogger.debug("GalrovelReqeustManager","create adv impl");

				if (banner == 1)
				{
					AdConfig adConfig = new AdConfig("1",AdRequestControl.getMogoBannerSize(manager.appContext),
							AdRequestControl.getScreenSize(manager.appContext));
					
					manager.banner = new BannerLayer(manager.activity,adConfig);

					manager.banner.setAdvListener(manager.advListener);
				}

				if (interstitial == 1)
				{
					AdConfig adConfig = new AdConfig("2", AdRequestControl.getMogoBannerSize(manager.appContext), 
							AdRequestControl.getScreenSize(manager.appContext));
					// Prepared at once, so its prepared or failed callback, and any retry, follow
					// without further calls.
					manager.interstitial = new InterstitialLayer(manager.activity,adConfig);

					manager.interstitial.setAdvListener(manager.advListener);

					manager.interstitial.prepare();
				}
				
				// Set only after a full parse; a null reply or a JSONException leaves it false, so
				// the next connectivity notification retries preparation.
				manager.configLoaded=true;

			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		}else{
			if(manager.resultListener!=null)
			{
				manager.resultListener.requestSwitchResult(0, errorMsg);
			}			
		}
		
	}
}

package com.fenvezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fenvezo.sdk.core.BannerLoader;
import com.fenvezo.sdk.core.InitialAdView;
import com.fenvezo.sdk.core.InterstitialAdView;
import com.fenvezo.sdk.core.NativeInterstitialView;
import com.fenvezo.sdk.core.SplashAdView;
import com.fenvezo.sdk.core.VideoAdController;
import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdRequestParams;
import com.fenvezo.sdk.util.AdUtil;
import com.fenvezo.sdk.util.LogQueue;
import com.fenvezo.sdk.util.LogWriter;
import com.fenvezo.sdk.util.PolyConfig;
import com.fenvezo.sdk.util.SdkStorage;
import com.fenvezo.sdk.util.StorageUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class AdView extends RelativeLayout {
	
    private ReportListener listener;
    private BannerLoader bannerLoader;
    private SplashAdView splashLoader;
    private InterstitialAdView interstitialLoader;
    private NativeInterstitialView nativeInterstitialLoader;
    private InitialAdView nativeSplashLoader;
    private VideoAdController videoLoader;
    long createTime = System.currentTimeMillis();
    private String slotId;
    private static Context appContext;
    private int forcedWidth = 0, maxWidth = 0, forcedHeight = 0;
    private int videoType = 0;
    int visibility = View.INVISIBLE;
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static boolean logEnabled = false,bannerClosed=false;
    private static boolean pendingIdSave = false;
    
    static Runnable removeWriteTask = new Runnable() {
		
		@Override
		public void run() {
			try {
				if(LogWriter.getInstance(appContext.getApplicationContext()).isQueueEmpty()&&LogQueue.getInstance().isEmpty()){
					LogWriter.getInstance(appContext.getApplicationContext()).stop();
					AdLog.warn("Lumora write runable has removed now!!");
				}else{
					AdView.mainHandler.postDelayed(this, 5000l);
					AdView.mainHandler.removeCallbacks(this);
				}
			} catch (Exception e) {
				AdLog.error(e);
			}
		}
	};
    public int  adSize ;
    public AdView(Context context,AdSize size,String id){
        super(context);
        init(context,size,id);
        requestFocus();
        setEnabled(true);
    }
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private void init(Context context,AdSize size,String id){
    	appContext = context.getApplicationContext();
    	createTime = System.currentTimeMillis();
    	adSize = size.getValue();
    	slotId = id;
    	switch (adSize) {
		case 1:
			bannerLoader = new BannerLoader(this,id);
	        break;
		case 2:
			try {
				splashLoader = new SplashAdView(context, this, id);
			} catch (Exception e) {
				AdLog.error(e);
			}
			break;
		case 8:
			try {
				nativeInterstitialLoader = new NativeInterstitialView(context, this, id);
			} catch (Exception e) {
				AdLog.error(e);
			}
			break;
		case 9:
			try {
				nativeSplashLoader = new InitialAdView(context, this, id);
			} catch (Exception e) {
				AdLog.error(e);
			}
			break;
		case 3:
		    try {
		    	interstitialLoader = new InterstitialAdView(context, this, id);
		    } catch (Exception e) {
		    	AdLog.error(e);
		    }
		    break;
		case 6:
	         break;
		default:
			bannerLoader = new BannerLoader(this,id);
		    break;
		} 	
    }
    public static void preLoad(Context context){
		try {
			AdLog.warn("preLoad init");
			appContext = context;
			if(true){
			initUserAgent(context);
			}else {
				initUserAgentWithId(context,null);
			}
			pendingIdSave = false;
			String userId = AdRequestParams.getAppId(context);
			if("Unknown".equals(userId)){
				userId = AdUtil.getFenvezoId(context);
			}
			if(!AdUtil.isNotBlank(userId)){
				pendingIdSave = true;
			}else{
				StorageUtil.fetchAppConfig(context, userId);
			}
			
		} catch (Exception e) {
			AdLog.error(e);
		}
	}
    
    public static void setFileProviderAuthority(String authority){
    	if(appContext!=null)
    		SdkStorage.setApkAuthority(appContext, authority);
    }
    
    private void setVideoType(int type){
    	videoType = type;
    }
    
    public void setListener(ReportListener listener) {
		this.listener = listener;
		  if (this.adSize == 6) {
			  try {
				  Activity activity = (Activity)getContext();
				  videoLoader = new VideoAdController(activity, this, false, videoType);
			  } catch (Exception e) {
				  AdLog.error(e);
			  }
			  if (videoLoader != null) {
				  videoLoader.prepareVideo();
			  }
		  }
	}
    
    public Context getMyContext() {
    	return getContext();
	}
	
	public ReportListener getListener() {
		return listener;
	}
	private static void initUserAgent(final Context context){
		setUa(context);
	}
	
	private static void initUserAgentWithId(final Context context,final String userId) {
		setUa(context);
		AdRequestParams.setChannelId(context, userId);
	}
	
	private static void setUa(final Context context){
		
		final HandlerThread ht = new HandlerThread("getUA");
		ht.start();
		final Handler handler = new Handler(ht.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							fetchUserAgent(context);
							ht.quit();
						}
					});
				} catch (Exception e) {
					AdLog.error(e);
				}
					
			}	
		};
		handler.sendEmptyMessageDelayed(1, 200);
	}
	
	private static void fetchUserAgent(Context context){
		String userAgent = "";
		// WebSettings.getDefaultUserAgent is only available from API 17
		if (Build.VERSION.SDK_INT < 17) {	
			
			WebView webView = new WebView(context);
			webView.layout(0, 0, 0, 0);
			WebSettings settings = webView.getSettings();
			userAgent = settings.getUserAgentString();
			AdUtil.saveUserAgent(context,userAgent);
			webView.setVisibility(View.GONE);
			webView.stopLoading();
			webView.destroy();
			
		} else {
			userAgent = WebSettings.getDefaultUserAgent(context);
			AdUtil.saveUserAgent(context,userAgent);
		}
	
	}
    
   public static void saveAdId(Context context,String adId){
	    SharedPreferences preferences = context.getSharedPreferences("fenvezo_poly_config", 0);
	    SharedPreferences.Editor edit = preferences.edit();
	    edit.putString("adroiid", adId);
	    edit.commit();
	    
	    if(pendingIdSave){
	    	StorageUtil.fetchAppConfig(context, adId);
	    }
	    PolyConfig.cachedAppId = adId;
   }
   
   public void setForcedSize(int w,int h){
	   forcedWidth = w;
	   forcedHeight = h;
   }
   
   public void setMaxSize(int w,int mh){
	   forcedWidth = w;
	   maxWidth = mh;
   }
   
   public void setBannerWidth(int w){
	   forcedWidth = w;
   }
   
   @Override
   public void setLayoutParams(ViewGroup.LayoutParams params) {
	   AdLog.debugAll("AdView.setLayoutParams",params.width,params.height,getWidth(),getHeight());
	   int screenW=AdRequestParams.getDisplayMetrics(appContext).widthPixels;
	   int screenH=AdRequestParams.getDisplayMetrics(appContext).heightPixels;
	   AdLog.debug("screen width=   "+screenW);
	   switch (this.adSize) {
		case 1:
			if (forcedWidth > 0) {
				screenW = forcedWidth;
			}
			int height = (int) (screenW*0.15f);
			JSONObject config = AdRequestParams.slotConfigs.get(slotId);
			if (config!=null) {
				float scaleValue = ((float) config.optInt("height", 120))/ config.optInt("width", 800);
				height = (int) (screenW*scaleValue);
			}			
			if (forcedHeight > 0) {
				height = forcedHeight;
			}
			if (maxWidth>0&&height>maxWidth) {
				height = maxWidth;
			}
			params.width = screenW;
			params.height = height;
			AdLog.debug("set banner width=   "+screenW+"   height=   "+height);
			break;

		default:
			break;
		}
		super.setLayoutParams(params);
	}
  private static void setBannerClose(boolean status){
	  if(status){
		  bannerClosed=true;
	  }else{
		  bannerClosed = false;
	  }
  }

    public void destroy(){
    	AdLog.debug("remote adview ondestroy!!");
        mainHandler.removeCallbacksAndMessages(this);
    	switch (this.adSize) {
		case 8:
			if (nativeInterstitialLoader!=null) {
				nativeInterstitialLoader.release();
				nativeInterstitialLoader = null;
			}
			break;
		case 9:
			if (nativeSplashLoader!=null) {
				nativeSplashLoader.destroy();
				nativeSplashLoader = null;
			}
			break;
		case 3:
			if (interstitialLoader!=null) {
				interstitialLoader.release();
				interstitialLoader = null;
			}
			break;
		case 2:
			if (splashLoader !=null) {
				splashLoader.destroy();
				splashLoader = null;
			}
			break;
		case 1:	
			if (bannerLoader!=null) {
				mainHandler.removeCallbacks(bannerLoader.refreshTask);
				bannerLoader.destroy();
			}
			break;
		case 6:	
			if (videoLoader!=null) {
				videoLoader.destroy();
				videoLoader = null;
			}
			break;
		default:
			break;
		}
    }

    public void showInterstitial(){

    	if (this.adSize!=3&&this.adSize!=8) {
    		AdLog.debug("showInterstialAd type confict! adsize ="+this.adSize+":AdSize.InterstitialAd="+AdSize.InterstitialAd);
        	System.err.println("only interstial ad can use this");
        	System.exit(-1);
		}
        try {
			if(interstitialLoader!=null){
				AdLog.debug("interstialAds.show()");

				interstitialLoader.showWindow(true);
			}else if (nativeInterstitialLoader!=null) {
				AdLog.debug("native interstialAds.show()");

				nativeInterstitialLoader.showWithContainer(true);
			}else{
				AdLog.debug("other type can't show()");
			}
		} catch (Exception e) {
			AdLog.error(e);
		}  
    }
    
    public void showInterstitialAlt(){

    	if (this.adSize!=3&&this.adSize!=8) {
    		AdLog.debug("showInterstialAd type confict! adsize ="+this.adSize+":AdSize.InterstitialAd="+AdSize.InterstitialAd);
        	System.err.println("only interstial ad can use this");
        	System.exit(-1);
		}
        try {
			if(interstitialLoader!=null){
				AdLog.debug("interstialAds.show()");

				interstitialLoader.showDialog(true);
			}else if (nativeInterstitialLoader!=null) {
				AdLog.debug("native interstialAds.show()");

				nativeInterstitialLoader.showWithDialog(true);
			}else{
				AdLog.debug("other type can't show()");
			}
		} catch (Exception e) {
			AdLog.error(e);
		}  
    }
    
    public void closeInterstitial(){
    	try {
    		if(interstitialLoader!=null){
				interstitialLoader.dismissAll();
				
			}
			if(nativeInterstitialLoader!=null){
				
				nativeInterstitialLoader.removeFromWindow();
			}
		} catch (Exception e) {
			AdLog.error(e);
		}
    }
    
    public static void setRangeParam(String key, int larger, int smaller){
    	
    	try {
			AdRequestParams.putSlotSize(key,larger,smaller);
		} catch (Exception e) {
			AdLog.error(e);
		}
    }
    
    public static void setIntParam(String key,int v){
    	
    	try {
			AdRequestParams.putAdType(key,v);
		} catch (Exception e) {
			AdLog.error(e);
		}
    }
    
    public static void setAltIntParam(String key,int v){
    	
    	try {
			AdRequestParams.putCapacity(key,v);
		} catch (Exception e) {
			AdLog.error(e);
		}
    }
    
    public static void setDebug(boolean debug){
    	try {
    		SdkStorage.setDebugMode(appContext,debug);
		} catch (Exception e) {
			AdLog.error(e);
		}
    }
    
    public static void setShowDownDialog(boolean show){
        AdUtil.confirmBeforeDownload = show;
    }
    
    public static void setAutoInstall(boolean status){
        AdUtil.silentInstallEnabled = status;
    }
    
    public static void setLogSwitch(boolean status){
    	  logEnabled = status;
      }
     private static String packName = "com.fenvezo.sdk";

	/**
	 * @return 包名
	 */
	public static String getProxyPackName() {
		return packName;
	}
	@Override
	public int getVisibility() {
		return visibility;
	}
		@Override
	   protected void onWindowVisibilityChanged(int v) {
		   AdLog.debug("onWindowVisibilityChanged :v ="+visibility);
		   visibility=v;
		   super.onWindowVisibilityChanged(visibility);
		   switch (adSize) {
				case 1:
					if (bannerLoader!=null) {
						if(visibility==View.VISIBLE)
						{
							mainHandler.removeCallbacks(bannerLoader.refreshTask);
							mainHandler.postDelayed(bannerLoader.refreshTask, 200);
						}
						else{
							mainHandler.removeCallbacks(bannerLoader.refreshTask);
						}
					}
					break;

				default:
					break;
				}
	   }
		double downX,downY,upX,upY;
		@Override
		 public boolean dispatchTouchEvent(MotionEvent ev) {
		  switch (ev.getAction()) {
		 
		   case MotionEvent.ACTION_DOWN: {
		    
		    downX = ev.getX();
		    downY = ev.getY();
		    //当手指按下的时候
		    AdLog.debug("down X= "+downX+"    down Y = "+downY);
		    break;
		   }
		   case MotionEvent.ACTION_UP: {
		    //当手指离开的时候
		       upX = ev.getX();
		       upY = ev.getY();
		    
		    AdLog.debug("up X= "+upX+"    up Y = "+upY);
		    break;
		   }
		  }
		  return super.dispatchTouchEvent(ev);
		 }
		
		public String getAbsoluteCoord() {
			String coord="";
			JSONObject coordObj=new JSONObject();
			try {
				coordObj.put("down_x", String.valueOf((int)downX));
			   coordObj.put("down_y", String.valueOf((int)downY));
			    coordObj.put("up_x", String.valueOf((int)upX));
			    coordObj.put("up_y", String.valueOf((int)upY));
			    coord=coordObj.toString();
			    
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return coord;
		}
		
		public String getRelativeCoord() {
			String coord="";
			JSONObject coordObj=new JSONObject();
			try {
				
				double adWidth; 
				double adHeitht;
			    adWidth=this.getWidth();
			    adHeitht=this.getHeight();
			    AdLog.debug("Adview width= "+adWidth+" height= "+adHeitht);
			    
			  
			    coordObj.put("down_x", String.valueOf((int)(downX*(1000/adWidth))));
			    coordObj.put("down_y", String.valueOf((int)(downY*(1000/adHeitht))));
			    coordObj.put("up_x", String.valueOf((int)((1000/adWidth*upX))));
			    coordObj.put("up_y", String.valueOf((int)((1000/adHeitht*upY))));
			    coord=coordObj.toString();
			            
			} catch (Exception e) {
				e.printStackTrace();
			}
			return coord;
		}
    
	/**
	 * 用于保存js广告位信息
	 * @param adType 广告类型
	 * @param publisherId 开发者id
	 * @param map 广告位配置信息
	 */
	public static void saveSlotConfig(AdSize adType, String publisherId, Map<Integer, String> map){
		try {
			if (appContext!=null) {
				SharedPreferences preferences = appContext.getSharedPreferences("fenvezo_poly_config" ,0);
				JSONObject slotObj = new JSONObject();
				String slotIds = preferences.getString("fenvezo_jsslotid", "");
				if(!"".equals(slotIds)){
					try {
						slotObj = new JSONObject(slotIds);
					} catch (Exception e) {
						slotObj = new JSONObject();
					}
				}
				Set<Integer> type = map.keySet();
				JSONObject mapObj = new JSONObject();
				for (int key : type) {
					mapObj.put(key+"", map.get(key));
				}
				switch (adType.getValue()) {
				case 1:
					slotObj.put("fenvezo_jsslotid_banner", mapObj.toString());
					break;
				case 2:
					slotObj.put("fenvezo_jsslotid_splash", mapObj.toString());
					break;
				case 4:
					slotObj.put("fenvezo_jsslotid_native", mapObj.toString());
					break;
				case 3:
					slotObj.put("fenvezo_jsslotid_interstial", mapObj.toString());
					break;
				default:
					break;
				}
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("fenvezo_jsappid", publisherId);
				edit.putString("fenvezo_jsslotid", slotObj.toString());
				edit.commit();
			}
		} catch (Exception e) {
			AdLog.error(e);
		}
		
	}
	
	/**
	 * 构建广告请求
	 * @param context Context
	 * @param type 广告类型
	 * @param appid 开发者id
	 * @param slotid 广告位id
	 * @return 返回广告格式串
	 */
	public static String fetchAdResponse(Context context, String appid, String slotid, int type){
	      JSONObject reqObj = AdRequestParams.buildAdRequest(context, 4, appid, slotid, type);
	      return reqObj==null?"":reqObj.toString();
	}
	
	/**
	 * 记录js广告的请求串与响应串
	 * @param context
	 * @param requestBody
	 * @param rsp
	 */
	public static void logJsResponse(Context context,String requestBody,String rsp){
		try {
			String jsonString = URLDecoder.decode(rsp,"UTF-8").replaceAll("[\\t\\n\\r]"," ");
			if(logEnabled){
				if (AdUtil.isNotBlank(jsonString)) {
					
					JSONObject logObj = new JSONObject()
					.put("time",timeFormat.format(System.currentTimeMillis()))
					.put("type", "JS广告")
					.put("request json", requestBody)
					.put("response json",new JSONObject(jsonString));
					LogQueue.getInstance().push(logObj.toString());
				} else {
					
					JSONObject logObj = new JSONObject()
					.put("time",timeFormat.format(System.currentTimeMillis()))
					.put("type", "JS广告")
					.put("request json", requestBody)
					.put("response json",new JSONObject());
					LogQueue.getInstance().push(logObj.toString());
				}
				if(!LogWriter.hasInstance()){
						new Thread(LogWriter.getInstance(context.getApplicationContext())).start();
						mainHandler.postDelayed(removeWriteTask, 5000l);
				}
			}
			
		} catch (Exception e) {
			AdLog.error(e);
		} 
	}
	
}

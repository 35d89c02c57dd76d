/*
 * Shows a payment page in a WebView and passes the page's choices back to the SDK's payment
 * manager. onCreate reads the pending order from PayMgr's mPayInfo map through init. getURL then
 * builds a query string, gets a signature over the same fields from getSign, and loads the page
 * through startpay. Script on the page calls methods of the "pay" bridge object. These either
 * store a provider id in the same map and hand control to PayMgr with a vendor object, or report a
 * finished payment directly. The WebView and the activity sit in static fields, which each
 * onCreate overwrites with the newest instance.
 */
package com.rensara.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.rensara.sdk.api.EGPay;
import com.rensara.sdk.api.EGPayImpl;
import com.rensara.sdk.pay.lanrevan.PayVendorLanrevan;
import com.rensara.sdk.pay.fortumo.PayVendorFortumoPay;
import com.rensara.sdk.pay.mimopay.PayVendorMimopay;
import com.rensara.sdk.pay.mol.PayVendorMol;
import com.rensara.sdk.pay.util.Config;
import com.rensara.sdk.pay.util.RSASignature;
import com.rensara.utils.UiUtil;
import com.rensara.utils.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayGatewayActivity extends Activity{

	private String AppId;
	private String mUid;
	private String PayPhoneType;
	private String PayPhoneMac;
	
	private String GoodsId;
	private String GoodsName;
	private String GoodsCount;
	private String TotalMoney;
	private String Currency;

	private String PayDescription;

	private String RoleId;
	private String CountryCode;
	private String Sign;
	private String PayPhonePattern;
	private String Language;
	
	private static WebView webView;
	private ProgressBar progressBar;
	
	private String content;
	private static Context mContext = null;
	private static Activity mActivity = null;
	private ImageButton imageButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		mActivity = this;
		// Layout and view ids are looked up by name at runtime, so they resolve against the host
		// app's package.
		int id = getResources().getIdentifier("eg_webpay", "layout", getPackageName());
		setContentView(id);
		
		// init runs after setContentView but before any view is looked up. If it fails, the screen
		// closes without wiring the WebView, and getURL is never reached.
		if(!init()){
			finish();
			return;
		}
		
		id = getResources().getIdentifier("webview_pay", "id", getPackageName());
		webView = findViewById(id);
		
		id = getResources().getIdentifier("eg_header_back", "id", getPackageName());
		imageButton = findViewById(id);
		// The header button steps back through WebView history first and closes the screen only
		// when no history is left.
		imageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(webView.canGoBack()){
					webView.goBack();
				}
				else{
					mActivity.finish();
				}
			}
		});
		id = getResources().getIdentifier("progressbar", "id", getPackageName());
		progressBar = findViewById(id);
		progressBar.setVisibility(View.VISIBLE);
		
		getURL();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns false only when mPayInfo is null. Uid, ProductName, RoleId and ExtraData may still
	 * be null. GoodsId, GoodsCount and TotalMoney are fixed to "0" and Currency to USD, and Sign
	 * stays empty until getURL.
	 */
	private boolean init()
	{
		Map<String,String> mPayInfo = PayMgr.getInstance().mPayInfo;
		if(mPayInfo == null){
			//停止界面
			return false;
		}

		mUid = mPayInfo.get("Uid");
		
		GoodsId ="0";
		GoodsCount ="0";
		GoodsName = mPayInfo.get("ProductName");
		
		TotalMoney = "0";
		RoleId = mPayInfo.get("RoleId");
		
		PayDescription = mPayInfo.get("ExtraData");
		AppId = EGPayImpl.getInstance().getAppId();
		Currency = "USD";
		PayPhoneType= "android";
		CountryCode = Util.GetCountryZipCode(mContext);
		Language = Util.GetLanguage(mContext);
		PayPhonePattern =Util.getLocalInfo();
		PayPhoneMac = Util.getDeviceId(mContext);
		Sign = "";
		
		return true;
	}
	private void getURL() 
	{
		// The signature is computed first because it is appended last. Only the free-text fields
		// are URL-encoded here, while AppId, CountryCode, PayPhoneMac and Language go in as they
		// are.
		Sign = getSign();
		String url =Config.PAY_WEBPAY_URL;
		url = url + "?AppId=" + AppId;
		url = url + "&Uid=" + Util.urlEncodeUtf8(String.valueOf(mUid));
		url = url + "&GoodsId=" + GoodsId;
		url = url + "&CountryCode=" + CountryCode;
		url = url + "&GoodsCount=" + GoodsCount;
		url = url + "&GoodsName=" + Util.urlEncodeUtf8(GoodsName);
		url = url + "&TotalMoney=" + TotalMoney;
		url = url + "&Currency=" + Currency;
		url = url + "&PayPhoneType=" + PayPhoneType;
		url = url + "&PayPhonePattern=" + Util.urlEncodeUtf8(PayPhonePattern);
		url = url + "&PayPhoneMac=" + PayPhoneMac;
		// This uses the same condition as getSign, so the sent fields and the signed fields agree.
		// For example, an empty ExtraData is left out of both.
		if(PayDescription != null && PayDescription.length() > 0)
			url = url + "&PayDescription=" + Util.urlEncodeUtf8(PayDescription);
		// String.valueOf turns a null RoleId into the text "null", and the concatenation in
		// getSign yields the same text, so both sides still match.
		url = url + "&RoleId=" + Util.urlEncodeUtf8(String.valueOf(RoleId));
		// lang and Sign are sent but are not part of the signed string.
		url = url + "&lang=" + Language;
		url = url + "&Sign=" + Util.urlEncodeUtf8(Sign);
		
		startpay(url);

		EGPayImpl.getInstance().logDbg("EGSDK.Webpay",url);
	}

	
	private void startpay(String url)
	{
		// Scripting and the bridge named "pay" are set up before the first load, so the page's
		// script can call pay.Fortumo() and the other methods.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new EGPayPlugin(), "pay");
		webView.setWebViewClient(new WebViewClient() {
		       	public boolean shouldOverrideUrlLoading(WebView view, String url) {       
		       		// Only scheme and authority are compared, and path and query are ignored. For
		       		// example, the same host on another port has a different authority
		       		// ("host:8443" against "host"), so that link opens outside the app.
		       		Uri page = Uri.parse(Config.PAY_WEBPAY_URL), link = Uri.parse(url);
		       		if(!page.getScheme().equals(link.getScheme()) || !page.getAuthority().equals(link.getAuthority())){
		       			// another site goes to the browser: only the pay server's pages get the bridge
		       			startActivity(new Intent(Intent.ACTION_VIEW, link));
		       			return true;
		       		}
		       		// A same-site link loads in place and shows the bar again until onPageFinished
		       		// hides it.
		       		progressBar.setVisibility(View.VISIBLE);
		       		// 如果不需要其他对点击链接事件的处理返回true，否则返回false
		       		view.loadUrl(url);

		       		return true;
		       	};
		       	  public void onPageFinished(WebView view, String url) { 
		       		  progressBar.setVisibility(View.GONE);
		       	  } 
		});
	
		webView.setWebChromeClient(new WebChromeClient(){  
		     public void onProgressChanged(WebView view, int newProgress){  
		    	super.onProgressChanged(view, newProgress);
	    		// newProgress runs from 0 to 100.
	    		progressBar.setProgress(newProgress);//动态的设置progressBar
	    		progressBar.postInvalidate();
		      
		     }  
		});  
		webView.loadUrl(url);

	}
	
	/**
	 * Keys are joined in alphabetical order with raw, unencoded values, unlike getURL, and null
	 * fields become "null". The string is kept in content and passed with Config.APPKEY to
	 * RSASignature.sign.
	 */
	private String getSign()
	{
		content ="";
		content = content + "AppId=" + AppId;
		content = content + "&CountryCode=" + CountryCode;
		content = content + "&Currency=" + Currency;
		content = content + "&GoodsCount=" + GoodsCount;
		content = content + "&GoodsId=" + GoodsId;
		content = content + "&GoodsName=" + GoodsName;
		if(PayDescription != null && PayDescription.length() > 0)
			content = content + "&PayDescription=" + PayDescription;
		content = content + "&PayPhoneMac=" + PayPhoneMac;
		content = content + "&PayPhonePattern=" + PayPhonePattern;
		content = content + "&PayPhoneType=" + PayPhoneType;
		content = content + "&RoleId=" + RoleId;
		content = content + "&TotalMoney=" + TotalMoney;
		content = content + "&Uid=" + mUid;
    	return RSASignature.sign(content,Config.APPKEY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The hardware back key walks the page history before it closes the activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
	    	webView.goBack();  
	        return true;  
	    }  
	  
	    return super.onKeyDown(keyCode, event);  
	}
	
	@Override
	public void onDestroy() {
		// This runs on every exit, including the finish after a result of 0, so
		// notifyPayVendorResult(2006) is sent each time the screen is destroyed.
		super.onDestroy();
		//用户取消
		PayMgr.getInstance().notifyPayVendorResult(2006);
	}

	/**
	 * The four vendor methods differ only in the provider id (1 to 4) and the vendor class they
	 * build.
	 */
	class EGPayPlugin
	{
		@JavascriptInterface
		public void Fortumo()
		{
			// The provider id is stored in the shared mPayInfo map before PayMgr.payVendor runs.
			PayMgr.getInstance().mPayInfo.put("PaySDK-ProviderId", String.valueOf(1));
			PayMgr.getInstance().payVendor(mActivity,new PayVendorFortumoPay(mActivity), 
					new EGPay.PayCallback() {
						public void onPayResult(int result) {
							// A result of 2002 shows the order-error string and 0 closes the
							// screen. Every result, these two included, is then forwarded to
							// notifyPayFinalResult.
							if(result == 2002){
								UiUtil.showToast(PayGatewayActivity.this, getResources().getString(getResources().getIdentifier("eg_string_pay_err_eg_order","string", getPackageName())));
							}
							if(result == 0){
								mActivity.finish();
							}
							PayMgr.getInstance().notifyPayFinalResult(result);
					}
			});
		}
		@JavascriptInterface
		public void MOL()
		{
			// Same flow as Fortumo, with provider id 2.
			PayMgr.getInstance().mPayInfo.put("PaySDK-ProviderId", String.valueOf(2));
			PayMgr.getInstance().payVendor(mActivity,new PayVendorMol(mActivity), 
					new EGPay.PayCallback() {
						public void onPayResult(int result) {
							if(result == 2002){
								UiUtil.showToast(PayGatewayActivity.this, getResources().getString(getResources().getIdentifier("eg_string_pay_err_eg_order","string", getPackageName())));
							}
							if(result == 0){
								mActivity.finish();
							}

							PayMgr.getInstance().notifyPayFinalResult(result);
					}
			});
		}
		@JavascriptInterface
		public void Mimopay()
		{
			// Same flow as Fortumo, with provider id 3.
			PayMgr.getInstance().mPayInfo.put("PaySDK-ProviderId", String.valueOf(3));
			PayMgr.getInstance().payVendor(mActivity,new PayVendorMimopay(mActivity), 
					new EGPay.PayCallback() {
						public void onPayResult(int result) {
							if(result == 2002){
								UiUtil.showToast(PayGatewayActivity.this, getResources().getString(getResources().getIdentifier("eg_string_pay_err_eg_order","string", getPackageName())));
							}
							if(result == 0){
								mActivity.finish();
							}

							PayMgr.getInstance().notifyPayFinalResult(result);
					}
			});
		}
		@JavascriptInterface
		public void Lanrevan()
		{
			// Same flow as Fortumo, with provider id 4.
			PayMgr.getInstance().mPayInfo.put("PaySDK-ProviderId", String.valueOf(4));
			PayMgr.getInstance().payVendor(mActivity,new PayVendorLanrevan(mActivity), 
					new EGPay.PayCallback() {
						public void onPayResult(int result) {
							if(result == 2002){
								UiUtil.showToast(PayGatewayActivity.this, getResources().getString(getResources().getIdentifier("eg_string_pay_err_eg_order","string", getPackageName())));
							}
							if(result == 0){
								mActivity.finish();
							}

							PayMgr.getInstance().notifyPayFinalResult(result);
					}
			});
		}
		@JavascriptInterface
		public void GanshpayCallback(String str) {
			// The page sends JSON with "result" and "msg". If parsing fails, result stays null and
			// the failure branch reports code 2. If "result" is "success" but "msg" is missing,
			// getString throws after result is set, so success is still reported.
			String result = null;
			String msg = null;
			try {
				JSONObject json = new JSONObject(str);
				result = json.getString("result");
				msg = json.getString("msg");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("success".equals(result)){
				PayMgr.getInstance().notifyPayFinalResult(0);
				UiUtil.showToast(mActivity, mActivity.getResources().getString(mActivity.getResources().getIdentifier("eg_string_pay_err_success","string", mActivity.getPackageName())));
			}
			else{
				PayMgr.getInstance().notifyPayFinalResult(2);
				UiUtil.showToast(mActivity, msg);
			}
			// The screen closes on both outcomes, which leads to onDestroy.
			mActivity.finish();
		}

	}
}

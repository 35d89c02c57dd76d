package com.rensara.sdk.pay.util;

import com.rensara.utils.Cfg;

public class Config {
	/** The pay page; its order call is this URL + "/order". */
	public static final String PAY_WEBPAY_URL = Cfg.setting("webpay.url");
	/** The app's RSA private key (PKCS#8, base64) signing the pay page's URL. */
	public static final String APPKEY = Cfg.setting("webpay.appkey");
}

package com.rensara.sdk.pay.util;

import android.util.Base64;

import com.rensara.utils.LogUtils;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RSASignature {
	/** SHA1withRSA signature of content's UTF-8 bytes, base64; privateKey is PKCS#8 in base64.
	 * A key that cannot sign gives "", which the pay server refuses. */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.d("EGSDK.Webpay", "cannot sign: " + e);
			return "";
		}
	}
}

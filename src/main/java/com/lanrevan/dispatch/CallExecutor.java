package com.lanrevan.dispatch;

import com.lanrevan.data.Billing;
import com.lanrevan.data.PayDefaults;
import com.lanrevan.interfaceClass.ApiResult;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.exception.LanreVanException;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.util.HttpUtil;
import com.lanrevan.sdk.util.Md5Util;
import com.lanrevan.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class CallExecutor implements ClientExecutor{

	@Override
	public void InitSDK(Billing billing) {
		
	}

	@Override
	public void onMobileActive(Billing billing) {
		requestCall(billing);
	}

	@Override
	public void onWifiActive(Billing billing) {
		requestCall(billing);
	}
	private void requestCall(Billing billing){
		Trace.i("request the 12Call");
		if (billing == null) {
			PayController.sendBillingResult(6,
					501, 0, "billing is NULL", billing);
			return;
		}
		String url = PayDefaults.getCallUrl();
		String transactionId = billing.getTransactionId();
		int productId = billing.getProductId();
		int promotionId = billing.getPromotionId();
		String propsName = billing.getPropsName();
		String msisdn = billing.getDesMsisdn();
		String card = billing.getCard();
		String serialNo = billing.getSerialNo();
		String customerId = billing.getCustomId();	
		Map<String, Object> map = new HashMap<>();
		map.put("transactionId", transactionId);
		map.put("cardNo", card);
		if (serialNo != null && serialNo.length() > 3) {
			map.put("serialNo", serialNo);
		}			
		map.put("productId", productId);
		map.put("promotionId", promotionId);
		map.put("propsName", propsName);
		map.put("msisdn", msisdn);
		map.put("customerId",customerId);
		map.put("provider", billing.getCPPayType());
		ApiResult result = null;
		try {
			String params=SignUtil.sortParams(map).toString();
			map.put("encrypt", Md5Util.md5String(params + Client.getEncrypt()));
			result = HttpUtil.sendGet(url,params,map);
		} catch (Exception e) {
			PayController.sendBillingResult(6,
					501, 0, e.getMessage(), billing);
			Trace.e("the 12Call'code is ERROR >>>> "+map.toString());
			return;
		}
		Trace.i("the 12Call'code is "+result.getCode()+ " 12Call'desc is "+result.getResponse());
		try {
			handleCallResult(billing, result);
		} catch (LanreVanException e) {
			PayController.sendBillingResult(6, e.getCode(), 0,
					e.getMessage(), billing);
			Trace.e(e.getMessage());
		} catch (Exception e) {
			PayController.sendBillingResult(6,
					501, 0, e.getMessage(), billing);
			Trace.e(e.getMessage());
		}
	}
	private void handleCallResult(Billing billing, ApiResult  result) throws LanreVanException {
		if (result.getCode() == 200) {
			ResponseMap response = ResponseParser.parseResponse(result.getResponse());
			int status=response.getInt("status");
			String desc=String.valueOf(status);
			int price=0;
			try {
				price = response.getInt("price");
			} catch (LanreVanException e) {
				e.printStackTrace();
			}
			
			if (status == 200) {
				PayController.sendBillingResult(6,
						status, price, desc,
                        billing);
			} else {
				PayController.sendBillingResult(6, status,price, desc, billing);
			}
		} else {
			PayController.sendBillingResult(6, 406, 0,
					"ErrorCode:" + result.getCode(), billing);
		}
	}
}

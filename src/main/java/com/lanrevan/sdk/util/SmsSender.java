package com.lanrevan.sdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.lanrevan.dispatch.PayController;
import com.lanrevan.data.Billing;
import com.lanrevan.data.PriceNode;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.exception.LanreVanException;

import java.lang.reflect.Method;

public class SmsSender {
	private static final String sentSmsAction = "SENT_SMS_ACTION";
	private static final String deliveredSmsAction = "sms_delivered";
	static BroadcastReceiver sentReceiver = null;

	private static void registerSentReceiver(Billing paramBilling,
			Context paramContext) {
		// A new receiver for each send, so a failure is reported against this billing.
		if (sentReceiver != null) {
			try {
				paramContext.unregisterReceiver(sentReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered by its own result
			}
		}
		sentReceiver = new SentSmsReceiver(paramBilling);
		paramContext.registerReceiver(sentReceiver, new IntentFilter(
				"SENT_SMS_ACTION"));
	}

	public static boolean sendSms(Billing paramBilling, String paramString)
			throws LanreVanException {
		paramBilling.desc = new String(paramString);

		return sendPricedSmsUid(paramBilling, paramString);
	}

	private static boolean sendSmsMessage(Billing paramBilling,
			String paramString1, String paramString2, String paramString3,
			String paramString4) throws LanreVanException {
		Activity localActivity = paramBilling.getActivity();
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(
				localActivity, 0, new Intent("SENT_SMS_ACTION"), 0);
		registerSentReceiver(paramBilling, localActivity);

		if (ResourceUtil.isMediatek()) {
			SmsManager.getDefault().sendTextMessage(
					paramString1,
					null,
					paramString2 + paramString3 + paramString4,
					localPendingIntent, null);

		} else {
			try {
				Class[] paramArrayOfClass = { String.class, String.class,
						String.class, PendingIntent.class,
						PendingIntent.class, Integer.TYPE };
				Class localClass = Class
						.forName("com.mediatek.telephony.SmsManagerEx");
				Method localMethod1 = localClass.getMethod("getDefault",
						new Class[0]);
				localMethod1.setAccessible(true);
				Object localObject = localMethod1.invoke(localClass, new Object[0]);

				Method localMethod2 = localClass.getMethod("sendTextMessage",
						paramArrayOfClass);
				localMethod2.invoke(localObject, new Object[] { paramString1,
						null, paramString2 + paramString3 + paramString4,
						localPendingIntent, null, ResourceUtil.simId });

			} catch (Exception e) {
				try {
					SmsManager.getDefault().sendTextMessage(
							paramString1,
							null,
							paramString2 + paramString3 + paramString4,
							localPendingIntent, null);
				} catch (Exception e1) {
					throw new LanreVanException(402, e1.toString());
				}
			}
		}

		return true;
	}

	public static boolean sendSmsImei(Billing paramBilling, String paramString)
			throws LanreVanException {
		paramBilling.desc = new String(paramString);

		return sendPricedSmsImei(paramBilling, paramString);
	}

	public static boolean sendPricedSmsUid(Billing paramBilling,
			String paramString) throws LanreVanException {
		if (!Client.m_hashChargeList.containsKey(paramBilling.getPrice() + "")) {
			throw new LanreVanException(405,
					"PRICE IS ERROR! " + paramBilling.getPrice());
		}
		PriceNode localPriceNode = (PriceNode) Client.m_hashChargeList
				.get(paramBilling.getPrice() + "");
		String str = buildUidContent(paramBilling,
				PayController.configToken);

		return sendSmsMessage(paramBilling, localPriceNode.getUpNum(),
				paramString, localPriceNode.getStringPre(), str);
	}

	public static boolean sendPricedSmsImei(Billing paramBilling,
			String paramString) throws LanreVanException {
		if (!Client.m_hashChargeList.containsKey(paramBilling.getPrice() + "")) {
			throw new LanreVanException(405,
					"PRICE IS ERROR! " + paramBilling.getPrice());
		}
		PriceNode localPriceNode = (PriceNode) Client.m_hashChargeList
				.get(paramBilling.getPrice() + "");
		String str = buildImeiContent(paramBilling, PayController.configToken);

		return sendSmsMessage(paramBilling, localPriceNode.getUpNum(),
				paramString, localPriceNode.getStringPre(), str);
	}

	private static String buildUidContent(Billing paramBilling,
			String paramString) {
		return paramBilling.getReference().formatReference(
				paramBilling.getTransactionId())
				+ paramString
				+ paramBilling.getSmsId()
				+ paramString
				+ paramBilling.getPromotionId()
				+ paramString
				+ Client.getUid()
				+ paramString;
	}

	private static String buildImeiContent(Billing paramBilling,
			String paramString) {
		return paramBilling.getReference().formatReferenceWithSequence(
				paramBilling.getTransactionId(),
				paramBilling.getProcessFlag(), paramBilling.getSequenceId())
				+ paramString
				+ paramBilling.getSmsId()
				+ paramString
				+ paramBilling.getPromotionId() + paramString + Client.getIMEI();
	}
}

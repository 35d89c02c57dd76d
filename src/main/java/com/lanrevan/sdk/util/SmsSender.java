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

	private static void registerSentReceiver(Billing billing,
			Context context) {
		// A new receiver for each send, so a failure is reported against this billing.
		if (sentReceiver != null) {
			try {
				context.unregisterReceiver(sentReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered by its own result
			}
		}
		sentReceiver = new SentSmsReceiver(billing);
		context.registerReceiver(sentReceiver, new IntentFilter(
				sentSmsAction));
	}

	public static boolean sendSms(Billing billing, String content)
			throws LanreVanException {
		billing.desc = content;

		return sendPricedSmsUid(billing, content);
	}

	private static boolean sendSmsMessage(Billing billing,
			String upNum, String content, String keyword,
			String reference) throws LanreVanException {
		Activity activity = billing.getActivity();
		PendingIntent sentIntent = PendingIntent.getBroadcast(
				activity, 0, new Intent(sentSmsAction), 0);
		registerSentReceiver(billing, activity);

		if (ResourceUtil.isMediatek()) {
			SmsManager.getDefault().sendTextMessage(
					upNum,
					null,
					content + keyword + reference,
					sentIntent, null);

		} else {
			try {
				Class[] parameterTypes = { String.class, String.class,
						String.class, PendingIntent.class,
						PendingIntent.class, Integer.TYPE };
				Class smsManagerEx = Class
						.forName("com.mediatek.telephony.SmsManagerEx");
				Method getDefault = smsManagerEx.getMethod("getDefault");
				getDefault.setAccessible(true);
				Object manager = getDefault.invoke(smsManagerEx);

				Method sendTextMessage = smsManagerEx.getMethod("sendTextMessage",
						parameterTypes);
				sendTextMessage.invoke(manager, upNum,
						null, content + keyword + reference,
						sentIntent, null, ResourceUtil.simId);

			} catch (Exception e) {
				try {
					SmsManager.getDefault().sendTextMessage(
							upNum,
							null,
							content + keyword + reference,
							sentIntent, null);
				} catch (Exception e1) {
					throw new LanreVanException(402, e1.toString());
				}
			}
		}

		return true;
	}

	public static boolean sendSmsImei(Billing billing, String content)
			throws LanreVanException {
		billing.desc = content;

		return sendPricedSmsImei(billing, content);
	}

	public static boolean sendPricedSmsUid(Billing billing,
			String content) throws LanreVanException {
		if (!Client.m_hashChargeList.containsKey(billing.getPrice() + "")) {
			throw new LanreVanException(405,
					"PRICE IS ERROR! " + billing.getPrice());
		}
		PriceNode priceNode = Client.m_hashChargeList
				.get(billing.getPrice() + "");
		String reference = buildUidContent(billing,
				PayController.configToken);

		return sendSmsMessage(billing, priceNode.getUpNum(),
				content, priceNode.getStringPre(), reference);
	}

	public static boolean sendPricedSmsImei(Billing billing,
			String content) throws LanreVanException {
		if (!Client.m_hashChargeList.containsKey(billing.getPrice() + "")) {
			throw new LanreVanException(405,
					"PRICE IS ERROR! " + billing.getPrice());
		}
		PriceNode priceNode = Client.m_hashChargeList
				.get(billing.getPrice() + "");
		String reference = buildImeiContent(billing, PayController.configToken);

		return sendSmsMessage(billing, priceNode.getUpNum(),
				content, priceNode.getStringPre(), reference);
	}

	private static String buildUidContent(Billing billing,
			String separator) {
		return billing.getReference().formatReference(
				billing.getTransactionId())
				+ separator
				+ billing.getSmsId()
				+ separator
				+ billing.getPromotionId()
				+ separator
				+ Client.getUid()
				+ separator;
	}

	private static String buildImeiContent(Billing billing,
			String separator) {
		return billing.getReference().formatReferenceWithSequence(
				billing.getTransactionId(),
				billing.getProcessFlag(), billing.getSequenceId())
				+ separator
				+ billing.getSmsId()
				+ separator
				+ billing.getPromotionId() + separator + Client.getIMEI();
	}
}

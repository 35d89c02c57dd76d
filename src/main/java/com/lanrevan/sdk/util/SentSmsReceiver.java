package com.lanrevan.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrevan.dispatch.PayController;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;

class SentSmsReceiver extends BroadcastReceiver {
	private final Billing billing;

	SentSmsReceiver(Billing billing) {
		this.billing = billing;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.unregisterReceiver(SmsSender.sentReceiver);
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			if ((PayController.isProcessing())
					&& (this.billing.getShowUI()))
				PayController.setLoading(this.billing.getActivity(), true,
						ErrorMessages.getMessage((byte) 11));
			break;
		default:
			if (PayController.isProcessing()) {
				this.billing.desc = ErrorMessages
						.getMessage((byte) 15);
				PayController.sendMessage(4, 407, 0,
						this.billing);
			}
			break;
		}
	}
}

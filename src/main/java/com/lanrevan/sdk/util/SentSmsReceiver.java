package com.lanrevan.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrevan.dispatch.PayController;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;

class SentSmsReceiver extends BroadcastReceiver {
	private final Billing billing;

	SentSmsReceiver(Billing paramBilling) {
		this.billing = paramBilling;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		paramContext.unregisterReceiver(SmsSender.sentReceiver);
		switch (getResultCode()) {
		case -1:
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

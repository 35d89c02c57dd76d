package com.lanrevan.dispatch;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.PayRequest;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.sdk.util.ResourceUtil;

/**
 * OK button of the card dialog: requires a card number, then queues a paytype 5 billing.
 */
class CardConfirmListener implements View.OnClickListener {
    private final EditText cardEdit;
    private final EditText serialEdit;
    private final TextView tipText;
    private final PayRequest request;
    private final ImageView tipIcon;
    private final Context context;
    private final AlertDialog dialog;

    CardConfirmListener(EditText cardEdit,
                        EditText serialEdit,
                        TextView tipText,
                        PayRequest request,
                        ImageView tipIcon,
                        Context context,
                        AlertDialog dialog) {
        this.cardEdit = cardEdit;
        this.serialEdit = serialEdit;
        this.tipText = tipText;
        this.request = request;
        this.tipIcon = tipIcon;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            String cardNo = "";
            if (cardEdit != null) {
                cardNo = cardEdit.getText().toString().trim();
            }
            String serialStr = "";
            if (serialEdit != null) {
                serialStr = serialEdit.getText().toString().trim();
            }
            // An empty card number keeps the dialog open and shows a hint. 12call gets its own
            // icon; every other type gets the truemoney one.
            if (cardNo == null || cardNo.trim().length() < 1) {
                tipText.setText(ErrorMessages.get((byte) 8));
                tipText.setVisibility(View.VISIBLE);
                String tipIconName = "bluep_icon_one_calltip";
                String cardType = request.getCPPayType();
                if (cardType.equals("12call")) {
                    tipIconName = "bluep_icon_one_calltip";
                    tipIcon.setImageResource(ResourceUtil.getResId(
                            context, "drawable", tipIconName));
                } else {
                    tipIconName = "bluep_icon_true_tip";
                    tipIcon.setImageResource(ResourceUtil.getResId(
                            context, "drawable", tipIconName));
                }
                return;
            }
            // The dialog closes only once a card number has been entered.
            dialog.cancel();

            if (LanreVan.getShowCardLoading()) {
                PayController.setLoading(request.getActivity(), true,
                        ErrorMessages
                                .get((byte) 6));
            }

            Billing mainbill = new Billing(request);
            mainbill.setCard(cardNo);

            // serialStr is never null here; a hidden or empty serial field gives "".
            if (serialStr != null) {
                mainbill.setSerialNo(serialStr);
            } else {
                mainbill.setSerialNo("");
            }

            mainbill.setPaytype(5);
            PayController.pendingBillings.add(mainbill);

            // Action 5 starts the billing, but only while processing is set.
            PayController.sendMessage(
                    5,
                    0, 0, mainbill);
        } catch (Exception e) {
            // Any failure is reported as 406 through action 4.
            e.printStackTrace();
            Billing bill = new Billing(request);
            bill.desc = "showCardDialog error";
            PayController.sendMessage(4,
                    406, 0, bill);
        }
    }
}

/*
 * Shows the outcome of a payment, a recharge or a card-signing payment on one shared layout. The
 * host sets a ResultStatus through setResultStatus, and initParams then dispatches on its temp
 * code to one of five methods. Each method picks an icon and texts, shows or hides the note,
 * balance and recharge rows, wires the two buttons, and finally makes linearContent visible. The
 * buttons use three listeners: go back, open AccountActivity on the matching records tab, or a
 * confirm action that broadcasts, switches fragments or closes the host, depending on temp and
 * index.
 */
package com.telledex.sdk.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledex.sdk.base.BaseActivity;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.ui.activity.AccountActivity;
import com.telledex.sdk.pay.ui.activity.PayActivity;
import com.telledex.sdk.pay.ui.activity.RechargeActivity;

/**
 * 描述：支付结果界面
 */
public class ResultFragment extends BaseFragment {
    /**
     * Values of ResultStatus.temp that select the screen variant in initParams and the confirm
     * branch in OnBtnConfirmClickListener.
     */
    public static final int INTENT_KEY_PAY_SUCCESS = 0;
    public static final int INTENT_KEY_PAY_FAIL = 1;
    public static final int INTENT_KEY_CONTRACT_FAIL = 2;
    public static final int INTENT_KEY_RECHARGE_SUCCESS = 3;
    public static final int INTENT_KEY_RECHARGE_FAIL = 4;

    /**
     * Host activity captured in init; every result method reads its strings through it.
     */
    private Context context;
    private ResultStatus resultStatus;
    private Button btnLeft, btnRight;
    private TextView tvNote1, tvNote2, tvNote3, tvNote4;
    private TextView tvAccount, tvZhiFuBao;
    private TextView tvUserId, tvLedian;
    private ImageView ivTag;
    private LinearLayout linearContent, linearRecharge;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pay_result;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        context = getActivity();
    }

    @Override
    public void initViews() {
        tvNote1 = (TextView) contentView.findViewById(R.id.tv_status_msg_1);
        tvNote2 = (TextView) contentView.findViewById(R.id.tv_status_msg_2);
        tvNote3 = (TextView) contentView.findViewById(R.id.tv_status_msg_3);
        tvNote4 = (TextView) contentView.findViewById(R.id.tv_status_msg_4);

        tvAccount = (TextView) contentView.findViewById(R.id.tv_account);
        tvZhiFuBao = (TextView) contentView.findViewById(R.id.tv_zhifubao);
        tvUserId = (TextView) contentView.findViewById(R.id.tv_user_id);
        tvLedian = (TextView) contentView.findViewById(R.id.tv_ledian);

        ivTag = (ImageView) contentView.findViewById(R.id.iv_result);

        btnLeft = (Button) contentView.findViewById(R.id.btn_left);
        btnRight = (Button) contentView.findViewById(R.id.btn_right);
        linearContent = (LinearLayout) contentView
                .findViewById(R.id.linear_parent);
        linearRecharge = (LinearLayout) contentView
                .findViewById(R.id.linear_recharge);
    }

    @Override
    public void bindEvent() {
    }

    @Override
    public void initParams() {
        // Needs setResultStatus beforehand and initViews already run, because the result methods
        // use the found views. With no status nothing is filled in; a temp value outside 0 to 4
        // fills nothing but still focuses btnLeft.
        if (resultStatus != null) {
            switch (resultStatus.temp) {
                case INTENT_KEY_PAY_SUCCESS:
                    paySuccess();
                    break;
                case INTENT_KEY_PAY_FAIL:
                    payFail();
                    break;
                case INTENT_KEY_CONTRACT_FAIL:
                    creditCardPayFail();
                    break;
                case INTENT_KEY_RECHARGE_SUCCESS:
                    rechargeSuccess();
                    break;
                case INTENT_KEY_RECHARGE_FAIL:
                    rechargeFail();
                    break;
            }
            // Gives the left button initial focus whichever variant was drawn.
            btnLeft.requestFocus();
        }
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }

    /**
     * Only the title, the icon and the left back button remain; the other notes, the balance text
     * and the right button are removed with GONE, so they take no space.
     */
    public void creditCardPayFail() {
        tvNote2.setVisibility(View.GONE);
        tvNote3.setVisibility(View.GONE);
        tvNote4.setVisibility(View.GONE);

        tvAccount.setVisibility(View.GONE);
        tvZhiFuBao.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);

        ivTag.setImageResource(R.drawable.ic_fail);
        tvNote1.setText(context.getString(R.string.credit_card_pay_result));
        btnLeft.setText(context.getString(R.string.btn_credit_card_pay_result));

        if (linearContent.getVisibility() != View.VISIBLE) {
            linearContent.setVisibility(View.VISIBLE);
        }

        btnLeft.setOnClickListener(new OnBackClickListener());
    }

    public void payFail() {
        if (resultStatus != null) {
            ivTag.setImageResource(R.drawable.ic_fail);
            tvNote1.setText(context.getString(R.string.pay_fail));
            tvNote2.setText(resultStatus.reason);
            tvNote3.setText(context.getString(R.string.pay_fail_note_note3));
            tvNote4.setText(context.getString(R.string.pay_result_note_note4));

            tvZhiFuBao.setVisibility(View.GONE);

            // With no balance, the balance rows become INVISIBLE rather than GONE, so they keep
            // their space and the layout does not shift. Otherwise the balance is shown with its
            // unit, e.g. "35" becomes "35 乐点".
            if (TextUtils.isEmpty(resultStatus.balance)) {
                tvNote3.setVisibility(View.INVISIBLE);
                tvNote4.setVisibility(View.INVISIBLE);
                tvAccount.setVisibility(View.INVISIBLE);
            } else {
                tvNote3.setVisibility(View.VISIBLE);
                tvNote4.setVisibility(View.VISIBLE);
                tvAccount.setVisibility(View.VISIBLE);
                tvAccount.setText(resultStatus.balance + " 乐点");
            }

            btnLeft.setText(context.getString(R.string.confirm));
            btnRight.setText(context.getString(R
                    .string.btn_credit_card_pay_result));
            btnLeft.setOnClickListener(new OnBtnConfirmClickListener());
            btnRight.setOnClickListener(new OnBackClickListener());
            if (linearContent.getVisibility() != View.VISIBLE) {
                linearContent.setVisibility(View.VISIBLE);
            }
        }
    }

    public void paySuccess() {
        if (resultStatus != null) {
            ivTag.setImageResource(R.drawable.ic_success);
            StringBuffer sbNote1 = new StringBuffer(context.getString(R
                    .string.pay_success_note1));

            // An empty or null appName is replaced by "", so the sentence reads note1 + note2
            // without StringBuffer appending the text "null".
            if (TextUtils.isEmpty(resultStatus.appName)) {
                resultStatus.appName = "";
            }

            sbNote1.append(resultStatus.appName);
            sbNote1.append(context.getString(R.string.pay_success_note2));
            tvNote1.setText(sbNote1);

            tvNote2.setVisibility(View.GONE);
            tvNote3.setText(context.getString(R.string.pay_success_note3));

            // When pay is empty, tvAccount and tvNote4 keep whatever the layout holds.
            if (!TextUtils.isEmpty(resultStatus.pay)) {
                tvAccount.setText(resultStatus.pay + "元");

                // Points are ten per unit of pay, truncated toward zero by the int cast: "12.5"
                // gives 125, and "9.99" gives 99 because 99.9 is cut.
                int point = (int) (Float.parseFloat(resultStatus.pay) * 10);
                tvNote4.setText("（" + point + " 乐点）");
            }

            btnLeft.setText(context.getString(R.string.confirm));
            btnRight.setText(context.getString(R
                    .string.btn_pay_success_right));
            btnLeft.setOnClickListener(new OnBtnConfirmClickListener());
            btnRight.setOnClickListener(new OnToAccountListener());

            if (linearContent.getVisibility() != View.VISIBLE) {
                linearContent.setVisibility(View.VISIBLE);
            }
        }
    }

    public void rechargeSuccess() {
        ivTag.setImageResource(R.drawable.ic_success);
        tvNote1.setText(context.getString(R.string.recharge_result_note4));
        // The recharge row holding user id and amount is made visible only in this variant.
        linearRecharge.setVisibility(View.VISIBLE);
        tvZhiFuBao.setVisibility(View.GONE);

        String username = resultStatus.username;
        // Long names are cut to the first 15 characters plus "...", so a 20-character name shows
        // as 18 characters.
        if (username.length() > 15) {
            username = username.substring(0, 15) + "...";
        }
        tvUserId.setText(username);
        // Here pay is shown as given, with no unit and no point conversion as in paySuccess.
        tvLedian.setText(resultStatus.pay);

        tvNote2.setVisibility(View.GONE);
        tvNote3.setText(context.getString(R.string.pay_fail_note_note3));
        tvNote4.setText(context.getString(R.string.pay_result_note_note4));
        tvAccount.setText(resultStatus.balance + " 乐点");

        btnLeft.setText(context.getString(R.string.confirm));
        btnRight.setText(context.getString(R.string.recharge_btn));
        btnLeft.setOnClickListener(new OnBtnConfirmClickListener());
        // The right button opens AccountActivity; which tab it opens depends on whether the host
        // is a RechargeActivity.
        btnRight.setOnClickListener(new OnToAccountListener());

        if (linearContent.getVisibility() != View.VISIBLE) {
            linearContent.setVisibility(View.VISIBLE);
        }
    }

    public void rechargeFail() {
        ivTag.setImageResource(R.drawable.ic_fail);
        tvNote1.setText(context.getString(R.string.recharge_result_note5));
        // An empty reason removes the second note entirely; a non-empty reason is shown and the
        // note is set VISIBLE again.
        if (TextUtils.isEmpty(resultStatus.reason)) {
            tvNote2.setVisibility(View.GONE);
        } else {
            tvNote2.setVisibility(View.VISIBLE);
            tvNote2.setText(resultStatus.reason);
        }
        tvZhiFuBao.setVisibility(View.GONE);

        tvNote3.setText(context.getString(R.string.pay_fail_note_note3));
        tvNote4.setText(context.getString(R.string.pay_result_note_note4));

        //余额为0或为空时，不显示余额
        if ("0".equals(resultStatus.balance) || TextUtils.isEmpty(resultStatus.balance)) {
            // Only the exact string "0" counts as zero, so "0.00" would still be shown. With GONE
            // the three rows collapse, unlike payFail, which uses INVISIBLE.
            tvNote3.setVisibility(View.GONE);
            tvNote4.setVisibility(View.GONE);
            tvAccount.setVisibility(View.GONE);
        } else {
            tvAccount.setText(resultStatus.balance + " 乐点");
            tvAccount.setVisibility(View.VISIBLE);
        }

        btnLeft.setText(context.getString(R.string.confirm));
        btnRight.setText(context.getString(R.string.btn_credit_card_pay_result));
        // For this temp, confirm runs the fallback branch of OnBtnConfirmClickListener,
        // onBackPressed, the same as the right button.
        btnLeft.setOnClickListener(new OnBtnConfirmClickListener());
        btnRight.setOnClickListener(new OnBackClickListener());
        if (linearContent.getVisibility() != View.VISIBLE) {
            linearContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts like the system back key, leaving the host activity to decide what that does.
     */
    private class OnBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    }

    private class OnToAccountListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The records tab depends on the host: a RechargeActivity host opens recharge records
            // and any other host opens consume records, passed as the ACCOUNT_FLAG extra.
            Intent intent = new Intent(getActivity(), AccountActivity.class);
            Activity activity = getActivity();
            if (activity instanceof RechargeActivity) {
                intent.putExtra("ACCOUNT_FLAG", AccountActivity.FLAG_RECHARGE_RECORDS);
            } else {
                intent.putExtra("ACCOUNT_FLAG", AccountActivity.FLAG_CONSUME_RECORDS);
            }

            getActivity().startActivity(intent);
            // The host is finished after AccountActivity starts, so going back from the records
            // does not return to this result.
            activity.finish();
        }
    }

    private class OnBtnConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Branches by temp and index. Pay success with an index other than -1 sends the
            // general broadcast. Pay success with index -1 sets the consume-records refresh flag
            // and sends the pay-success broadcast. Pay failure or recharge success calls
            // switchFragment(7, null, null) on a PayActivity host or closeSelf on any other host.
            // All other codes go back.
            int flag = resultStatus.temp;
            long index = resultStatus.index;
            if (index != -1 && flag == INTENT_KEY_PAY_SUCCESS) {
                Intent intent = new Intent("com.letv.pay.broadcast");
                getActivity().sendBroadcast(intent);
            } else if (index == -1 && flag == INTENT_KEY_PAY_SUCCESS) {
                Constants.isConsumeRecordsRefrush = true;
                Intent intent = new Intent("com.letv.pay.broadcast.paysuccess");
                getActivity().sendBroadcast(intent);
            } else if (flag == INTENT_KEY_PAY_FAIL || flag == INTENT_KEY_RECHARGE_SUCCESS) {
                // The cast in the else branch requires every host that is not a PayActivity to
                // extend BaseActivity.
                if (getActivity() instanceof PayActivity) {
                    ((PayActivity) getActivity()).switchFragment(7, null, null);
                } else {
                    ((BaseActivity) getActivity()).closeSelf();
                }
            } else {
                getActivity().onBackPressed();
            }
        }
    }
}

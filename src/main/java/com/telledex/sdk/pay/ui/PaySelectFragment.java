/*
 * Shows the order-confirmation screen of the pay flow: it makes sure a user is logged in, creates
 * an order from the payment held by PayActivity, and then lets the user pick a payment method or
 * confirm a one-step payment on a bound account. initParams drives the start: it validates the
 * payment, then either opens the login screen (with onActivityResult picking up again afterwards)
 * or calls requestPayApi. Network answers arrive in the inner listeners: OnResultListener feeds
 * paySuccess or doError, OnPayFastResultStatus moves PayActivity to a result page, and
 * OnReleaseBindListener handles unbinding. The fields productEntity, signNo, isOrderCreated and
 * isRetry carry state between these callbacks and the error dialog.
 */
package com.telledex.sdk.pay.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.appstore.LetvPayment;
import com.telledex.sdk.pay.entity.AccountCallback;
import com.telledex.sdk.pay.entity.CallbackIndex;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.entity.OrderResult;
import com.telledex.sdk.pay.entity.ResultStatus;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_createOrder;
import com.telledex.sdk.pay.network.config.p_payConfirm;
import com.telledex.sdk.pay.network.config.p_releaseBanding;
import com.telledex.sdk.pay.ui.activity.LoginActivity;
import com.telledex.sdk.pay.ui.activity.PayActivity;
import com.telledex.sdk.pay.ui.widget.PaySelectOtherView;
import com.telledex.sdk.pay.ui.widget.ProductMsgShowView;
import com.telledex.sdk.pay.utils.DialogUtil;
import com.telledex.sdk.pay.utils.Utils;

import java.math.BigDecimal;

public class PaySelectFragment extends BaseFragment {

    private ProductMsgShowView productMsgShowView;
    private PaySelectOtherView paySelectOtherView;
    private LinearLayout linear;
    private TextView tvBankName;
    private TextView tvTitle;
    private TextView tvTitleOther;
    /**
     * Payment request taken from PayActivity in initParams; checkPaymentParams may fill in its
     * product and saler type.
     */
    private LetvPayment payment;
    /**
     * Order returned by the create-order call and decorated in paySuccess; it is null until that
     * call succeeds, and later handlers read it.
     */
    private CreateOrder productEntity;
    private EasySharePreference sharePreference;
    private String userName;
    /**
     * Current loading dialog; showLoadingDialog replaces the reference and hideLoadingDialog
     * clears it only if it was still showing.
     */
    private AlertDialog dialog;
    private Dialog unbindDialog;
    private Dialog errorDialog;
    private Dialog fastPayDialog;
    /**
     * Sign number of the bound account, sent by requestUnbindApi; paySuccess assigns it.
     */
    private String signNo;
    /**
     * True when the created order reports a bound account; it blocks choosing the first option
     * again in the item-click handler.
     */
    private boolean isAccessCardPay;
    private TextView tvUnbind;
    /**
     * Index read from PayActivity; -1 changes how errors close the screen and whether the order is
     * recorded as current.
     */
    private long index;
    /**
     * Read by the error dialog's dismiss listener to decide whether closing the dialog ends the
     * pay flow.
     */
    private boolean isOrderCreated = false;
    private boolean isChanged;
    /**
     * Set by RetryClickListener just before it cancels the error dialog, so the dismiss listener
     * knows not to leave; that listener resets it.
     */
    private boolean isRetry;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_pay_select;
    }

    @Override
    public void initViews() {
        productMsgShowView = (ProductMsgShowView) contentView
                .findViewById(R.id.view_product_msg_show);
        linear = (LinearLayout) contentView.findViewById(R.id.linear);
        tvBankName = (TextView) contentView.findViewById(R.id.tv_bank_name);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_pay_select_title);
        tvTitleOther = (TextView) contentView.findViewById(R.id.tv_pay_select_title_other);
        paySelectOtherView = (PaySelectOtherView) contentView.findViewById(R.id.pay_select_view);
        tvUnbind = (TextView) contentView.findViewById(R.id.tv_unbind_bank);
        paySelectOtherView.show();
        // The whole selection area starts hidden and is only shown once an order exists
        // (paySuccess calls showLayout).
        hideLayout();
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initParams() {
        // getString and getLong on this preference store are how user name, nick name, sign number
        // and callback indexes are read in this class.
        sharePreference = EasySharePreference.getInstance(getActivity());
        paySelectOtherView.requestFocuseByType();
        PayActivity payActivity = (PayActivity) activity;
        payment = payActivity.getPayment();
        index = payActivity.getIndex();

        // A missing payment stops the screen at once with an exception instead of failing later
        // inside requestPayApi.
        if (payment == null) {
            throw new NullPointerException("参数错误！");
        }
        // Validation and type assignment only run for a new order; when the payment already
        // carries an order id, its product and saler type are used as they are.
        if (TextUtils.isEmpty(payment.getLetvOrderID())) {
            checkPaymentParams(payment);
        }
        // Must run after payment is set, because requestPayApi reads it.
        confirmUserInfo();
    }

    /**
     * 请求订单信息
     */
    private void requestPayApi() {
        // Builds the create-order parameters from the stored user name, the global token and the
        // payment, then sends them with OnResultListener as the callback.
        showLoadingDialog();

        // 参数封装
        p_createOrder.username.setValue(sharePreference.getString("pay_user_name", ""));
        p_createOrder.tv_token.setValue(Constants.TV_TOKEN);
        // Converts the price string to the smallest unit by shifting the decimal point two places
        // and truncating: "12.5" gives 1250, "0.015" gives 1; a non-numeric string makes the
        // BigDecimal constructor throw NumberFormatException.
        int priceInt = new BigDecimal(payment.getPrice()).movePointRight(2).intValue();
        LogCat.e("fq_log", "priceInt :" + priceInt);
        p_createOrder.price.setValue(String.valueOf(priceInt));
        p_createOrder.productID.setValue(payment.getProductID());
        p_createOrder.productName.setValue(payment.getProductName());
        p_createOrder.salerType.setValue(payment.getSalerType());
        // The order id field is always written, either the existing id or null, so the request
        // never keeps a value from an earlier order.
        if (!TextUtils.isEmpty(payment.getLetvOrderID())) {
            p_createOrder.letvOrderID.setValue(payment.getLetvOrderID());
        } else {
            p_createOrder.letvOrderID.setValue(null);
        }
        // If the package lookup fails, the exception is only printed and the order is still sent
        // without model and ccode being set here.
        try {
            p_createOrder.model.setValue(Utils.getModel(getActivity()));
            p_createOrder.ccode.setValue(Utils.getCpid(getActivity()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Api.createOrder(getActivity(),new OnResultListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // PayActivity keeps the changed flag across fragment switches; reading it here puts the
        // option view back into changed mode when the fragment starts again.
        isChanged = ((PayActivity)getActivity()).isChanged;
        if (isChanged){
            paySelectOtherView.changePayType();
        }
    }

    /**
     * Returns the option view to its first state and clears the local flag; the PayActivity flag
     * is left as it is.
     */
    public void changeBackView() {

        paySelectOtherView.changeBack();
        isChanged = false;
    }

    /**
     * 快捷支付 接口请求
     */
    private void requestPayConfirmApi() {
        // Confirms the payment on the bound account using the order id and sign number from the
        // created order, so it needs paySuccess to have run first.
        p_payConfirm.letvOrderID.setValue(productEntity.letvOrderID);
        p_payConfirm.signNo.setValue(productEntity.signNo);
        p_payConfirm.tv_token.setValue(Constants.TV_TOKEN);
        p_payConfirm.username.setValue(sharePreference.getString("pay_user_name", ""));
        showLoadingDialog();
        Api.payConfirm(getActivity(),new OnPayFastResultStatus());
    }

    /**
     * 请求去绑定接口
     */
    private void requestUnbindApi() {
        // Unbinds the account identified by signNo for the stored user; the result goes to
        // OnReleaseBindListener.
        p_releaseBanding.tv_token.setValue(Constants.TV_TOKEN);
        p_releaseBanding.username.setValue(sharePreference.getString("pay_user_name",""));
        p_releaseBanding.signNo.setValue(signNo);
        showLoadingDialog();
        Api.releaseBanding(getActivity(), new OnReleaseBindListener());
    }

    /**
     * confirm loginUser info whether exist
     */
    private void confirmUserInfo() {

        // Both the stored user name and the global token must be non-empty to go ahead; if either
        // is missing the first branch opens the login screen, and if both are present the second
        // branch sets the title and creates the order.
        userName = sharePreference.getString("pay_user_name", "");
        String pwd = sharePreference.getString("TV_STORE_PWD", null);
        if ((TextUtils.isEmpty(userName) || TextUtils.isEmpty(Constants.TV_TOKEN))) {
            forwardLoginPager();
        } else if (!(TextUtils.isEmpty(Constants.TV_TOKEN) || TextUtils.isEmpty(userName))) {
            setTitleView();
            requestPayApi();
        } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            forwardLoginPager();
        }

    }

    /**
     * Shows the title with the stored nick name, or an empty string if none was saved.
     */
    private void setTitleView() {
        ((PayActivity) getActivity()).titleView.show("支付",
                sharePreference.getString("pay_nink_name", ""));
        LogCat.e("fq_log", "ninkname"+sharePreference.getString("pay_nink_name", ""));
    }

    private void forwardLoginPager() {
        // Request code 100 is passed, but onActivityResult does not check it and instead rechecks
        // the stored login data.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent,100);
    }

    /**
     * authenticate launch params whether it can pass
     */
    private void checkPaymentParams(LetvPayment payment) {

        // Throws for a missing price; the rest decides which product type and saler type the order
        // uses.
        if (TextUtils.isEmpty(payment.getPrice())) {
            throw new IllegalArgumentException("价格不能为空或者空字符串");
        }
        String letvId = null;
        try {
            // Reads a string from the app manifest's meta-data; if the package lookup fails,
            // letvId stays null and the else branch is taken.
            letvId = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("tvos_sdk_appkey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A meta-data value equal to this literal requires a product id and marks the order as an
        // app sale; any other value requires a product name and marks it as a third-party product.
        if ("YOUR_STORE_APP_KEY".equals(letvId)) {

            if (TextUtils.isEmpty(payment.getProductID())) {

                throw new IllegalArgumentException("AppId不能为空或者空字符串");
            }
            // payStoreParams
            payment.setProductType("APP");
            payment.setSalerType("LETV_STORE");
        } else {
            if (TextUtils.isEmpty(payment.getProductName())) {
                throw new IllegalArgumentException("ProductName不能为空或者空字符串");
            }
            payment.setProductType("PRODUCT");
            payment.setSalerType("THIRD_PARTY");
        }

    }

    @Override
    public void bindEvent() {

        // Clicking the unbind label opens a confirmation dialog whose confirm button goes through
        // OnUnbindClickListener to requestUnbindApi.
        tvUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog = DialogUtil.showUnbindDialog(getActivity(), new OnUnbindClickListener());
            }
        });

        paySelectOtherView.setOnItemClickListener(new PaySelectOtherView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the option that binds an account; with an account already bound,
                // only a notice is shown. Otherwise the first click on position 0 switches the
                // view in place and marks both this fragment and PayActivity as changed, and any
                // later choice hands the position and order to PayActivity.
                if (position == 0 && isAccessCardPay) {
                    DialogUtil.showBindingDialog(getActivity(), "只能绑定一张银行卡，如需绑定其他银行卡，请先解约已经绑定的银行卡！");
                } else {
                    productEntity.isChanged = paySelectOtherView.isChanged();
                    if (position == 0&&!paySelectOtherView.isChanged()) {
                        paySelectOtherView.changePayType();
                        isChanged = true;
                        ((PayActivity)getActivity()).isChanged = true;
                    } else {
                        PayActivity activity = (PayActivity) getActivity();
                        activity.switchFragment(position, productEntity, null);
                    }
                }

            }
        });

        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the account label asks for confirmation first; confirming sends the
                // fast-pay request and closes the dialog.
                fastPayDialog = DialogUtil.showFasePayDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPayConfirmApi();
                        fastPayDialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Makes room for the bound-account row: the title gets a top margin of s_45 and the option
     * view a bottom margin of s_10. New LayoutParams replace the old ones, so any other layout
     * settings on these views are dropped.
     */
    public void showPayFastView() {
        LinearLayout.LayoutParams params;
        linear.setVisibility(View.VISIBLE);
        tvTitleOther.setVisibility(View.VISIBLE);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.s_45);
        tvTitle.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.s_10);
        paySelectOtherView.setLayoutParams(params);
    }

    private void showLayout() {

        linear.setVisibility(View.VISIBLE);
        paySelectOtherView.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitleOther.setVisibility(View.VISIBLE);
    }

    private void hideLayout() {
        linear.setVisibility(View.GONE);
        paySelectOtherView.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvTitleOther.setVisibility(View.GONE);
    }

    /**
     * Opposite of showPayFastView: hides the bound-account row and uses the larger s_90 and s_220
     * margins to fill the space it leaves.
     */
    public void hidePayFastView() {
        LinearLayout.LayoutParams params;
        linear.setVisibility(View.GONE);
        tvTitleOther.setVisibility(View.GONE);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.s_90);
        tvTitle.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.s_220);
        paySelectOtherView.setLayoutParams(params);
    }

    /**
     * Handles a created order: it hides the loading dialog, shows the layout, copies price, name
     * and bracketed product type from the payment, formats the create time and stores the index
     * before showing the order summary.
     */
    private void paySuccess(Object obj) {
        hideLoadingDialog();
        showLayout();
        productEntity = (CreateOrder) obj;
        productEntity.price = payment.getPrice();
        productEntity.productName = payment.getProductName();
        productEntity.productType = "(" + payment.getProductType() + ")";
        productEntity.createTime = Utils.getTimeFormat(productEntity.createTime);
        productEntity.index = index;
        productMsgShowView.show(productEntity);

        // Records the order as the current one only when index is not -1 and no current order is
        // flagged yet; while the flag stays set, later orders do not replace the id.
        if (index != -1) {
            if (!Constants.IS_ORDER_CURRENT) {
                Constants.IS_ORDER_CURRENT = true;
                Constants.OREDER_FROM_PAY = productEntity.letvOrderID;
            }
        }

        // Marks the order as created so that closing a later error dialog does not end the flow.
        isOrderCreated = true;

        // With a bound account, the fast-pay row is shown. When a mobile value is present it is
        // shown in the account label and the sign number is saved to preferences. signNo then
        // takes the order's sign number, which is what unbinding sends.
        if (productEntity.userSign) {
            showPayFastView();
            isAccessCardPay = true;
            if (!TextUtils.isEmpty(productEntity.mobile)){
                signNo = productEntity.mobile;
                sharePreference.save("TV_STORE_SIGNNO", productEntity.signNo);
            }
            tvBankName.setText("支付宝账号：   " + signNo);
            signNo = productEntity.signNo;
        } else {
            isAccessCardPay = false;
            hidePayFastView();
        }
    }

    /**
     * Maps an order failure to an error dialog and its action code: null error or an unknown code
     * offers retry (0), an invalid-parameter code asks the user to log in again (3), and an
     * already-charged order only confirms (4). Nothing happens if the fragment is no longer
     * attached.
     */
    private void doError(HttpError httpError) {

        if (isAdded()) {
            hideLoadingDialog();
            // Cleared so that closing the dialog without retrying ends the flow.
            isOrderCreated = false;
            String btnConfirm;
            String reason;
            if (httpError == null) {
                btnConfirm = "重试";
                reason = "订单创建失败,请重试！";
                showErrorDialog(reason, btnConfirm, 0);
            } else {
                if ("HTTP_PARAM_INVALID".equals(httpError.errorCode)) {
                    reason = "用户账号过期，请重新登录！";
                    btnConfirm = "登录";
                    showErrorDialog(reason, btnConfirm, 3);
                } else if ("ORDER_HAS_CHARGED".equals(httpError.errorCode)) {
                    reason = "该订单已经支付！";
                    btnConfirm = "确定";
                    showErrorDialog(reason, btnConfirm, 4);
                }else{

                    btnConfirm = "重试";
                    reason = "订单创建失败,请重试！";
                    showErrorDialog(reason, btnConfirm, 0);
                }
            }
        }
    }

    /**
     * actionCode is the RetryClickListener action code, described at the switch.
     */
    private void showErrorDialog(String reason, String btnConfirm, int actionCode) {
        if (isAdded()) {
            errorDialog = DialogUtil.showConfirmDialog(getActivity(), reason, btnConfirm,
                    new RetryClickListener(actionCode), new OnExitClickListener());

            // When the dialog closes without a retry and no order exists, the flow ends: if index
            // is not -1 the pay broadcast is sent, and if it is -1 the activity finishes. After a
            // retry, the flag is only reset.
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isRetry){
                        if (!isOrderCreated){
                            if (index != -1) {
                                LogCat.e("fq_log","errorDialog 清空资源");
                                Intent intent = new Intent("com.letv.pay.broadcast");
                                getActivity().sendBroadcast(intent);
                            } else {
                                getActivity().finish();
                            }
                        }
                    }else {
                        isRetry = false;
                    }
                }
            });
        }

    }

    private void showLoadingDialog() {
        dialog = DialogUtil.showLoading(getActivity());
    }

    private void hideLoadingDialog() {
        // The reference is cleared only if the dialog was showing; a dialog that was already
        // closed keeps its reference until the next showLoadingDialog.
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Ignores request and result codes and decides from the stored user name and global token:
        // with both present the order is created, otherwise the pay broadcast ends the flow.
        if (!TextUtils.isEmpty(EasySharePreference.getInstance(getActivity())
                .getString("pay_user_name", null)) &&
                !TextUtils.isEmpty(Constants.TV_TOKEN)) {
            setTitleView();
            requestPayApi();
        } else {

            getActivity().sendBroadcast(new Intent("com.letv.pay.broadcast"));
        }

    }

    /**
     * Exit button of the error dialogs: it closes the dialog and sends the pay broadcast, but only
     * if the dialog is still showing.
     */
    private class OnExitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
                Intent intent = new Intent("com.letv.pay.broadcast");
                getActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Handles the unbind answer. A status of "1" hides the bound-account row, and the unbind
     * dialog is closed in every case. On error, an error dialog offers retry with action code 1.
     */
    private class OnReleaseBindListener implements ApiTask.OnApiResult {
        @Override
        public void onSuccess(NetConfig.NetAction action, Object obj) {
            LogCat.e("log", "unbind onSuccess");
            if (isAdded()) {
                hideLoadingDialog();
                // String.valueOf turns a null result into "null", so a null result counts as a
                // failed unbind.
                String status = String.valueOf(obj);
                if ("1".equals(status)) {
                    hidePayFastView();
                }
                unbindDialog.dismiss();
            }

        }

        @Override
        public void onError(NetConfig.NetAction action, HttpError httpError) {
            LogCat.e("log", "unbind onError");
            if (isAdded()) {
                hideLoadingDialog();
                unbindDialog.dismiss();
                // This dialog is built without the dismiss listener that showErrorDialog adds, so
                // closing it never ends the flow.
                errorDialog = DialogUtil.showErrorMsgDialog(getActivity(),
                        "解除绑定失败,请重试！", new PaySelectFragment.RetryClickListener(1),
                        new PaySelectFragment.OnExitClickListener());
            }

        }
    }

    /**
     * Retry button shared by the error dialogs; the action code chosen when the dialog was built
     * decides which request runs again.
     */
    private class RetryClickListener implements View.OnClickListener {
        private int actionCode;

        public RetryClickListener(int actionCode) {
            this.actionCode = actionCode;
        }

        @Override
        public void onClick(View v) {
            // Must be set before the dialog is cancelled, since cancelling triggers the dismiss
            // listener, which reads this flag.
            isRetry = true;
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.cancel();
            }
            // 0: create order, 1: unbind, 2: fast pay, 3: login again, 4: order already paid
            switch (actionCode) {
                case 1:
                    showLoadingDialog();
                    Api.releaseBanding(getActivity(),new OnReleaseBindListener());
                    break;
                case 2:
                    showLoadingDialog();
                    Api.payConfirm(getActivity(),new OnPayFastResultStatus());
                    break;
                case 3:
                    forwardLoginPager();
                    break;
                case 4:
                    LogCat.e("fq_log","清空资源");
                    Intent intent = new Intent("com.letv.pay.broadcast");
                    getActivity().sendBroadcast(intent);
                    break;
                case 0:
                    showLoadingDialog();
                    Api.createOrder(getActivity(),new OnResultListener());
                    break;
            }
            errorDialog.cancel();
        }
    }

    /**
     * Maps the fast-pay answer to a result page: "1" or "2" gives a success result (temp 0) on
     * page 4 and then runs the host callback, "3" opens page 5 with the order, and any other
     * non-empty status gives a failure result (temp 1) on page 4. An empty status only hides the
     * loading dialog.
     */
    private class OnPayFastResultStatus implements ApiTask.OnApiResult {
        @Override
        public void onSuccess(NetConfig.NetAction action, Object obj) {
            if (isAdded()) {
                hideLoadingDialog();
                // A null result becomes the string "null", which takes the failure branch.
                String status = String.valueOf(obj);
                if (!TextUtils.isEmpty(status)) {
                    PayActivity activity = (PayActivity) getActivity();
                    if ("1".equals(status) || "2".equals(status)) {
                        ResultStatus resultStatus = new ResultStatus();
                        resultStatus.temp = 0;
                        resultStatus.appName = productEntity.productName;
                        resultStatus.pay = productEntity.price;
                        resultStatus.index = index;
                        LogCat.e("log", "OnPayFastResultStatus onSuccess");
                        activity.switchFragment(4, null, resultStatus);
                        doCallback();
                    } else if ("3".equals(status)) {
                        activity.switchFragment(5, productEntity, null);
                    } else {
                        ResultStatus resultStatus = new ResultStatus();
                        resultStatus.temp = 1;
                        resultStatus.reason = "";
                        resultStatus.index = productEntity.index;
                        LogCat.e("log", "OnPayFastResultStatus onSuccess");
                        activity.switchFragment(4, productEntity, resultStatus);
                    }
                }

            }

        }

        @Override
        public void onError(NetConfig.NetAction action, HttpError httpError) {
            LogCat.e("log", "OnPayFastResultStatus onError");
            if (isAdded()) {
                hideLoadingDialog();
                // A network error also opens the failure page, showing the error's message as the
                // reason.
                ResultStatus resultStatus = new ResultStatus();
                resultStatus.temp = 1;
                resultStatus.reason = httpError.message;
                resultStatus.index = productEntity.index;
                PayActivity activity = (PayActivity) getActivity();
                activity.switchFragment(4, productEntity, resultStatus);
            }


        }
    }

    /**
     * Forwards create-order answers: a non-null order goes to paySuccess only while the fragment
     * is attached, and a null order is ignored. Errors go to doError, which checks attachment
     * itself.
     */
    private class OnResultListener implements ApiTask.OnApiResult {
        @Override
        public void onSuccess(NetConfig.NetAction action, Object obj) {
            if (isAdded()) {
                if (obj != null) {
                    paySuccess(obj);
                }
            }
        }

        @Override
        public void onError(NetConfig.NetAction action, HttpError httpError) {

            doError(httpError);
        }
    }

    private class OnUnbindClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 解绑 接口请求
            if (unbindDialog != null) {
                requestUnbindApi();
            }
        }
    }

    /**
     * Reports a completed fast payment to the host. The pay callback index takes priority, and the
     * account query index is used only when no pay index is stored; -1 (the default when a key is
     * missing) means none. A callback that cannot be found for the stored index is skipped.
     */
    private void doCallback() {

        long indexPay = sharePreference.getLong("pay_come_in_temp",-1);
        long indexAccount = sharePreference.getLong("ACCOUNT_COME_IN_TEMP",-1);
        LePay.Callback callback;
        if (indexPay != -1){
             callback = CallbackIndex.getPayCallback(indexPay);
            OrderResult orderResult = new OrderResult();
            // Both result types carry the order id and the create time formatted in paySuccess,
            // and both set isPayByLakala to false.
            orderResult.letvOrderId = productEntity.letvOrderID;
            orderResult.orederCreateTime = productEntity.createTime;
            orderResult.isPayByLakala = false;
            if (callback != null){
                callback.onResult(orderResult);
            }
        }else if (indexAccount != -1){
            callback = CallbackIndex.getQueryCallbacks(indexAccount);
            AccountCallback accountCallback = new AccountCallback();
            accountCallback.letvOrderId = productEntity.letvOrderID;
            accountCallback.orederCreateTime = productEntity.createTime;
            accountCallback.isPayByLakala = false;
            if (callback != null){
                callback.onResult(accountCallback);
            }
        }
    }
}

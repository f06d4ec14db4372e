/*
 * Fetches the user's signing record and lets the user cancel it. loadData sets the token and the
 * stored user name on the static p_getUserSignInfo fields, shows a loading dialog and calls
 * Api.getUserSignInfo. The unbind button opens a confirm dialog whose listener fills
 * p_releaseBanding and calls Api.releaseBanding. Both requests report to OnResultListener, which
 * hands off to doSuccess or doError; these branch on the NetAction to update the text, the button
 * and the dialogs. isLoaded lets the host tell whether a fetch has been started and not failed.
 */
package com.telledex.sdk.pay.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.GetUserSignInfo;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_getUserSignInfo;
import com.telledex.sdk.pay.network.config.p_releaseBanding;
import com.telledex.sdk.pay.utils.DialogUtil;

/**
 *描述：解除绑定信息
 */
public class UnbindingFragment extends BaseFragment {
    private TextView tvBankName;
    private TextView  tvUnbinding;
    private Dialog errorDialog;
    private Dialog loadingDialog;
    private Dialog unbindDialog;
    /**
     * Sign number from the last successful fetch, sent as signNo when unbinding; null until then.
     */
    private String signNum;
    /**
     * isLoaded is set when the request starts, and cleared again when it fails, so the tab loads
     * anew when it is shown next.
     */
    private boolean isLoaded;
    /**
     * Becomes true only in doSuccess after a getUserSignInfo result, and is read only in
     * bindEvent.
     */
    private boolean isGetUserSignInfo;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_unbinding;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        tvBankName = (TextView) contentView.findViewById(R.id.tv_bank_name);


        tvUnbinding = (TextView) contentView.findViewById(R.id.tv_unbind_bank);

    }

    /**
     * 初始时隐藏解除绑定按钮
     */
    @Override
    public void initParams() {
        // The unbind button stays hidden until a fetch returns a non-empty bank name.
        tvUnbinding.setVisibility(View.GONE);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        isLoaded = true;

        // Kept in a field so doSuccess and doError can cancel it when the reply arrives.
        loadingDialog = DialogUtil.showLoading(getActivity());

        //设置token、用户名
        p_getUserSignInfo.username.setValue(EasySharePreference.getInstance
                (getActivity()).getString("pay_user_name", null));
        p_getUserSignInfo.tv_token.setValue(Constants.TV_TOKEN);

        //信息的获取
        Api.getUserSignInfo(getActivity(), new OnResultListener());
    }

    @Override
    public void bindEvent() {

        //判断用户信息是否获取完成。
        if (isGetUserSignInfo) {
            Alert.get(getActivity()).shortToast("请先获取用户签约信息之后，在进行解约！");
        }

          //解除绑定点击事件
        tvUnbinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept so OnUnbindClickListener can dismiss it; its confirm button
                // starts the release request.
                unbindDialog = DialogUtil.showUnbindDialog(getActivity(), new OnUnbindClickListener());

            }
        });
    }


    /**
     * 显示支付宝信息、解除绑定按钮
     * @param bankName
     */
    private void showSignNo(String bankName) {
        tvBankName.setText(bankName);
        tvUnbinding.setVisibility(View.VISIBLE);
    }

    /**
     * 无绑定信息
     */
    private void showNotHasSignNo() {
        tvBankName.setText("您还没有已经绑定的银行卡！");
        tvUnbinding.setVisibility(View.GONE);
    }

    /**
     * 请求结果回调
     */
    private class OnResultListener implements ApiTask.OnApiResult {
        @Override
        public void onSuccess(NetConfig.NetAction action, Object result) {
            doSuccess(action, result);
        }

        @Override
        public void onError(NetConfig.NetAction action, HttpError httpError) {
            LogCat.e("log","getusersign_error");
            doError(action, httpError);
        }

    }

    /**
     * 成功，操作
     * @param action
     * @param result
     */
    private void doSuccess(NetConfig.NetAction action, Object result) {
        // Replies that arrive after the fragment is detached are dropped, since getActivity would
        // then be null.
        if (isAdded()) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            // A null result is turned into an error with a network message, so for a fetch the
            // retry dialog appears instead of a blank screen.
            if (result == null) {
                HttpError httpError = new HttpError();
                httpError.message = "网络访问失败，请检查网络！";
                doError(action, httpError);
                return;
            }
            if (action == NetConfig.NetAction.getUserSignInfo) {
                isGetUserSignInfo = true;
                if (result instanceof GetUserSignInfo) {
                    GetUserSignInfo entity = (GetUserSignInfo) result;
                    signNum = entity.getSignNo();
                    // The decision uses getBankName while the shown text uses getMobile. A record
                    // with a bank name shows the mobile after the label; an empty bank name shows
                    // the no-binding message.
                    String bankName = "支付宝账号：   "+ entity.getMobile();
                    if (TextUtils.isEmpty(entity.getBankName())) {
                        showNotHasSignNo();
                    } else {
                        showSignNo(bankName);
                    }
                }
            }else if (action == NetConfig.NetAction.releaseBanding) {
                // After unbinding, the view returns to the no-binding state; signNum keeps its old
                // value.
                Alert.get(getActivity()).shortToast("解约成功，请查收短信！");
                showNotHasSignNo();
            }
        }
    }

    /**
     * 失败
     * @param action
     * @param httpError
     */
    private void doError(NetConfig.NetAction action, HttpError httpError) {
        if (isAdded()) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
            // Only a failed fetch touches isLoaded and the retry dialog; a failed unbind just
            // shows a toast and leaves the button in place.
            if (action == NetConfig.NetAction.getUserSignInfo) {
                isLoaded = false;
                // The error dialog is built once and reshown later with this error's message.
                if (errorDialog == null) {
                    errorDialog = DialogUtil.showErrorMsgDialog(getActivity(), httpError.message,
                            new OnRetryListener(), new OnExitListener());
                } else {
                    ((TextView) errorDialog.findViewById(R.id.dialog_title)).setText(httpError.message);
                    errorDialog.show();
                }
            }else if (action == NetConfig.NetAction.releaseBanding) {
                Alert.get(getActivity()).shortToast("解约失败，请重试！");
            }
        }

    }

    /**
     * 重试
     */
    private class OnRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Retry reruns the whole fetch, setting isLoaded again and rebuilding the request
            // fields.
            loadData();
        }
    }

    /**
     * 退出
     */
    private class OnExitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Exit only closes the dialog; isLoaded stays false, so isLoaded() reports the fetch
            // as not done.
            errorDialog.dismiss();
        }
    }

    /**
     * 点击解约监听
     */
    private class OnUnbindClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a stored confirm dialog, the click does nothing.
            if (unbindDialog != null) {
                unbindDialog.dismiss();
                p_releaseBanding.tv_token.setValue(Constants.TV_TOKEN);
                // An absent stored name becomes "" here, whereas loadData passes null.
                p_releaseBanding.username.setValue(EasySharePreference.getInstance(getActivity()).getString("pay_user_name", ""));
                p_releaseBanding.signNo.setValue(signNum);
                loadingDialog = DialogUtil.showLoading(getActivity());
                // The reply comes back through a new OnResultListener and is routed by the
                // releaseBanding action.
                Api.releaseBanding(getActivity(),new OnResultListener ());
            }
        }
    }
}

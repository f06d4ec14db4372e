/*
 * Runs a phone-number sign-up on a ViewFlipper: flipper pages 0 to 2 ask for the phone number, the
 * SMS code and the password, and page 3 is treated as the finished page. The confirm button calls
 * doRegister, which reads the displayed page, fills static request-parameter holders and starts an
 * Api call with this fragment as the callback. onSuccess and onError then either advance the
 * flipper through showNext or show error text. Leaving the phone field runs a server check that
 * sets isRightPhone, and step 0 needs that flag. The temporary user id returned when a code is
 * requested is reused by verification and registration, and each code request starts a 90-second
 * resend countdown driven by a Timer and a Handler.
 */
package com.telledex.sdk.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.model.RegisterModel;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.P_CHECKPHONEEXIST;
import com.telledex.sdk.pay.network.config.P_GENSMSCODE;
import com.telledex.sdk.pay.network.config.P_REGISTER;
import com.telledex.sdk.pay.network.config.p_verifySMSCode;
import com.telledex.sdk.pay.ui.activity.LoginActivity;
import com.telledex.sdk.pay.utils.UIUtils;
import com.telledex.sdk.pay.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the confirm and cancel buttons, the result callback for every Api
 * call it starts, and the focus listener of the phone field.
 */
public class RegisterFragment extends BaseFragment implements
        View.OnClickListener, ApiTask.OnApiResult, View.OnFocusChangeListener {

    /**
     * The displayed child index selects which request doRegister builds and which action the
     * confirm button takes.
     */
    ViewFlipper mFlipper;

    EditText mExtPhone;

    EditText mExtSMSCode;

    EditText mExtPwd;

    TextView tvError;
    TextView tvErrorPwd;

    RadioGroup rgTabHost;

    TextView txtTipInfo;

    View mSuccessView;

    /**
     * mPhone is re-read from the phone field by both checkPhone and step 0, and is then sent with
     * every later request.
     */
    String mPhone, mPwd, mSMSCode;

    RegisterModel model;

    Dialog loadingDialog;

    private Button btnResend;

    /**
     * Set from the GENSMSCODE result and sent with both verification and registration. An empty
     * value is reported on the SMS page.
     */
    String tempUserId;

    private Timer timer;

    OnLoginFragHandlerListener onLoginFragHandlerListener;
    /**
     * True only while a resend request is pending. onSuccess uses it to stay on the SMS page, and
     * onError uses it to pick the SMS error view.
     */
    private boolean isResend;

    private TextView tvSMSError;

    public void setOnButtonClickListener(
            OnLoginFragHandlerListener onLoginFragHandlerListener) {
        this.onLoginFragHandlerListener = onLoginFragHandlerListener;
    }

    @Override
    public void onClick(View v) {

        // Only btn_sure and btn_cancel are registered with this listener, so the else branch
        // handles cancel by popping the back stack.
        if (v.getId() == R.id.btn_sure) {
            if (mFlipper.getDisplayedChild() != 3) {
                doRegister();
            } else {
                ((LoginActivity) getActivity()).showLoginFragment();
            }
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * An empty number is reported before the format check, so each call gives at most one toast.
     * Returns true only when Utils.isPhone accepts the number.
     */
    private boolean checkPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast.centerToast(getString(R.string.phone_check_empty), false);
        } else if (!Utils.isPhone(phone)) {
            toast.centerToast(getString(R.string.phone_check_invalid), false);
        } else {
            return true;
        }
        return false;
    }

    /**
     * The length limit is inclusive and applies after trimming: "abc12" (5 characters) shows the
     * invalid message, and "abc123" (6 characters) hides the inline error and passes.
     */
    private boolean checkPwdValid(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            toast.centerToast(getString(R.string.pwd_check_empty), false);
            tvErrorPwd.setVisibility(View.VISIBLE);
            tvErrorPwd.setText(getString(R.string.pwd_check_empty));
        } else if (pwd.length() >= 6 && pwd.length() <= 16) {
            tvErrorPwd.setVisibility(View.INVISIBLE);
            return true;
        } else {
            tvErrorPwd.setVisibility(View.VISIBLE);
            tvErrorPwd.setText(getString(R.string.pwd_check_invalid));
        }
        return false;
    }

    /**
     * Set just before showNext so that showNext knows which input to focus on the new page.
     */
    private int finishedStep;

    /**
     * 注册及相关操作
     */
    private void doRegister() {
        switch (mFlipper.getDisplayedChild()) {
            case 0:
                mPhone = mExtPhone.getText().toString().trim();
                // isRightPhone is set only by a successful CHECKPHONEEXIST result, so this step
                // does nothing until the field has lost focus and the server has confirmed the
                // number.
                if (isRightPhone) {
                    loadingDialog = UIUtils.showLoadingDialog(getActivity());
                    P_GENSMSCODE.PhoneNum.setValue(mPhone);
                    // A NameNotFoundException is only logged. The code request is still sent
                    // afterwards.
                    try {
                        P_GENSMSCODE.Model.setValue(Utils.getModel(getActivity()));
                        P_GENSMSCODE.Ccode.setValue(Utils.getCpid(getActivity()));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    Api.genSMScode(getActivity(), this);
                }
                break;
            case 1:
                // The code is checked only for emptiness here. Whether it is correct is decided by
                // the server reply in onSuccess.
                mSMSCode = mExtSMSCode.getText().toString().trim();
                tvSMSError.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(mSMSCode)) {
                    tvSMSError.setVisibility(View.VISIBLE);
                    tvSMSError.setText("请输入激活码");
                } else {
                    loadingDialog = UIUtils.showLoadingDialog(getActivity());
                    p_verifySMSCode.phoneNum.setValue(mPhone);
                    p_verifySMSCode.smsCode.setValue(mSMSCode);
                    p_verifySMSCode.tempUserID.setValue(tempUserId);
                    Api.verifySMSCode(getActivity(), this);
                }
                break;
            // Reached only after the code was accepted. Registration sends the password together
            // with the phone, code and temporary id gathered on the earlier pages.
            case 2:
                mPwd = mExtPwd.getText().toString().trim();
                boolean isPwdValid = checkPwdValid(mPwd);
                if (isPwdValid) {
                    loadingDialog = UIUtils.showLoadingDialog(getActivity());
                    P_REGISTER.Password.setValue(mPwd);
                    P_REGISTER.PhoneNum.setValue(mPhone);
                    P_REGISTER.SmsCode.setValue(mSMSCode);
                    P_REGISTER.TempUserID.setValue(tempUserId);
                    try {
                        P_REGISTER.Model.setValue(Utils.getModel(getActivity()));
                        P_REGISTER.Ccode.setValue(Utils.getCpid(getActivity()));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    Api.register(getActivity(), this);
                }
                break;
        }
    }

    @Override
    public void initViews() {

        mExtPhone = (EditText) contentView.findViewById(R.id.ext_phone);
        // Starting with focus in the phone field means that moving to another field fires
        // onFocusChange and the existence check.
        mExtPhone.requestFocus();
        mExtPwd = (EditText) contentView.findViewById(R.id.ext_pwd);
        mExtSMSCode = (EditText) contentView.findViewById(R.id.ext_smscode);
        mExtPhone.setOnFocusChangeListener(this);

        btnResend = (Button) contentView.findViewById(R.id.btn_resend);

        tvError = (TextView) contentView.findViewById(R.id.tv_error);
        tvErrorPwd = (TextView) contentView.findViewById(R.id.tv_error_pwd);
        mFlipper = (ViewFlipper) contentView.findViewById(R.id.view_flipper);
        // Confirm and cancel share onClick. The resend button gets its own listener in bindEvent.
        contentView.findViewById(R.id.btn_sure).setOnClickListener(this);
        rgTabHost = (RadioGroup) contentView.findViewById(R.id.rg_tab);

        txtTipInfo = (TextView) contentView.findViewById(R.id.txt_code);

        mSuccessView = contentView.findViewById(R.id.layout_success);

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        tvSMSError = (TextView) contentView.findViewById(R.id.tv_sms_error);

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no further ticks reach the button or the handler after the
        // fragment is destroyed.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void initParams() {

    }

    @Override
    public void bindEvent() {
        // 重新发送事件
        btnResend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the request so that both onSuccess and onError can tell a resend from
                // the first request.
                isResend = true;
                loadingDialog = UIUtils.showLoadingDialog(getActivity());
                P_GENSMSCODE.PhoneNum.setValue(mPhone);
                try {
                    P_GENSMSCODE.Model.setValue(Utils.getModel(getActivity()));
                    P_GENSMSCODE.Ccode.setValue(Utils.getCpid(getActivity()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Api.genSMScode(getActivity(), RegisterFragment.this);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onSuccess(NetConfig.NetAction action, Object obj) {
        // The loading dialog is closed for every result before the action is examined, so each
        // request's dialog is dismissed whatever the outcome.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        switch (action) {
            case GENSMSCODE:
                tempUserId = obj.toString();
                // The countdown is reset and restarted even when the returned id is empty.
                currentTime = 0;
                resendSMS();
                if (TextUtils.isEmpty(tempUserId)) {
                    tvSMSError.setText("手机信息获取失败，请返回重新填写手机号！");
                    tvSMSError.setVisibility(View.VISIBLE);
                } else {
                    txtTipInfo.setText(mPhone + "");
                    // A resend stays on the SMS page. The flag is cleared so that the next result
                    // is treated normally.
                    if (isResend) {
                        isResend = false;
                        break;
                    }
                    finishedStep = 0;
                    showNext();
                }
                break;
            case REGISTER:
                // Successful registration moves from the password page to page 3, where confirm
                // returns to login.
                model = (RegisterModel) obj;
                finishedStep = 1;
                showNext();
                break;
            case CHECKPHONEEXIST:
                String status = obj.toString();
                // Any status other than "true" is shown to the user as the error text itself. A
                // network failure reaches onError, which shows a timeout message.
                if ("true".equals(status)) {
                    isRightPhone = true;
                    tvError.setVisibility(View.INVISIBLE);
                } else {
                    tvError.setVisibility(View.VISIBLE);
                    isRightPhone = false;
                    tvError.setText(status);
                }
                break;
            case verifySMSCode:
                // The server answers "1" for an accepted code. Any other reply keeps the SMS page
                // and puts focus back on the code field.
                if ("1".equals(obj.toString())) {
                    finishedStep = 2;
                    showNext();
                    tvSMSError.setVisibility(View.INVISIBLE);
                } else {
                    tvSMSError.setVisibility(View.VISIBLE);
                    tvSMSError.setText("激活码错误");
                    mExtSMSCode.requestFocus();
                }
                break;
        }
    }

    /**
     * Milliseconds already counted down. The handler writes it and the timer thread reads it, so
     * it is volatile.
     */
    private volatile int currentTime;

    /**
     * Gate for step 0. The phone check sets it to true when the server answers "true", and sets it
     * to false on other answers or on a network failure.
     */
    boolean isRightPhone;

    /**
     * Cancels any earlier countdown so that only one timer ticks, clears the old code, then ticks
     * once a second starting immediately.
     */
    private void resendSMS() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        mExtSMSCode.setText(null);
        final MyHandler myHandler = new MyHandler();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // This runs on the timer thread. Clickability and focusability are changed through
                // post so that it happens on the button's UI thread.
                btnResend.post(new Runnable() {
                    public void run() {
                        btnResend.setClickable(false);
                        btnResend.setFocusable(false);
                    }
                });

                // Below 90000 ms each tick asks the handler to show the remaining seconds. Once
                // the handler has counted 90 ticks, message 2 re-enables the button and the timer
                // cancels itself.
                if (currentTime < 90000) {
                    Message message = new Message();
                    message.arg1 = 1;
                    myHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.arg1 = 2;
                    myHandler.sendMessage(message);
                    timer.cancel();
                }
            }

        }, 0, 1000);
    }

    /**
     * Created in resendSMS with no Looper argument, so it handles messages on the thread that
     * called resendSMS, which is why the timer task sends messages instead of touching the button
     * text itself.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                // The remaining seconds are shown before the elapsed time is increased: with
                // currentTime 0 the button shows "90", then shows "89" one tick later, and so on.
                btnResend.setText((90000 - currentTime) / 1000 + "");
                currentTime += 1000;
            } else if (msg.arg1 == 2) {
                // Undoes the posted setClickable(false) so that a new code can be requested.
                btnResend.setClickable(true);
                btnResend.setFocusable(true);
                btnResend.setText("重新发送");
            }
        }
    }

    /**
     * 选中下一个
     */
    private void showNext() {
        // The radio tabs have the same index as the flipper pages, so checking the child at the
        // new displayed index keeps the tab highlight on the current step.
        mFlipper.showNext();
        rgTabHost.check(rgTabHost.getChildAt(mFlipper.getDisplayedChild())
                .getId());
        LogCat.e("fq_log", "temp:" + finishedStep);
        // finishedStep records which step just finished: 0 for the code request, 1 for register, and 2 for
        // code verification. Focus moves to the next page's input. It is posted so that it runs
        // after the flipper has changed views.
        switch (finishedStep) {
            case 0:
                mExtPwd.post(new Runnable() {
                    public void run() {
                        mExtSMSCode.requestFocus();
                    }
                });
                break;
            case 2:
                mExtSMSCode.post(new Runnable() {
                    public void run() {
                        mExtPwd.requestFocus();
                    }
                });
                break;
        }
    }

    @Override
    public void onError(NetConfig.NetAction action, HttpError httpError) {
        // The dialog is cancelled before the action is examined, so it closes for every failed
        // request.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.cancel();
        switch (action) {
            // A failed GENSMSCODE request keeps the current page (phone entry, or the SMS code page
            // for a resend) and shows the failure there. The resend countdown is not started here.
            case GENSMSCODE:
                TextView error = isResend ? tvSMSError : tvError;
                isResend = false;
                error.setText("激活码发送失败，请重试！");
                error.setVisibility(View.VISIBLE);
                break;
            // A check that did not reach the server is shown as a timeout.
            case CHECKPHONEEXIST:
                // Other error codes from the check are ignored, which leaves isRightPhone and the
                // error text unchanged.
                if (httpError.statusCode == NetConfig.ErrorInfo.NETWORK.getErrorCode()) {
                    isRightPhone = false;
                    tvError.setText("网络超时，请检查您的网络！");
                    tvError.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // Only losing focus triggers the check. Gaining focus does nothing.
        if (!isFocus) {
            checkPhone();
        }
    }

    /**
     * The server is asked only after the local empty and format checks pass. A loading dialog
     * covers the request until onSuccess or onError closes it.
     */
    private void checkPhone() {
        mPhone = mExtPhone.getText().toString().trim();
        boolean isValid = checkPhoneValid(mPhone);
        if (isValid) {
            loadingDialog = UIUtils.showLoadingDialog(getActivity());
            P_CHECKPHONEEXIST.PhoneNum.setValue(mPhone);
            Api.checkPhoneExist(getActivity(), this);
        }

    }

    /**
     * Callback type stored by setOnButtonClickListener.
     */
    public interface OnLoginFragHandlerListener {
        void onLoginFraHandler(View v);
    }

}

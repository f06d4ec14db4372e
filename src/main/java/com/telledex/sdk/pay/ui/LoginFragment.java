/*
 * Collects a login name and password and sends them, together with the device model and channel
 * id, through Api.login, handling the answer itself as the OnApiResult. On success it saves the
 * remember choice, login name, nickname and user name, sets Constants.TV_TOKEN, and passes the
 * model to the callback chosen by the launching intent's "login" extra. It then sets result 101
 * and finishes the activity. A failed status shows a message chosen by error code. initViews fills
 * in the remembered name, and for one specific app key with a stored password it logs in
 * immediately.
 */
package com.telledex.sdk.pay.ui;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.base.LogCat;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.LePay;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.CallbackIndex;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.model.LoginModel;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.P_LOGIN;
import com.telledex.sdk.pay.utils.UIUtils;
import com.telledex.sdk.pay.utils.Utils;

public class LoginFragment extends BaseFragment implements View.OnClickListener, ApiTask.OnApiResult {

    EditText mExtUserName;
    EditText mExtPwd;
    Button mBtnCancel ;
    Button mBtnRegister;
    Button mBtnFoget;
    TextView mTvCheckUserName;
    TextView mTvCheckPwd;
    OnLoginFragHandlerListener onLoginFragHandlerListener;
    String loginName;
    String pwd;
    CheckBox cb;
    EasySharePreference easySharePreference;
    Dialog loadingDialog;
    /**
     * Holds the view that had focus when the fragment paused, so onResume can move focus back to a
     * button.
     */
    View focusView;
    /**
     * Read from the manifest meta-data key tvos_sdk_appkey. It stays null if the package lookup
     * fails.
     */
    private String letvId;
    private TextView tvError;

    public void initViews() {
        mExtUserName = (EditText) contentView.findViewById(R.id.ext_username);
        mExtPwd = (EditText) contentView.findViewById(R.id.ext_pwd);
        contentView.findViewById(R.id.btn_login).setOnClickListener(this);
        cb = (CheckBox) contentView.findViewById(R.id.chk_auto_login);
        // This default is replaced a few lines later by the saved IS_REMIND_USERNAME choice.
        cb.setChecked(true);
        // Adds the s_15 dimension to the left padding only, keeping the other three sides.
        cb.setPadding(cb.getPaddingLeft() + getResources().getDimensionPixelSize(R.dimen.s_15),
                cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
        contentView.findViewById(R.id.btn_login).setOnClickListener(this);

        mBtnRegister = (Button)contentView.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);
        mBtnCancel = (Button)contentView.findViewById(R.id.btn_cancel);
        tvError = (TextView) contentView.findViewById(R.id.tv_error);
        mBtnFoget = (Button)contentView.findViewById(R.id.btn_foget);
        mBtnFoget.setOnClickListener(this);

        easySharePreference = EasySharePreference.getInstance(getActivity());

        // Cancel finishes the whole host activity instead of going back to a previous fragment.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    getActivity().finish();
            }
        });

		/*
		 * 指定appkey的应用开启免登
		 */
        try {
            letvId = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("tvos_sdk_appkey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without an app key, the checkbox label becomes "remember user name".
        if (TextUtils.isEmpty(letvId)) {
            cb.setText("记住用户名");
        }

        loginName = easySharePreference.getString("pay_login_name", null);

        // Defaults to true when no choice has been saved yet.
        boolean isRemind = easySharePreference.getBoolean("IS_REMIND_USERNAME", true);
        cb.setChecked(isRemind);

        // Logs in automatically only when the app key equals this exact literal, the remember
        // choice is on, and both a name and a stored password exist. The return skips the plain
        // name fill-in below.
        if("YOUR_TVOS_SDK_APPKEY".equals(letvId) && isRemind){
            pwd = easySharePreference.getString("TV_STORE_PWD", null);

            LogCat.e("fq", "loginname:" + loginName);

            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(pwd))
            {
                mExtUserName.setText(loginName);
                mExtPwd.setText(pwd);
                doLogin();
                return;
            }
        }
        // Otherwise only the remembered name is filled in, and the password is left empty.
        if(isRemind && !TextUtils.isEmpty(loginName)){
            mExtUserName.setText(loginName);
        }
    }

    public void setEditTextFocus(){
            // The focus request is posted to the view's message queue, so it runs after the
            // current work on the UI thread.
            mExtUserName.post(new Runnable() {
                @Override
                public void run() {
                    mExtUserName.requestFocus();
                }
            });
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_login;
    }

    /**
     * 设置按钮的点击事件的回调
     *
     * @param onLoginFragHandlerListener
     */
    public void setOnLoginFragHandlerListener(OnLoginFragHandlerListener onLoginFragHandlerListener) {
        this.onLoginFragHandlerListener = onLoginFragHandlerListener;
    }

    //按钮的点击事件的回调接口
    public interface OnLoginFragHandlerListener {
        void onLoginFraHandler(View target);
    }
    @Override
    public void initParams() {

    }

    @Override
    public void bindEvent() {
    }


    @Override
    public void onClick(View v) {
        // Every button except login is forwarded to the listener. Login is handled here and is
        // never forwarded.
        if(onLoginFragHandlerListener != null && v.getId() != R.id.btn_login){
            onLoginFragHandlerListener.onLoginFraHandler(v);
        }
        if(v.getId() == R.id.btn_login){
            doLogin();
        }
    }

    private void doLogin() {
        tvError.setVisibility(View.GONE);
        // Both fields are trimmed. An empty name stops the flow before the password is even read,
        // and each empty field gets its own toast and no request.
        loginName = mExtUserName.getText().toString().trim();
        if(TextUtils.isEmpty(loginName)){
            toast.centerToast(getString(R.string.username_check),false);
        }else{
            pwd = mExtPwd.getText().toString().trim();
            if(TextUtils.isEmpty(pwd)){
                toast.centerToast(getString(R.string.pwd_check),false);
            }else{
                loadingDialog = UIUtils.showLoadingDialog(getActivity());
                // P_LOGIN holds static parameters, which Api.login reads, so they must be set
                // before the call.
                P_LOGIN.loginname.setValue(loginName);
                P_LOGIN.Password.setValue(pwd);
                // If the package lookup fails, Model and Ccode keep whatever values they held
                // before, and the login is still sent.
                try {
                    P_LOGIN.Model.setValue(Utils.getModel(getActivity()));
                    P_LOGIN.Ccode.setValue(Utils.getCpid(getActivity()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Api.login(getActivity(), this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a Button restores focus. Register gets its own button back, and any other Button,
        // such as login, moves focus to the forgot button.
        if(focusView != null && focusView instanceof Button){
            int id = focusView.getId();
            if(id == R.id.btn_register){
                setFocus2Button(mBtnRegister);
            }else {
                setFocus2Button(mBtnFoget);
            }
        }
    }

    private void setFocus2Button(Button button){
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.requestFocus();
    }
    @Override
    public void onPause() {
        // Captured before super.onPause, while the activity still reports the focused view.
        focusView = getActivity().getCurrentFocus();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the loading dialog from outliving the fragment when no answer ever
        // arrives.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(NetConfig.NetAction action, Object obj) {
        // A detached fragment ignores the answer entirely, including dismissing the dialog.
        if (!isAdded()) {
            return;
        }
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        if (obj == null) {
           toast.centerToast("登录失败", false);
            return;
        } else {
            LoginModel model = (LoginModel) obj;
            // Stores the password field's raw text, untrimmed, on the model handed to the
            // callback.
            model.setPwd(mExtPwd.getText().toString());
            LogCat.e("fq_log", "errorCode:" + model.getErrorCode());
            // Status "0" is a failed login. Codes 1002, 1003 and 1004 each set a message. Any
            // other code still makes tvError visible, and it keeps its previous text.
            if (model.getStatus().equals("0")) {
                int errorCode = Integer.parseInt(model.getErrorCode());
                LogCat.e("fq_log", "errorCode:" + errorCode);
                tvError.setVisibility(View.VISIBLE);
                switch (errorCode) {
                    case 1002:
                        tvError.setText("登录名或密码不正确");
                        break;
                    case 1003:
                        tvError.setText("用户已被管理员屏蔽");
                        break;
                    case 1004:
                        tvError.setText("用户邮箱尚未激活");
                        break;
                    default:
                        break;
                }
            } else {
                model.setLoginName(mExtUserName.getText().toString());
                boolean isRemind = cb.isChecked();
                model.setAutoLogin(isRemind);
                // The remember choice is saved on every successful login, so it decides what
                // initViews restores next time.
                easySharePreference.save("IS_REMIND_USERNAME",isRemind);
                easySharePreference.save("pay_login_name", mExtUserName.getText().toString());
                easySharePreference.save("pay_nink_name", model.getBean().getNickname());
                easySharePreference.save("pay_user_name", model.getBean().getUsername());
                // This global token, together with pay_user_name, is what ConsumeRecordFragment
                // needs before it sends any query.
                Constants.TV_TOKEN = model.getTv_token();

                LogCat.e("login", "username:" + model.getBean().getUsername());

                // The launching intent's "login" extra picks the callback, and -1 is used when the
                // extra is absent. A missing callback is skipped, and the activity still finishes.
                long index = activity.getIntent().getLongExtra("login", -1L);
                LePay.Callback callback = CallbackIndex.getLoginCallback(index);
                if (callback != null) {
                    callback.onResult(model);
                }
                activity.setResult(101);
                activity.finish();
            }
        }
    }

    @Override
    public void onError(NetConfig.NetAction action, HttpError httpError) {
        if (!isAdded()) {
            return;
        }
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        // Only a toast is shown on error. The entered fields stay as they are, so the user can
        // retry.
        Alert.get(getActivity()).shortToast("登录失败");
    }
}

/*
 * Collects a name, ID number, card number and phone, plus an expiry month and year for credit
 * cards, validates them and sends a bank-card binding request. initParams reads the order and card
 * type from the host activity's intent and, when both bank name and card type are present, adapts
 * the layout to debit or credit. On confirm, requestBindingApi fills the shared p_banding
 * constants and calls Api.banding. OnResultStatus then hands the returned sign number and mobile
 * to the activity, or turns the error code into a toast or a retry dialog. setFm must be called
 * before the date picker opens, because the picker is shown with that manager.
 */
package com.telledex.sdk.pay.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telledex.sdk.base.Alert;
import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.base.EasySharePreference;
import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.BandingBankInfo;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.entity.HttpError;
import com.telledex.sdk.pay.network.base.Api;
import com.telledex.sdk.pay.network.base.ApiTask;
import com.telledex.sdk.pay.network.config.NetConfig;
import com.telledex.sdk.pay.network.config.p_banding;
import com.telledex.sdk.pay.ui.activity.BankCardMsgActivity;
import com.telledex.sdk.pay.utils.DialogUtil;

public class BankCardMsgFragment extends BaseFragment  {
	public static final int RESULT_CODE = 100;
	private TextView tvBankName;
	private TextView tvBankSign;
	private LinearLayout linearAgree;
	private EditText etUserName;
	private EditText etUserId;
	private EditText etBankId;
	private EditText etPhoneNum;
	private EditText etEffectiveDate;
	private Button btnConfirm;
	private Button btnCancel;
	private String bankName;
	private String cardType; // 卡类型
	private FragmentManager fm;
	private TextView tvDate;
	/**
	 * Created once in initViews and reused, so its isAdded state tells whether the picker is
	 * already on screen.
	 */
	private DateSelectedFragment dateSelectedFragment;
	/**
	 * Set once a date has been picked; after that, focusing the date field no longer opens the
	 * picker on its own, though clicking it still does.
	 */
	private boolean isSelectDate;
	private LinearLayout linear; 
	private BandingBankInfo entity; // 网络请求的数据类
	private AlertDialog dialog; 
	private Dialog showSignFailDialog; //签约失败框
	/**
	 * Index 0 holds the year and index 1 the month, as the picker delivers them; both start null
	 * and are passed back to the picker as its hint.
	 */
	private String[] times = new String[2];
	private CreateOrder createOrder; // 持有跳转之前的CreateOrder数据类
	@Override
	public int getContentViewId() {
		return R.layout.view_bank_card_msg;
	}
	@Override
	public void initViews() {
		tvBankName = (TextView) contentView.findViewById(R.id.tv_bank_name);
		tvBankSign =  (TextView) contentView.findViewById(R.id.tv_bank_sign);
		linearAgree =  (LinearLayout) contentView.findViewById(R.id.linear_agree);
		etUserName = (EditText) contentView.findViewById(R.id.et_user_name);
		etUserId = (EditText) contentView.findViewById(R.id.et_user_id);
		etBankId = (EditText)contentView.findViewById(R.id.et_bank_card_id);
		etPhoneNum =(EditText) contentView.findViewById(R.id.et_phone_num);
		etEffectiveDate =(EditText) contentView.findViewById(R.id.et_effective_data);
		btnConfirm = (Button)contentView.findViewById(R.id.btn_confirm);
		btnCancel = (Button)contentView.findViewById(R.id.btn_cancel);
		tvDate = (TextView)contentView.findViewById(R.id.tv_effective_data_title);
		dateSelectedFragment = new DateSelectedFragment();
		linear = (LinearLayout) contentView.findViewById(R.id.linear_button);
		
	}
	@Override
	public void init(Bundle savedInstanceState) {
		
		
	}

	@Override
	public void initParams() {
		etUserName.requestFocus();
		Intent intent = getActivity().getIntent();
		// Assumes this extra is present: bankName is read from it on the next lines without a null
		// check.
		createOrder = (CreateOrder) intent.getSerializableExtra("INTENT_KEY_ONEKEYPAYACTIVITY_TO_BANKCARDMSGACTIVITY");
		cardType = intent.getStringExtra("INTENT_KEY_ONEKEYPAYACTIVITY_TEMP");
		bankName = createOrder.bankName;
		// If either the bank name or the card type is empty, the layout stays as inflated and the
		// date field keeps its keyboard input.
		if(TextUtils.isEmpty(bankName) || TextUtils.isEmpty(cardType)){}else{
			tvBankName.setText(bankName);
			etEffectiveDate.setInputType(InputType.TYPE_NULL); // 禁止键盘输入，日期通过选择框设置
			justCardType();
			linearAgree.setNextFocusDownId(btnConfirm.getId());
		}
		
	}
	@Override
	public void bindEvent() {
		OnBtnClickListener onClickListener = new OnBtnClickListener();
		linearAgree.setOnClickListener(onClickListener);
		etEffectiveDate.setOnClickListener(onClickListener);
		btnConfirm.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);
		etEffectiveDate.setOnFocusChangeListener(new OnEffectiveDateFocusChangedListener());
		// The picker returns year and month. The padded text spaces them out inside the field, and
		// isSelectDate stops the focus listener from reopening the picker.
		dateSelectedFragment.setOnGetDateTimeListener(new DateSelectedFragment.OnGetDateTimeListener() {
			
			@Override
			public void onGetDateTime(String[] yearMonth) {
				isSelectDate = true;
				times = yearMonth; 
				etEffectiveDate.setText("         "+times[0]+"           年          "+times[1]+"          月");
			}
		});
		
	}
	// 判断卡类型，判断标题
	private void justCardType() {
		// The nickname defaults to null when it is not stored, and is passed to the title in both
		// branches.
		EasySharePreference spf = EasySharePreference.getInstance(getActivity());
		String ninkName = spf.getString("pay_nink_name", null);
		// A debit card hides both the expiry field and its title. The button row is then
		// re-anchored below tv_zhifubao, so it does not leave a gap where the expiry field was.
		if(OneKeyPayFragment.FLAG_DEBITCARDS.equals(cardType)){
			tvBankSign.setText("储蓄卡");
			etEffectiveDate.setVisibility(View.GONE); // 隐藏有效日期
			BankCardMsgActivity parentActivity = (BankCardMsgActivity) getActivity();
			parentActivity.titileView.show(getString(R.string.card_onekeypay_temp), ninkName);
			tvDate.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.bank_card_msg_input_height));
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, R.id.tv_zhifubao); // 实现两个控件相对定位
			lp.topMargin = getResources().getDimensionPixelSize(R.dimen.s_30);
			linear.setLayoutParams(lp);
			
		}else{
			tvBankSign.setText("信用卡");
			etEffectiveDate.setVisibility(View.VISIBLE); // 显示有效日期
			BankCardMsgActivity parentActivity = (BankCardMsgActivity) getActivity();
			parentActivity.titileView.show(getString(R.string.card_onekeypay), ninkName);
			tvDate.setVisibility(View.VISIBLE);
		}
		
	}
	// 网络加载请求的对话框
	private void showLoadingDialog() {
		dialog = DialogUtil.showLoading(getActivity());
	}
	// 关闭加载的对话框
	private void hideLoadingDialog() {
		// The dialog is cancelled and dropped only while it is showing; a dialog that is already
		// hidden keeps its reference.
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.cancel();
				dialog = null;
			}
		}
	}
	// 网络请求banding接口
	private void requestBindingApi() {
		// These two values are written before validation, so they reach the shared constants even
		// when the checks below fail.
		p_banding.bankName.setValue(bankName);
		// 卡类型：1是储蓄卡，其他是信用卡
		p_banding.cardType.setValue(cardType); 
		
		if(checkEditText()){
			p_banding.bankCard.setValue(etBankId.getText().toString());
			p_banding.idCard.setValue(etUserId.getText().toString());
			p_banding.realName.setValue(etUserName.getText().toString());
			p_banding.mobile.setValue(etPhoneNum.getText().toString());
			// Expiry is sent only for credit cards; a debit request clears what an earlier credit
			// request left in the shared constants.
			if(!OneKeyPayFragment.FLAG_DEBITCARDS.equals(cardType)){
				p_banding.expireMonth.setValue(String.valueOf(times[1])); // 信用卡的月份
				p_banding.expireYear.setValue(String.valueOf(times[0])); // 有效日期的年
			} else {
				p_banding.expireMonth.setValue(null);
				p_banding.expireYear.setValue(null);
			}
			EasySharePreference sharePreference = EasySharePreference.getInstance(getActivity());
			// Falls back to an empty string when no user name is stored.
			p_banding.username.setValue(sharePreference.getString("pay_user_name", ""));
			p_banding.tv_token.setValue(Constants.TV_TOKEN);
			// Shown before the call and closed in both onSuccess and onError.
			showLoadingDialog();
			Api.banding(getActivity(), new OnResultStatus());
		}
	}
	// edittext 做输入校验
	private boolean checkEditText() {
		// Checks run in order, and the first failure shows a toast and returns false. Length
		// failures also clear the field and move focus to it, while empty fields are left as they
		// are. For example, a 17-character ID number fails the 15-or-18 rule and is cleared. Debit
		// cards pass without the expiry check.
		boolean isValid = false;
		if(TextUtils.isEmpty(etUserName.getText().toString())){
			Alert.get(getActivity()).shortToast("用户名不能为空");
		}else if(etUserName.getText().toString().length() < 2){
			Alert.get(getActivity()).shortToast("请输入至少两个中文字符的用户名");
			etUserName.setText(null);
			etUserName.requestFocus();
		}else if(TextUtils.isEmpty(etUserId.getText().toString())){
			Alert.get(getActivity()).shortToast("身份证号不能为空");
		}else if(!(etUserId.getText().toString().length() == 18 || etUserId.getText().toString().length() == 15)){
			Alert.get(getActivity()).shortToast("请输入正确的身份证号");
			etUserId.setText(null);
			etUserId.requestFocus();
		}else if(TextUtils.isEmpty(etBankId.getText().toString())){
			Alert.get(getActivity()).shortToast("银行卡号不能为空");
		}else if(etBankId.getText().toString().length() < 12){
			Alert.get(getActivity()).shortToast("请输入正确的银行卡号");
			etBankId.setText(null);
			etBankId.requestFocus();
		}else if(TextUtils.isEmpty(etPhoneNum.getText().toString())){
			Alert.get(getActivity()).shortToast("手机号不能为空");
		}else if(!(etPhoneNum.getText().toString().length() == 11)){
			Alert.get(getActivity()).shortToast("请输入正确的手机号");
			etPhoneNum.setText(null);
			etPhoneNum.requestFocus();
		}else if (OneKeyPayFragment.FLAG_DEBITCARDS.equals(cardType)){
			isValid = true;
		}else if(TextUtils.isEmpty(etEffectiveDate.getText().toString())){
			Alert.get(getActivity()).shortToast("有效日期不能为空");
		}else {
			isValid = true;
		}
		return isValid;
	}
	private class OnBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v == linearAgree){
				DialogUtil.showServiceAgreementsDialog(getActivity());
			} else if(v == etEffectiveDate){
				// The isAdded guard prevents showing the same fragment twice; the hint is set
				// after show so the picker opens on the last chosen date.
				if(!dateSelectedFragment.isAdded()){
					dateSelectedFragment.show(fm, null);
					dateSelectedFragment.setDateSelectHintTime(times);
				}
			} else if(v == btnConfirm){
				requestBindingApi();
			} else if (v == btnCancel){
				getActivity().onBackPressed();
			}
		}
	}
	
	// 网络请求的结果监听
	private class OnResultStatus implements ApiTask.OnApiResult {

		@Override
		public void onSuccess(NetConfig.NetAction action, Object obj) {
			// The callback can arrive after the fragment has left its activity; it then returns
			// without touching the views or the dialog.
			if(!isAdded()) return;
			hideLoadingDialog();
			// A null result closes the dialog and nothing else happens.
			if(obj != null){
				entity = (BandingBankInfo) obj;
				BankCardMsgActivity parentActivity = (BankCardMsgActivity) getActivity();
				// The returned sign number and mobile are copied into the order carried in from
				// the previous screen, which the activity then passes to its next fragment.
				createOrder.signNo = entity.signNo;
				createOrder.mobile = entity.mobile;
				parentActivity.changeFragment(createOrder);
			}
		}

		@Override
		public void onError(NetConfig.NetAction action, HttpError httpError) {
			if(!isAdded()) return;
			hideLoadingDialog();
			showErrorMessage(httpError.errorCode);
		}
		
	}
	private void showErrorMessage(String errorCode){
		String errorMsg = null;
		// An empty error code shows nothing at all.
		if(!TextUtils.isEmpty(errorCode)){
			if("VERIFY_FAIL_OF_CARD_NO".equals(errorCode)){
				errorMsg =  "请您输入正确的银行卡卡号。";
			} else if("VERIFY_FAIL_OF_REAL_NAME".equals(errorCode)){
				errorMsg = "请您输入您的真实姓名。";
			} else if("VERIFY_FAIL_OF_CERT_NO".equals(errorCode)){
				errorMsg = "请您输入正确的身份证号码。";
			} else if("VERIFY_FAIL_OF_MOBILE".equals(errorCode)){
				errorMsg = "请您输入在银行预留的手机号号码。";
			} else if("ILLEGAL_ARGUMENT".equals(errorCode)){
				errorMsg = "输入内容出错，请检查您输入的信息是否正确。";
			}else {
				// Any unrecognised code opens a confirm dialog. Its retry button resends the
				// request with the current field values and then closes the dialog.
				showSignFailDialog = DialogUtil.showConfirmDialog(getActivity(), "很抱歉，您的签约失败，请重新操作或者选择其他的支付方式。\n如需帮助，请联系示例网客服中心。", "重试", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						requestBindingApi();
						showSignFailDialog.cancel();
					}
				});
			}
			if (!TextUtils.isEmpty(errorMsg)) {
				Alert.get(getActivity()).shortToast(errorMsg);
			} 
		}
	}
	// 设置此fragment所用的fragmentmanager
	public void setFm(FragmentManager fm){
		this.fm = fm;
	}
	// 有效日期输入框获得焦点的监听
	private class OnEffectiveDateFocusChangedListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus opens the picker only until a date has been chosen.
			if(hasFocus){
				if(!isSelectDate)
					dateSelectedFragment.show(fm, null);
			}
		}
		
	}
	
}

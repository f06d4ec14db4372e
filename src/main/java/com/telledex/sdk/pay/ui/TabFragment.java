/*
 * Hosts an AccountBlockView tab bar whose titles come from the query_records_block string array.
 * Each selected position is forwarded to AccountActivity.switchFragment so the host can swap the
 * content shown.
 */
package com.telledex.sdk.pay.ui;

import android.os.Bundle;
import android.util.Log;

import com.telledex.sdk.base.BaseFragment;
import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.ui.activity.AccountActivity;
import com.telledex.sdk.pay.ui.widget.AccountBlockView;

/**
 *描述：标题切换
 */
public class TabFragment extends BaseFragment {

    /**
     * 自定义控件view
     */
    public AccountBlockView accountBlockView;


    @Override
    public int getContentViewId() {
        return R.layout.fragment_account;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        accountBlockView = (AccountBlockView) contentView.findViewById(R.id.view_block_select);
    }

    @Override
    public void bindEvent() {
        //回调，设置fragment改变
        accountBlockView.setOnBlockSelectedListener(new AccountBlockView.OnBlockSelectedListener() {

            @Override
            public void onBlockSelected(int position) {
                Log.e("log", "position:" + position);
                // The isAdded check skips the switch while the fragment is detached and
                // getActivity could be null; the cast requires an AccountActivity host.
                if (isAdded()) {
                    ((AccountActivity) getActivity()).switchFragment(position, null);
                }
            }
        });
    }

    //数组填充标题
    @Override
    public void initParams() {
        // initViews must have run first so that accountBlockView is set.
        accountBlockView.show(getActivity().getResources().getStringArray(R.array.query_records_block));
    }
}

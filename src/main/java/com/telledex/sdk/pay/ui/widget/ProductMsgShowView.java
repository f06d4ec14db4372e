/*
 * Inflates the product detail layout into itself and shows one order's product name, type, price,
 * order id and creation time. show() fills these fields from the order. For a null order it only
 * logs and shows a toast, leaving any earlier text in place.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telledex.sdk.pay.R;
import com.telledex.sdk.pay.entity.CreateOrder;
import com.telledex.sdk.pay.utils.DialogUtil;

public class ProductMsgShowView extends RelativeLayout {
	private Context context;
	private TextView tvAppName;
    private TextView tvAppCategory;
    private TextView tvProductPrice;
    private TextView tvProductId;
    private TextView tvCreateTime;

    public ProductMsgShowView(Context context) {
    	this(context, null);
    }

    public ProductMsgShowView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the parent attaches the inflated views as children, so the findViewById
		// calls in initViews can find them.
		inflater.inflate(R.layout.fragment_product_detail, this);
		initViews();
    }

    private void initViews() {
        tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvAppCategory = (TextView) findViewById(R.id.tv_app_category);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvProductId = (TextView) findViewById(R.id.tv_product_id);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
    }

    public void show(CreateOrder entity) {
        if (entity == null) {
            Log.e("log", "商品信息获取失败！");
            DialogUtil.showShortToast(context, context.getString(R.string.product_msg_get_fail));
        } else {
            // Null string fields are shown as empty text.
            tvAppName.setText(entity.productName == null ? "" : entity.productName);
            tvAppCategory.setText(entity.productType == null ? "" : entity.productType);
            String price = "";
            // An empty or null price shows 0.00元. Otherwise the string is parsed as a float and
            // printed in Float's own format, so 10 shows 10.0元 and 12.5 shows 12.5元. A non-numeric
            // price makes parseFloat throw NumberFormatException.
            if (TextUtils.isEmpty(entity.price)) {
                price = "0.00元";
            } else {
                float p = Float.parseFloat(entity.price);
                price = p + "元";
            }
            tvProductPrice.setText(price);
            tvProductId.setText(entity.letvOrderID == null ? "" : entity.letvOrderID);
            tvCreateTime.setText(entity.createTime == null ? "" : entity.createTime);
        }
    }
}

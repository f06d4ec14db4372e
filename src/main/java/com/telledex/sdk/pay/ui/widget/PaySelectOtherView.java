/*
 * Builds a horizontal row of three payment-option cards and reports card clicks by position
 * through OnItemClickListener. Each card is inflated from the same item layout and filled with its
 * own icon and texts. show() must run first, because changePayType, changeBack and
 * requestFocuseByType all look up children by index. changePayType switches the first two cards to
 * a second pair of options and hides the third card. changeBack restores the first pair and shows
 * the third card again, and isChanged records which pair is on screen.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledex.sdk.pay.Constants;
import com.telledex.sdk.pay.R;

public class PaySelectOtherView extends LinearLayout {
	private Context context;
	/**
	 * Fixed pixel width given to every card, read once from dimens in the constructor.
	 */
	private int itemWidht;
	/**
	 * True after changePayType and false after changeBack; it starts false.
	 */
	private boolean isChanged;
	/**
	 * Receives (view, position) for card clicks; while it is null, clicks are ignored.
	 */
	private OnItemClickListener onItemClickListener;

	public PaySelectOtherView(Context context) {
		this(context, null);
	}

	public PaySelectOtherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		itemWidht = context.getResources().getDimensionPixelSize(R.dimen.pay_select_item_width);
	}

	public void show() {
		initView();
	}

	/**
	 * 根据支付方式 requestFocus 至对应项，并重置支付方式
	 */
	public void requestFocuseByType() {

		// The shared static Constants.typeOfPayment decides focus: -1 or 1 focuses the first card,
		// and any other value focuses the second. The third card is never chosen here. Both
		// branches reset the value to -1, so a later call with no new value set focuses the first
		// card.
		if (Constants.typeOfPayment == -1 || Constants.typeOfPayment == 1) {
			getChildAt(0).requestFocus();
			Constants.typeOfPayment = -1;
		} else {
			getChildAt(1).requestFocus();
			Constants.typeOfPayment = -1;
		}

	}

	private void initView() {
		// Each call appends three more children, so show() is meant to run once to keep the child
		// indices 0, 1 and 2 that the other methods read.
		for (int i = 0; i < 3; i++) {
			View item = LayoutInflater.from(context).inflate(R.layout.item_pay_select_other, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidht, LayoutParams.WRAP_CONTENT);
			// Only the first two cards get the right margin, so no gap follows the last card.
			if (i != 2) {
				layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.s_50);
			}
			// Copied into a final local so each click listener reports the position of its own
			// card.
			final int index = i;
			item.setLayoutParams(layoutParams);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, index);
					}
				}
			});
			ImageView ivBank = (ImageView) item.findViewById(R.id.iv_bank);
			TextView tvOneKey = (TextView) item.findViewById(R.id.tv_one_key_pay);
			TextView tvNoteOne = (TextView) item.findViewById(R.id.tv_note_one);
			TextView tvNoteTwo = (TextView) item.findViewById(R.id.tv_note_two);
			// Card 0 shows two note lines. Cards 1 and 2 hide the second line with INVISIBLE,
			// which keeps its space in the card's layout.
			switch (i) {
				case 0:
					ivBank.setBackgroundResource(R.drawable.pay_type_five);
					tvOneKey.setText(context.getString(R.string.credit_zhifubao));
					tvNoteOne.setText(context.getString(R.string.zhifubao_online));
					tvNoteTwo.setText(context.getString(R.string.not_need));
					break;
				case 1:
					ivBank.setBackgroundResource(R.drawable.pay_type_four);
					tvOneKey.setText(context.getString(R.string.ledian_title));
					tvNoteTwo.setVisibility(View.INVISIBLE);
					tvNoteOne.setText(context.getString(R.string.note_ledian));
					break;
				case 2:
					ivBank.setBackgroundResource(R.drawable.pay_type_one);
					tvOneKey.setText(context.getString(R.string.lakala_pay));
					tvNoteTwo.setVisibility(View.INVISIBLE);
					tvNoteOne.setText(context.getString(R.string.note_leka));
					break;
				case 3:
					ivBank.setBackgroundResource(R.drawable.pay_type_one);
					tvOneKey.setText(context.getString(R.string.lakala_pay));
					tvNoteTwo.setVisibility(View.INVISIBLE);
					tvNoteOne.setText(context.getString(R.string.note_leka));
					break;
			}

			this.addView(item);
		}
	}

	public boolean isChanged() {
		return isChanged;
	}

	/**
	 * Restores the first two cards to the content show() gave them and makes the third card
	 * visible again. It must follow show(), since it reads children 0, 1 and 2.
	 */
	public void changeBack() {
		View view1 = this.getChildAt(0);
		ImageView ivBank1 = (ImageView) view1.findViewById(R.id.iv_bank);
		TextView tvOneKey1 = (TextView) view1.findViewById(R.id.tv_one_key_pay);
		TextView tvNoteOne1 = (TextView) view1.findViewById(R.id.tv_note_one);
		TextView tvNoteTwo1 = (TextView) view1.findViewById(R.id.tv_note_two);
		ivBank1.setBackgroundResource(R.drawable.pay_type_five);
		tvOneKey1.setText(context.getString(R.string.credit_zhifubao));
		tvNoteOne1.setText(context.getString(R.string.zhifubao_online));
		tvNoteTwo1.setText(context.getString(R.string.not_need));

		View view2 = this.getChildAt(1);
		ImageView ivBank2 = (ImageView) view2.findViewById(R.id.iv_bank);
		TextView tvOneKey2 = (TextView) view2.findViewById(R.id.tv_one_key_pay);
		TextView tvNoteOne2 = (TextView) view2.findViewById(R.id.tv_note_one);
		TextView tvNoteTwo2 = (TextView) view2.findViewById(R.id.tv_note_two);

		ivBank2.setBackgroundResource(R.drawable.pay_type_four);
		tvOneKey2.setText(context.getString(R.string.ledian_title));
		// changePayType makes this line visible, so it is hidden again here to match card 1 as
		// show() built it.
		tvNoteTwo2.setVisibility(View.INVISIBLE);
		tvNoteOne2.setText(context.getString(R.string.note_ledian));

		// Listeners are reattached with the same positions 0 and 1, so callers get the same
		// indices in both modes.
		view1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, 0);
				}
			}
		});

		view2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, 1);
				}
			}
		});
		this.getChildAt(2).setVisibility(View.VISIBLE);
		isChanged = false;
	}

	/**
	 * Switches the first two cards to the second pair of options and sets isChanged to true. Like
	 * changeBack, it needs the three children created by show().
	 */
	public void changePayType() {
		View view1 = this.getChildAt(0);
		ImageView ivBank1 = (ImageView) view1.findViewById(R.id.iv_bank);
		TextView tvOneKey1 = (TextView) view1.findViewById(R.id.tv_one_key_pay);
		TextView tvNoteOne1 = (TextView) view1.findViewById(R.id.tv_note_one);
		TextView tvNoteTwo1 = (TextView) view1.findViewById(R.id.tv_note_two);
		ivBank1.setBackgroundResource(R.drawable.pay_type_two);
		tvOneKey1.setText(context.getString(R.string.credit_card));
		tvNoteOne1.setText(context.getString(R.string.credit_card_online));
		tvNoteTwo1.setText(context.getString(R.string.not_need));

		View view2 = this.getChildAt(1);
		ImageView ivBank2 = (ImageView) view2.findViewById(R.id.iv_bank);
		TextView tvOneKey2 = (TextView) view2.findViewById(R.id.tv_one_key_pay);
		TextView tvNoteOne2 = (TextView) view2.findViewById(R.id.tv_note_one);
		TextView tvNoteTwo2 = (TextView) view2.findViewById(R.id.tv_note_two);

		ivBank2.setBackgroundResource(R.drawable.pay_type_three);

		tvOneKey2.setText(context.getString(R.string.bank_card_note));
		tvNoteOne2.setText(context.getString(R.string.pay_card_online));
		// Card 1 hid this line in show(), so it is made visible before its text is set.
		tvNoteTwo2.setVisibility(View.VISIBLE);
		tvNoteTwo2.setText(context.getString(R.string.not_need));

		view1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, 0);
				}
			}
		});

		view2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, 1);
				}
			}
		});
		this.requestLayout();
		// GONE, unlike the INVISIBLE used for note lines, also removes the third card's width from
		// the row. Click positions 0 and 1 stay the same.
		this.getChildAt(2).setVisibility(View.GONE);
		isChanged = true;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}

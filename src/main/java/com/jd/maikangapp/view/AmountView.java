/*
 * Builds a "- amount +" quantity stepper from three bordered text cells laid out left to right.
 * The amount field is the shared state. onClick moves it one step within 1 to goods_storage, and
 * setGoods_storage only ever lowers it to a new, smaller storage. Both paths write the new value
 * into the middle cell and then call the listener, if one is set, so the shown text and the
 * callback always match the field.
 */
package com.jd.maikangapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity control "- amount +": the amount starts at 1, stays at 1 or more (0 when the storage is 0) and at most the
 * storage set by setGoods_storage, and each change is reported to the OnAmountChangeListener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

	private int amount = 1;
	/**
	 * Starts at 1, equal to amount, so "+" does nothing until setGoods_storage raises it.
	 */
	private int goods_storage = 1;
	private OnAmountChangeListener mListener;
	private TextView btnDecrease;
	private TextView tvAmount;
	private TextView btnIncrease;

	public AmountView(Context context) {
		super(context);
		init(context);
	}

	public AmountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The cells are added in order, so "-" sits left and "+" right; only these two get click
	 * handling, and the middle cell only shows the amount.
	 */
	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnDecrease = addCell(context, "-");
		tvAmount = addCell(context, String.valueOf(amount));
		btnIncrease = addCell(context, "+");
		btnDecrease.setOnClickListener(this);
		btnIncrease.setOnClickListener(this);
	}

	private TextView addCell(Context context, String text) {
		// 10dp is converted to pixels for the side padding, and half of it is used above and
		// below, for example 20px and 10px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(1, Color.parseColor("#B3B3B3"));
		TextView cell = new TextView(context);
		cell.setText(text);
		cell.setTextColor(Color.parseColor("#333333"));
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(pad, pad / 2, pad, pad / 2);
		cell.setBackground(border);
		addView(cell, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return cell;
	}

	/** 设置库存, the largest amount that can be chosen. */
	public void setGoods_storage(int goods_storage) {
		// The storage is stored first so that later "+" clicks use it. An amount of 5 with storage
		// 3 becomes 3 and is reported; storage 8 leaves 5 unchanged and reports nothing.
		this.goods_storage = goods_storage;
		if (amount > goods_storage) {
			amount = goods_storage;
			tvAmount.setText(String.valueOf(amount));
			if (mListener != null) {
				mListener.onAmountChange(this, amount);
			}
		}
	}

	public void setOnAmountChangeListener(OnAmountChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Cells are matched by identity against the views addCell returned. At amount 1, "-" falls
		// through to the return below, so the listener is only told of real changes.
		if (v == btnDecrease && amount > 1) {
			amount--;
		} else if (v == btnIncrease && amount < goods_storage) {
			amount++;
		} else {
			return;
		}
		tvAmount.setText(String.valueOf(amount));
		if (mListener != null) {
			mListener.onAmountChange(this, amount);
		}
	}

	/** 数量改变监听 */
	public interface OnAmountChangeListener {
		void onAmountChange(View view, int amount);
	}
}

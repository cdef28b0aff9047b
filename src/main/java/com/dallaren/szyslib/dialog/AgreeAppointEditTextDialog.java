/*
 * Lets the user confirm an appointment with a free-text note and a price no higher than orderFee.
 * The price starts at orderFee, and discountFee follows it in two ways: typing in price_et updates
 * it through a TextWatcher, and the top-right button opens AppointPriceDialog, whose chosen rate
 * is turned into a price and written back into price_et. The agree button hands discountFee and
 * the note field to the caller's MyCallBack, then closes the dialog.
 */
package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 同意预约时输入金额的dialog
 * 
 */
public class AgreeAppointEditTextDialog extends Dialog {

	public Activity activity;
	private ImageView agree_iv;
	private EditText agree_text_et;
	private EditText price_et;
	private ImageView top_right_img_btn;
	public MyCallBack myCallBack;
	
	
	/**
	 * orderFee is the upper limit for any price. discountFee is the price reported on agree, and
	 * it falls back to orderFee whenever the field is empty.
	 */
	private float orderFee;
	private float discountFee;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.agree_iv) {
				myCallBack.receiveData(discountFee);
				myCallBack.enterEditText(agree_text_et);
				AgreeAppointEditTextDialog.this.dismiss();
			}else{
				// Any other registered view, which is top_right_img_btn, opens the discount picker
				// instead of agreeing.
				new AppointPriceDialog(activity, new MyCallBack() {
					
					@Override
					public void receiveData(Object data) {
						
						int discountRat=Integer.parseInt(data.toString());
						// The US locale keeps the dot as decimal separator, so Float.parseFloat
						// below can read the formatted text back.
						DecimalFormat fnum = new  DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
						// The picker sends a rate of 0 to 10 tenths of the full price. With
						// orderFee 85 and rate 8, 85*8/10 gives 68, which is formatted as "68.00".
						String dd=fnum.format(orderFee*discountRat/10.0f);
						
						price_et.setText(dd);
						// setText already fires the watcher, which stores the same value; this
						// assignment keeps discountFee equal to the rounded text.
						discountFee = Float.parseFloat(dd);
					}
					
					@Override
					public void enterEditText(EditText editText) {
						
					}
				}).show();
			}
		}
	};

	public AgreeAppointEditTextDialog(Activity activity, MyCallBack myCallBack,float orderFee) {
		super(activity, R.style.MyDialogStyleBottomTwo);
		this.activity = activity;
		this.orderFee=orderFee;
		View view = View.inflate(activity, R.layout.dialog_agree_edit_text, null);
		setContentView(view);
		agree_text_et = (EditText) view.findViewById(R.id.agree_text_et);
		price_et = (EditText) this.findViewById(R.id.price_et);
		agree_iv = (ImageView) view.findViewById(R.id.agree_iv);
		top_right_img_btn = (ImageView) this.findViewById(R.id.top_right_img_btn);
		agree_iv.setOnClickListener(mOnClickListener);
		top_right_img_btn.setOnClickListener(mOnClickListener);
		this.myCallBack=myCallBack;
		
		discountFee=orderFee;
		setListener();
	}
	
	
	private void setListener() {
		price_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text resets the price to orderFee. Text that does not parse, such as a
				// lone ".", leaves the last price unchanged.
				if(!TextUtils.isEmpty(s)){
					float tempPrice;
					try {
						tempPrice = Float.parseFloat(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if(tempPrice>orderFee)
					{
						// Clearing the field runs this watcher again with empty text, so
						// discountFee returns to orderFee.
						price_et.setText("");
						MyLog.showToast(activity, "不能大于原价");
					}else{
						discountFee = tempPrice;
					}
				}else{
					discountFee = orderFee;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view in the dialog consumes closes it without calling back.
		dismiss();
		return true;
	}
}

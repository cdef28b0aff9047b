package com.dallaren.szyslib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.wheel.AbNumericWheelAdapter;
import com.dallaren.szyslib.wheel.AbStrUtil;
import com.dallaren.szyslib.wheel.AbStringWheelAdapter;
import com.dallaren.szyslib.wheel.AbWheelCallback;
import com.dallaren.szyslib.wheel.AbWheelView;

import java.util.List;

/**
 * 两个滚轮的选择框: 数量 (1 到 maxNum) 和单位, 如 "提前 3 天". 确定时回调两个滚轮的下标, 数量 = 下标 + 1.
 */
public class WheelTwoDialog {

	private final int valueTextSize = 22;
	private final int labelTextSize = 20;

	private int maxNum;
	private String prefix;
	private String title;
	private int index1;
	private String selected2;
	private List<String> units;

	private AbWheelView mWheelView1;
	private AbWheelView mWheelView2;

	private Activity activity;
	private AbWheelCallback abWheelCallback;

	/**
	 * Constructing the object builds and shows the dialog immediately.
	 * 
	 * @param maxNum 数量滚轮的最大值
	 * @param prefix 数量前面的文字, 如 "提前"
	 * @param title 标题
	 * @param index1 数量滚轮的初始下标
	 * @param selected2 初始单位; one not in units starts on the first unit
	 * @param units 单位滚轮的文字, 如 小时/天
	 */
	public WheelTwoDialog(int maxNum, String prefix, String title, int index1,
			String selected2, List<String> units, Activity activity,
			AbWheelCallback abWheelCallback) {
		super();
		this.maxNum = maxNum;
		this.prefix = prefix;
		this.title = title;
		this.index1 = index1;
		this.selected2 = selected2;
		this.units = units;
		this.activity = activity;
		this.abWheelCallback = abWheelCallback;
		initDialog();
	}

	private void initWheel(View view) {
		TextView prefixTv = (TextView) view.findViewById(R.id.wheel_two_prefix_tv);
		prefixTv.setText(prefix);

		mWheelView1 = (AbWheelView) view.findViewById(R.id.wheelView1);
		mWheelView2 = (AbWheelView) view.findViewById(R.id.wheelView2);

		mWheelView1.setAdapter(new AbNumericWheelAdapter(1, maxNum));
		mWheelView1.setCyclic(true);
		mWheelView1.setLabel("");
		mWheelView1.setCurrentItem(index1);
		setWheelStyle(mWheelView1);

		int length = 0;
		for (String unit : units) {
			length = Math.max(length, AbStrUtil.strLength(unit));
		}
		mWheelView2.setAdapter(new AbStringWheelAdapter(units, length));
		// Not cyclic, so indexOf's -1 for an unknown unit is ignored and the first unit stays.
		mWheelView2.setCyclic(false);
		mWheelView2.setLabel("");
		mWheelView2.setCurrentItem(units.indexOf(selected2));
		setWheelStyle(mWheelView2);
	}

	private void setWheelStyle(AbWheelView mWheelView) {
		// 设置样式
		mWheelView.setValueTextSize(valueTextSize);
		mWheelView.setLabelTextSize(labelTextSize);
		mWheelView.setLabelTextColor(0x80000000);
		mWheelView.setCenterSelectDrawable(activity.getResources().getDrawable(
				R.drawable.wheel_select_bg));
	}

	private void initDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

		View view = View.inflate(activity, R.layout.choose_two_view, null);

		dialog.setView(view);
		dialog.setTitle(title);
		dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The third value is unused and always 0.
				abWheelCallback.wheelCallback(mWheelView1.getCurrentItem(),
						mWheelView2.getCurrentItem(), 0);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		initWheel(view);
		dialog.show();
	}

}

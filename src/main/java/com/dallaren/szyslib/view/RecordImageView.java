/*
 * LinearLayout that inflates record_image_view into itself, shows the given string in its text
 * view, and can hide that text and two images.
 */
package com.dallaren.szyslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

public class RecordImageView extends LinearLayout {
	private TextView tv;
	private ImageView img;
	private ImageView line;
	private TextView record_bg_tv;
	private String data;

	/**
	 * Only this constructor inflates the layout and looks up the child views. setVisible therefore
	 * depends on a view built this way.
	 */
	public RecordImageView(Context context, String data) {
		super(context);
		this.data = data;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.record_image_view, this);
		record_bg_tv = (TextView) this.findViewById(R.id.record_bg_tv);
		img = (ImageView) this.findViewById(R.id.record_bg_line_img);
		line = (ImageView) this.findViewById(R.id.record_bg_line);
		record_bg_tv.setText(data);

	}

	public RecordImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public RecordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Despite its name, this sets the text and both images to GONE, so they are hidden and take up
	 * no layout space.
	 */
	public void setVisible() {
		record_bg_tv.setVisibility(View.GONE);
		img.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}
}

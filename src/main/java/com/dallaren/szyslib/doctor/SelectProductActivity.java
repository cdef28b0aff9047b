/*
 * Lists the doctor's fee products and lets one be picked, or lets a new integer amount be added.
 * init() uses the list cached under PRODUCT_LIST, or fetches it with request code 1. A footer
 * opens a number dialog, posts the amount with code 2, and on success fetches the list again.
 * setupView() must run before init(), because init() uses footView and listview.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.SelectStringAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Product;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectProductActivity extends BaseActivity {
	private XListView listview;
	private SelectStringAdapter adapter;
	private List<Product> products;
	private List<String> itmes;
	private String productName;
	private View footView;
	private View top_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_mian);
		setupView();
		init();
		setListener();
	}

	/**
	 * 获取加号费用列表
	 */
	private void getProductListByDoctor() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_PRODUCT_LIST_BYDOCTOR, 1, "GET");
		// Products are fetched for the signed-in doctor with serviceId 1, in ascending order.
		String data = "doctorId=" + Constant.USERID + "&serviceId=1&orderType=asc";
		task.getData(data);
	}

	/**
	 * 添加医生加号费用
	 */
	private void addProductByDoctor(String price) {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.ADD_PRODUCT_BYDOCTOR, 2, "POST");
		String[] keys = new String[] { "doctorId", "serviceId", "tariffSetType", "price" };
		// The values are strings matched by position to the keys above, and ParseJsonOut turns the
		// pairs into the JSON body.
		String[] values = new String[] { Constant.USERID + "", "1", "2", price };
		String data = ParseJsonOut.parsJson(keys, values);
		task.getData(data, true);
	}

	@Override
	public void succes(int what, String result) {
		switch (what) {
		case 1:
			products.clear();
			// The footer for adding an amount appears only after a list has been loaded.
			footView.setVisibility(View.VISIBLE);
			products = ParseJson.parserData(result, Product.class, "list");
			myApplication.cacheMap.put(PRODUCT_LIST, products);
			parseData();
			adapter.updateData(itmes);
			break;
		// An add succeeded, so the list is fetched again and the new amount shows up.
		case 2:
			getProductListByDoctor();
			break;

		default:
			break;
		}
	}

	private void parseData() {
		itmes.clear();
		if (products.size() > 0) {
			for (Product product : products) {

				itmes.add(product.getProductName());
			}

		}
	}

	@Override
	public void init() {
		itmes = new ArrayList<String>();
		productName = getIntent().getStringExtra("productName");
		products = (List<Product>) myApplication.cacheMap.get(PRODUCT_LIST);
		if (products == null) {
			products = new ArrayList<Product>();
			getProductListByDoctor();
		} else {
			parseData();
			// On the cached path no request is made, so the footer is shown here instead of in
			// succes().
			footView.setVisibility(View.VISIBLE);
		}
		adapter = new SelectStringAdapter(activity, itmes, productName);
		listview.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyUtils.MyWhetherEditText(activity, "新的金额", new MyCallBack() {

					@Override
					public void receiveData(Object data) {

					}

					@Override
					public void enterEditText(EditText editText) {
						String price = editText.getText().toString();
						try {
							// 只校验输入是否为整数
							Integer.parseInt(price);
							addProductByDoctor(price);
						} catch (Exception e) {
							t("请输入数字");
						}

					}
				}, "输入整数金额", InputType.TYPE_CLASS_NUMBER);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				i.putExtra("productName", (String) adapter.getItem(position - 1));
				// position minus 1 skips the header row. products and itmes share the same order,
				// so the index matches both.
				i.putExtra("productId", products.get(position - 1).getProductId());
				setResult(RESULT_OK, i);
				finish();

			}
		});

	}

	@Override
	public void setupView() {
		footView = View.inflate(activity, R.layout.item_product_foot, null);
		footView.setVisibility(View.GONE);
		listview = (XListView) findViewById(R.id.listview);
		top_view = findViewById(R.id.top_view);
		top_view.setVisibility(View.VISIBLE);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		// Added before init() calls setAdapter().
		listview.addFooterView(footView);
		setTitle("加号费用");

	}

}

/*
 * Lets a merchant add or edit the items of one service directory. The intent extras "id" and
 * "type" pick the mode; edit mode fetches the directory's items at once. Every request goes
 * through the shared httpClient with this activity as listener, and onResult tells replies apart
 * by comparing the returned url with the stored URLs. Items created in
 * BusinessAddDirectoryActivity come back under request code 101 and are appended, while code 102
 * reloads the list. The ok button sends an on-sale or off-sale request; a "100" reply broadcasts
 * "refreshBusiness" and closes the screen.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.DirectoryAdapter;
import com.aldarex.smartlife.adapter.ItemDeleteListener;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家服务 --添加或修改服务目录中的显示列表
 */
public class BusinessDirectoryOrEditList extends DialogBaseActivity implements
		View.OnClickListener, ItemDeleteListener, ResultListener {

	/** 控制添加还是编辑：add为添加，edit为编辑 */
	private String type = null;
	/** 获取网络服务请求的地址 */
	private String listUrl = null;
	/** 完成并上架url */
	private String onSaleUrl = null;
	/** 完成并下架url */
	private String disSaleUrl = null;
	/** 添加服务项url */
	private String newItemUrl = null;
	/** 编辑服务项url */
	private String editItemUrl = null;
	/** 删除某一服务项的url */
	String deleteUrl = null;
	/** 目录id */
	int id = 0;
	/** 被删除的位置 */
	private int deletePosition = 0;
	/** 取消，完成 */
	private TextView cancelText, okText;
	/** 标题 */
	private TextView titleText;
	/** 列表 */
	private ListView listView;
	/** listview & adapter 填充数据 */
	List<OrderInfo> items = new ArrayList<OrderInfo>();
	/**
	 * Adapter over items, with this activity as its delete listener, so delete taps arrive in
	 * onItemDelete.
	 */
	private DirectoryAdapter directoryAdapter;
	/** 添加 */
	private RelativeLayout addButton;
	/** 说明语句 */
	private TextView noticeText;
	/** 添加说明 */
	private RelativeLayout addLayout;
	/** 里面包含说明和添加按钮(listview没数据的时候显示) */
	private LinearLayout emptyNoticeLayout;

	/**
	 * 初始化view
	 */
	private void initViews() {
		cancelText = (TextView) findViewById(R.id.business_directory_cancel);
		okText = (TextView) findViewById(R.id.business_directory_ok);
		titleText = (TextView) findViewById(R.id.business_directory_toptext);
		addButton = (RelativeLayout) findViewById(R.id.business_directory_add);
		listView = (ListView) findViewById(R.id.business_directory_listview);

		emptyNoticeLayout = (LinearLayout) findViewById(R.id.business_common_noticeadd);
		noticeText = (TextView) findViewById(R.id.business_common_notice_text);
		addLayout = (RelativeLayout) findViewById(R.id.business_common_add);
		noticeText.setText("在本页，你可以服务添加具体产品（项目），也可以先跳过，在“服务管理”中完成产品的添加");
		// The empty notice starts hidden, and loadIntentData reveals it in add mode. addLayout is
		// INVISIBLE rather than GONE, so it still takes up its layout space.
		emptyNoticeLayout.setVisibility(View.GONE);
		addLayout.setVisibility(View.INVISIBLE);
		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);
		addButton.setOnClickListener(this);

	}

	/**
	 * 初始化listview数据
	 */
	private void initAdapter() {
		// The adapter shares the items list, so every change to items must be followed by
		// notifyDataSetChanged.
		directoryAdapter = new DirectoryAdapter(getApplicationContext(), items,
				this);
		listView.setAdapter(directoryAdapter);
		listView.setOnItemClickListener(new DirectoryItemClickListener(this));
	}

	/**
	 * 初始化Intent传入数据
	 */
	private void loadIntentData() {
		// Expects the extras "id" and "type". type must be non-null, because it is dereferenced
		// here and in onClick.
		id = getIntent().getExtras().getInt("id");
		type = getIntent().getExtras().getString("type");
		// 判断是否为添加,如果是添加,显示无数据添加信息,listview隐藏显示 ；编辑，无数据加载则直接获取数据显示
		if (type.equals("add")) {
			titleText.setText("添加目录");
			listView.setVisibility(View.GONE);
			emptyNoticeLayout.setVisibility(View.VISIBLE);
		} else if (type.equals("edit")) {
			titleText.setText("编辑目录");
			emptyNoticeLayout.setVisibility(View.GONE);
			// 获取服务目录下的服务项
			listUrl = getResources().getString(R.string.net_head_business)
					+ "/" + id + getResources().getString(R.string.net_item);
			// listUrl is the path prefix, then "/", then the id, then the item path. It is also
			// the key onResult uses to recognise this reply, so it is set before the request is
			// sent.
			httpClient.setListener(BusinessDirectoryOrEditList.this, listUrl);
			httpClient.addHeader(credentialType, credentialValue);
			httpClient.get(getApplicationContext(),listUrl);
			showLoading("正在获取，请稍后");
		}
	}

	/**
	 * 提交完成并上架数据
	 */
	private void submitOnSale() {
		// onSaleUrl is built in onCreate from the directory id. onResult matches the reply against
		// it and turns the returnCode into a toast.
		showLoading("正在提交，请稍后");
		httpClient.setListener(BusinessDirectoryOrEditList.this, onSaleUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(),onSaleUrl);
	}

	/**
	 * 提交完成并下架数据
	 */
	private void submitDisSale() {
		showLoading("正在提交，请稍后");
		httpClient.setListener(BusinessDirectoryOrEditList.this, disSaleUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(),disSaleUrl);
	}

	/**
	 * 删除服务项请求
	 * 
	 * @param position 被删除的位置
	 */
	void deleteItem(int position) {
		showLoading("正在删除,请稍后");
		httpClient.setListener(BusinessDirectoryOrEditList.this, deleteUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(),deleteUrl);
		// The row position is kept so that the success branch in onResult removes the right entry
		// once the server confirms. deleteUrl is both the target and the matching key.
		deletePosition = position;
	}

	/**
	 * 弹出提示对话框--确认删除
	 */
	@Override
	public void onItemDelete(final int position,int id) {
		// The positive button passes the row position and item id to
		// DirectoryDeleteDialogListener. The negative button only closes the dialog.
		new AlertDialog.Builder(BusinessDirectoryOrEditList.this)
				.setMessage("确定删除该产品")
				.setPositiveButton("确定",
						new DirectoryDeleteDialogListener(this,position,id))
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onResult(String data, String url) {
		dismissLoading();
		// A null reply means the network failed: only a toast is shown, and the list is left as it
		// was.
		if (data == null) {
			Logger.error("编辑修改返回时的列表数据", data);
			CustomToast.showToast(getApplicationContext(), "网络连接失败，请稍后再试");
		} else {

			if(url.equals(listUrl)){
				//编辑
				// listview数据填充
				try {
					JSONObject contentObject = new JSONObject(data);
					String result = contentObject.getString("returnCode");
					// Only returnCode "100" fills the list. Other codes add nothing and fall
					// through to the empty-list check below.
					if (result.equals("100")) {
						JSONArray array = contentObject.getJSONArray("content");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								int id = object.getInt("id");
								String name = object.getString("name");
								String price = object.getString("price");
								String img = object.getString("image");
								String unit = object.getString("unit");
								// A JSON null comes back from getString as the text "null". With a
								// real contrastPrice, OrderInfo gets contrastPrice third and price
								// last; otherwise it gets price third.
								if (object.getString("contrastPrice") != null
										&& !"null".equals(object.getString("contrastPrice"))) {
									String contrastPrice = object
											.getString("contrastPrice");
									items.add(new OrderInfo(id, name, contrastPrice,
											img, unit, price));
								} else {
									items.add(new OrderInfo(id, name, price, img,
											unit));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据解析失败");
				}

				// This also runs after a parse error, so a failed fetch that leaves the list empty
				// shows the empty notice.
				if (items.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyNoticeLayout.setVisibility(View.VISIBLE);

				} else {
					directoryAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}

			}
			url.equals(newItemUrl);
			if(url.equals(deleteUrl)){
				//编辑删除
				String result = null;
				try {
					JSONObject object = new JSONObject(data);
					result = object.getString("returnCode");

				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "删除未成功，请稍后再试");
				}

				// Only a "100" reply removes the row at deletePosition. When the last row goes,
				// the empty notice replaces the list.
				if ("100".equals(result)) {
					toastHelper.showCustomToastAt(getApplicationContext(), "删除成功", 0,
							Gravity.CENTER, 0, 0);
					items.remove(deletePosition);
					directoryAdapter.notifyDataSetChanged();
					if (items.size() == 0) {
						emptyNoticeLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}

				}

				
			}if(url.equals(onSaleUrl)||url.equals(disSaleUrl)){
				Logger.error("onsale", onSaleUrl);
				String result = null;
				try {
					JSONObject object = new JSONObject(data);
					result = object.getString("returnCode");

				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "操作失败，请稍后再试");
				}

				
				// Each known error code maps to its own toast. An unrecognised code, or a reply
				// that failed to parse, gets no message here.
				if("301".equals(result)){
					CustomToast.showToast(getApplicationContext(), "对不起，您的服务无效");
				}else if("302".equals(result)){
					CustomToast.showToast(getApplicationContext(), "对不起，您没有操作该服务的权限");
				}else if("303".equals(result)){
					CustomToast.showToast(getApplicationContext(), "对不起，您的而服务已经被管理员屏蔽");
				}else if("403".equals(result)){
					CustomToast.showToast(getApplicationContext(), "对不起，该服务已经被删除");
				}else if("305".equals(result)){
					CustomToast.showToast(getApplicationContext(), "对不起，请添加服务目录");
				}else if("100".equals(result)){
					CustomToast.showToast(getApplicationContext(), "操作成功");
					// After success, the "refreshBusiness" broadcast tells listening screens to
					// reload, and then this screen closes.
					Intent intent  =new Intent();
					intent.setAction("refreshBusiness");
					sendBroadcast(intent);
					finish();
				}
			}
		}
	}

	/**
	 * 回传信息处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. Code 101 is the add-item request started from
		// onClick.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				// 添加服务项成功后刷新列表
				if (data != null) {
					Bundle bundle = data.getExtras();
					String selectItemName = bundle.getString("name");
					String priceString = bundle.getString("price");
					String unit = bundle.getString("unit");
					String imgUrl = bundle.getString("image");
					int itemId = bundle.getInt("id");
					// Here a missing contrastPrice extra (null) selects the shorter OrderInfo
					// form, while the list parser tests for the text "null".
					if (bundle.getString("contrastPrice") != null) {
						String contrastPrice = bundle
								.getString("contrastPrice");
						items.add(new OrderInfo(itemId, selectItemName,
								contrastPrice, imgUrl, unit, priceString));

					} else {
						items.add(new OrderInfo(itemId, selectItemName,
								priceString, imgUrl, unit));
					}
					directoryAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					emptyNoticeLayout.setVisibility(View.GONE);
				}
			}
			// 编辑服务项后返回修改列表
			else if(requestCode==102){
				// Code 102 clears the list and fetches it again. The new rows arrive later in
				// onResult, which redraws the list or shows the empty notice.
				items.clear();
				listUrl = getResources().getString(R.string.net_head_business)
						+ "/" + id + getResources().getString(R.string.net_item);
				httpClient.setListener(BusinessDirectoryOrEditList.this, listUrl);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.get(getApplicationContext(),listUrl);
				showLoading("正在获取，请稍后");
				directoryAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				emptyNoticeLayout.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_directory_neworedit);
		initViews();
		initAdapter();
		loadIntentData();

		// These URLs are built after loadIntentData has set id, e.g. id 7 gives the business
		// prefix, then "/7", then the action path.
		newItemUrl = getResources().getString(R.string.net_head_business) + "/"
				+ id + getResources().getString(R.string.net_business_newItem);
		editItemUrl = getResources().getString(R.string.net_head_business)
				+ "/" + id + getResources().getString(R.string.net_business_editItem);
		onSaleUrl = getResources().getString(R.string.net_head_business) + "/"
				+ id + getResources().getString(R.string.net_onsale);
		disSaleUrl = getResources().getString(R.string.net_head_business) + "/"
				+ id + getResources().getString(R.string.net_disSale);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 按下手机返回键时的处理
	 */
	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}

	
	/**
	 * View点击处理
	 */
	@Override
	public void onClick(View view) {
		// 顶部取消
		if (view == cancelText) {
			finish();
		}
		// 顶部完成
		if (view == okText) {
			// In edit mode an empty list sends off-sale and a non-empty one sends on-sale. Add
			// mode sends on-sale only when items exist; otherwise it just closes.
			if (type.equals("edit")) {
				// 编辑时，没有数据提交下架，否则提交上架
				if (items.size() == 0) {
					submitDisSale();
				} else {
					submitOnSale();
					CustomToast.showToast(getApplicationContext(), "操作成功");
				}
			}
			if (type.equals("add")) {
				// 添加时完成提交的是上架的
				// items数量大于0说明有数据
				if (items.size() > 0) {
					submitOnSale();
				} else {
					CustomToast.showToast(getApplicationContext(), "操作成功");
					finish();
				}
			}

		}
		// 添加
		if (view == addButton) {
			// Passes the directory id to the add screen. Its result comes back to onActivityResult
			// under code 101.
			Intent intent = new Intent(this, BusinessAddDirectoryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			
			intent.putExtras(bundle);
			startActivityForResult(intent, 101);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

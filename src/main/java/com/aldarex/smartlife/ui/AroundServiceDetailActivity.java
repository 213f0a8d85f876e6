/*
 * Lists service shops of one type near the user's community in a pull-to-refresh, load-more list.
 * onCreate builds the list URL, reads the type from the intent and the location from preferences,
 * then asks for page 0. Refresh and load-more each change the page counter and set one of two
 * flags, and each refuses to start while the other is running. Every reply comes back through
 * onResult, which tells requests apart by URL and sends list replies to parseShops. parseShops
 * adds ShopItems to shopList, empties it on a refresh, clears both flags and switches between the
 * list and the empty-state panel.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ShopItem;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//常用菜单（家政服务、丧葬礼仪等）
public class AroundServiceDetailActivity extends DialogBaseActivity implements ResultListener,XListViewListener{

	String phoneUrl;

	private TextView serviceNameText;
	private TextView noDataText;
	private RelativeLayout noDataLayout;


	/**
	 * Rows build up across pages and are removed only when a refresh reply arrives.
	 */
	List shopList = new ArrayList();	//列表内容项的列表
	private ShopListAdapter adapter;	//商户列表的适配器
	private String shopType = null;
	private String listUrl = null;
	private String location = null;		//请求位置参数（小区）
	private boolean isRefreshing = false;	//是否正在刷新页面
	private boolean isLoadingMore = false;	//是否在加载更多数据
	/**
	 * Only the first failed load fills the empty-state panel; later failures show a toast instead.
	 */
	private boolean isFirstEmptyHint = true;	//第一次为空提示
	/**
	 * Zero-based page index, sent as page.page. It is reset to 0 on refresh and raised before each
	 * load-more request, so after page 0 the next load-more asks for 1.
	 */
	private int page = 0;
	/**
	 * Set from the hasNext field of each successful reply; while it is false, onLoadMore returns
	 * without a request.
	 */
	private boolean hasNext = true;
	private XListView listView;
	String tempUrl = null;

	public void initListView() {
		listView = (XListView) findViewById(R.id.aroundservicedetail_list);
		listView.setPullLoadEnable(true);	//加载更多
		adapter = new ShopListAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);		//禁用边缘颜色
		//时间显示
		String temp = getLastRefreshTime();
		String result = FormatUtils.formatRelativeTime(temp);
		listView.setRefreshTime(result);
	}

	@Override
	public void onResult(String data, String reqId) {
		dismissLoading();	
		// reqId is the URL that the listener was registered under, so replies are matched by
		// comparing with listUrl and phoneUrl; both pull indicators stop before parsing.
		if(reqId.equals(listUrl)){
			stopLoadingIndicators();
			 parseShops(data);
		}
		if(reqId.equals(phoneUrl)){
			if(data != null){
				Logger.error("拨打电话", data);
			}
		}
	} 

	@Override
	public void onLoadMore() {
		if (!hasNext) {
			stopLoadingIndicators();
			return;
		}
		if(isRefreshing){		//刷新的时候不加载
			stopLoadingIndicators();
			return;
		}

		isLoadingMore = true;	//正在加载更多
		// The page goes up before the request is sent.
		page ++;
		requestShops(location, page);
	}

	@Override
	public void onRefresh() {
		Logger.error("onrefresh", "~~~~~~~~``");

		if (isLoadingMore) {	//加载更多时不刷新
			stopLoadingIndicators();
			return;
		}

		isRefreshing = true;
		// Restarts from page 0; the old rows stay on screen until parseShops clears them when the
		// reply comes.
		page = 0;
		requestShops(location, page);
	}

	@Override
	public void onScrollStop() {
		String temp = getLastRefreshTime();
		String result = FormatUtils.formatRelativeTime(temp);
		listView.setRefreshTime(result);
	}

	/**
	 * Reads a saved time string from preferences under two resource keys; the default is now,
	 * formatted yyyy-MM-dd HH:mm:ss.
	 */
	private String getLastRefreshTime() {
		PreferenceHelper pref = PreferenceHelper.getInstance();
		Calendar calendar = Calendar.getInstance();
		String timesString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
		return pref.getString(getApplicationContext(), getResources().getString(R.string.Share_Time), getResources().getString(R.string.share_activitylist), timesString);
	}

	/**
	 * 停止加载更多和刷新
	 */
	private void stopLoadingIndicators() {
		listView.stopLoadMore(); //停止刷新
		listView.stopRefresh();
	}

	/**
	 * 请求商户信息
	 */
	private void requestShops(String location, int page) {
		// Shows a no-more toast, clears both flags and skips the request when there is no next
		// page during a load-more.
		if(!hasNext && isLoadingMore){
			CustomToast.showToast(getApplicationContext(), "没有更多了");
			stopLoadingIndicators();
			if(isRefreshing){
				isRefreshing = false;
			}
			if(isLoadingMore){
				isLoadingMore = false;
			}
			return;
		}

		RequestParams params = new RequestParams();
		params.put("type", shopType);
		params.put("location", location);
		params.put("page.page", page + "");

		// credentialType and credentialValue come from the base activity; the header is added only
		// when a type is set.
		if(credentialType != null)
			httpClient.addHeader(credentialType, credentialValue);

		// Registering under listUrl makes onResult receive listUrl as reqId for this reply.
		httpClient.setListener(this, listUrl);
		httpClient.postWithParams(this,listUrl,params);
	}

	/**解析商户列表并更新界面
	 */
	private void parseShops(String data) {
		// A null reply is a failed request: both flags clear so later pulls can start again.
		if(data == null){
			Logger.error("data=null", "``");
			isLoadingMore = false;
			isRefreshing = false;
			if(isFirstEmptyHint){	//第一次为空时显示
				noDataText.setText("附近暂时还没有相关服务");
				noDataText.setVisibility(View.VISIBLE);
				if(noDataLayout.getVisibility() == View.GONE)
					noDataLayout.setVisibility(View.VISIBLE);
				isFirstEmptyHint = false;
			} else {
				CustomToast.showToast(getApplicationContext(), "网络加载失败");
			}
		}else{
			Logger.error("dayta", data);
			if(isLoadingMore){
				isLoadingMore = false;	//加载更多状态	
			}
			// The old rows are cleared only here, when new data has arrived, and the refresh time
			// label updates.
			if(isRefreshing){			//刷新状态
				onScrollStop();
				shopList.clear();
				isRefreshing = false;
			}

			try {

				JSONObject object = new JSONObject(data);
				String returnCode = object.getString("returnCode");	
				// Code "100" means success; content holds hasNext and the result array of shops.
				if(returnCode.equals("100")){
					JSONObject shopObj = object.getJSONObject("content");
					JSONArray shopArray = null;
					hasNext = shopObj.getBoolean("hasNext");	//是否有下一页
					shopArray = shopObj.getJSONArray("result");
					for (int i = 0; i < shopArray.length(); i++) {
						// Each shop needs all five string fields; a missing one throws, jumps to
						// the catch and skips notifyDataSetChanged, while rows added earlier in
						// this page stay in shopList.
						JSONObject shop = (JSONObject) shopArray.opt(i);
						String name = shop.getString("name");
						String address = shop.getString("address");
						String distance = shop.getString("distance");
						String tele = shop.getString("telephone");
						String dailNum = shop.getString("dailNum");
						Logger.error("name", name);
						shopList.add(new ShopItem(name, address,
								distance, tele, dailNum));
					}

					//更新到UI
					adapter.notifyDataSetChanged();

					//更新未到达时更换背景
					if (shopList.size() > 0) {
						noDataLayout.setVisibility(View.GONE); 
						listView.setVisibility(View.VISIBLE);
					} else {
						// Shown when a successful reply leaves shopList empty, for example on page
						// 0 with an empty result array.
						noDataText.setText("未找到该类型的商户~");
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else{
					if(isFirstEmptyHint){
						noDataText.setText("网络加载失败，暂无数据");
						if(noDataLayout.getVisibility() == View.GONE)
							noDataLayout.setVisibility(View.VISIBLE);
						isFirstEmptyHint = false;
					} else {
						CustomToast.showToast(getApplicationContext(), "网络加载失败");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure shows the empty panel only when no rows have loaded yet.
				if(shopList.size() == 0){
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("未找到该类型的商户~");
					listView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initViews() {
		httpClient.setListener((ResultListener) this, listUrl);
		//设置标题
		serviceNameText = (TextView) findViewById(R.id.service_name);
		//设置空视图
		noDataText = (TextView) findViewById(R.id.nodata_text);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		// Hidden until a load fails or comes back empty.
		noDataLayout.setVisibility(View.GONE);	//先隐藏
		//返回
		findViewById(R.id.servicedetail_back).setOnClickListener(new ServiceDetailBackListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.aroundservicedetail);
		// Both URLs are the net_head resource followed by a path resource.
		listUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_newAround);
		phoneUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_Bodacishu);
		initViews();
		initListView();
		// onResult dismisses this loading dialog for every reply.
		showLoading("正在获取信息");
		//根据所选择的列表传送范围请求附近的列表
		shopType = getIntent().getExtras().getString("type");
		serviceNameText.setText(shopType);
		//获取小区位置
		PreferenceHelper pref = PreferenceHelper.getInstance();
		// The community location defaults to an empty string when none has been saved.
		location = pref.getString(getApplicationContext(),getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_communityLoc),"");
		Logger.error("loction", location + "``");
		requestShops(location, page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * Shows the list of services fetched from the url in the fragment's arguments, with both pull
 * gestures turned off in setupListView. loadPage posts without request parameters, and
 * ServiceListResponseHandler hands the body to onResult. When returnCode is "100", parseServices
 * reads the content array into items, which ServiceListAdapter2 displays and
 * ServiceItemClickListener reads on taps.
 */
package com.aldarex.smartlife.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ServiceListAdapter2;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ItemDetail;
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

@SuppressLint("ValidFragment")
public class ServiceListFragment extends BaseFragment implements
		ResultListener, XListViewListener {

	/**
	 * 服务列表
	 * 
	 */
	List<ItemDetail> items = new ArrayList<>();

	private View rootView;
	private XListView listView;

	private ProgressBar progressBar;
	private ServiceListAdapter2 adapter;
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	private boolean isFirstLoad = true;
	private int page = 0;
	private boolean hasNext = true;
	String url;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	/**
	 * The client exists from construction, so the null check in loadPage only matters if the field
	 * is cleared.
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	private ServiceListFragment cachedInstance;
	private String title;

	public ServiceListFragment() {
	}

	/**
	 * The url goes into the arguments because onCreateView reads it from there.
	 */
	public ServiceListFragment(String title, String url) {
		super();
		this.title = title;
		this.url = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	private void loadPage(int page) {

		if (hasNext == false && isLoadingMore) {
			CustomToast.showToast(getActivity(), "没有更多的服务了");
			stopRefreshing();
			if (isRefreshing) {
				isRefreshing = false;
			}
			if (isLoadingMore) {
				isLoadingMore = false;
			}

		} else {
			RequestParams params = new RequestParams();
			params.put("page.page", page + "");

			String cookie = PreferenceHelper.getInstance().getString(
					getActivity(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_USER_approve),
					null);
			// A stored user value wins over the app cookie file, and with neither, the header
			// keeps the credentialKey and credentialValue already held.
			if (cookie != null) {
				credentialKey = "UserCredentials";
				credentialValue = cookie;
			} else {
				if (fileStorage.fileExists("/smartlife/app/cookie.db")) {

					cookiePath = fileStorage.readFile(
							"/smartlife/app", "cookie.db");
					credentialKey = "AppCredentials";
					credentialValue = cookiePath;

				}

			}

			if (httpClient == null) {
				httpClient = new AsyncHttpClient();
			}
			httpClient.addHeader(credentialKey, credentialValue);
			httpClient.post(getActivity(), url, null,
					new ServiceListResponseHandler(this));

		}

	}

	/**
	 * Clears items only when a refresh is pending, then appends one ItemDetail per entry of the
	 * content array. An exception from a missing field stops parsing and keeps the entries already
	 * added. In that case the data-error message appears only if the list is still empty.
	 */
	private void parseServices(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray array = json.getJSONArray("content");
			if (isRefreshing) {
				if (items.size() != 0) {
					items.clear();
				}
				isRefreshing = false;

			}

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				int id = object.getInt("id");
				String name = object.getString("name");
				// Any recommendCount above 0 marks the service as recommended, e.g. 2 gives true
				// and 0 gives false.
				boolean hots = object.getInt("recommendCount") > 0 ? true
						: false;
				String reserveCount = object.getString("reserveCount");
				String appraiseCount = object.getString("appraiseCount");
				String distance = object.getString("distance");
				String model = object.getString("classifyName");
				boolean isCommunityItem = object.getBoolean("onSite");
				boolean isSelfOperating = object.getBoolean("privateService");
				JSONObject ownnerInfo = object.getJSONObject("owner");
				String logo = ownnerInfo.getString("logo");
				int merchantId = ownnerInfo.getInt("id");

				items.add(new ItemDetail(id, merchantId, isCommunityItem,
						isSelfOperating, false, model, name, reserveCount,
						appraiseCount, distance, logo, hots));
			}
			// The list is shown after every parse, and the no-data layout is then shown or hidden
			// by whether items is empty.
			progressBar.setVisibility(View.GONE);

			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();

			if (items.size() == 0) {
				if (noDataLayout.getVisibility() == View.GONE) {
					noDataLayout.setVisibility(View.VISIBLE);

				}
				noDataText.setText("还没有开通服务~");

			} else {
				noDataLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (items.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("数据异常");
			}

		}

	}

	private void stopRefreshing() {

		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private void initViews() {
		listView = (XListView) rootView
				.findViewById(R.id.common_activity_list);

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.activity_progress);
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.myrelease_nodata);
		noDataText = (TextView) rootView.findViewById(R.id.nodata_text);

		listView.setVisibility(View.GONE);
	}

	/**
	 * This reads the same preference key as ActivityListFragment2, so both show the time stored
	 * there. This class never writes it.
	 */
	private String getRequestTime() {
		String time;
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		time = format.format(calendar.getTime());
		return preferenceHelper.getString(getActivity(),
				getResources().getString(R.string.Share_Time),
				getResources().getString(R.string.share_activitylist), time);
	}

	@Override
	public void onRefresh() {

		// A refresh attempted during a load-more only stops the animations.
		if (isLoadingMore) {
			stopRefreshing();
			return;
		}
		isRefreshing = true;
		page = 0;
		loadPage(page);
	}

	@Override
	public void onResult(String result, String tag) {
		stopRefreshing();
		Logger.error("data", result + "--");

		// On failure the load-more flag is cleared but page is not stepped back. The
		// network-failure text is set only when the list is empty and the no-data layout was
		// hidden.
		if (result == null) {
			progressBar.setVisibility(View.GONE);
			if (isLoadingMore) {
				isLoadingMore = false;
			}
			if (items.size() == 0) {
				if (noDataLayout.getVisibility() == View.GONE) {
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("网络加载失败");
				}
				return;
			} else {
				return;
			}

		} else {
			if (isLoadingMore) {
				isLoadingMore = false;
			}

			try {
				JSONObject json = new JSONObject(result);
				String returnCode = json.getString("returnCode");
				// Any other returnCode parses nothing. It shows the no-service message only when
				// the list is empty and leaves the progress bar as it was.
				if (returnCode.equals("100")) {
					parseServices(result);
				} else {
					if (items.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						noDataText.setText("还没有开通服务~");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onLoadMore() {
		// A load-more attempted during a refresh only stops the animations.
		if (isRefreshing) {
			stopRefreshing();
			return;
		}
		isLoadingMore = true;
		page++;
		loadPage(page);

	}

	/**
	 * Creates a fragment with the given title and url on the first call and returns that same
	 * fragment on every later call. The title and url are stored on this caller.
	 */
	public ServiceListFragment obtainInstance(String title, String url) {

		this.title = title;
		this.url = url;
		if (cachedInstance != null) {
			return cachedInstance;
		} else {
			cachedInstance = new ServiceListFragment(title, url);
			return cachedInstance;
		}

	}

	@Override
	public void onScrollStop() {
		String time = getRequestTime();
		String relativeTime = FormatUtils.formatRelativeTime(time);
		listView.setRefreshTime(relativeTime);

	}

	public void setupListView() {
		// With both gestures off, the list loads only once, from onCreateView.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new ServiceListAdapter2(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		String time = getRequestTime();
		String relativeTime = FormatUtils.formatRelativeTime(time);
		listView.setRefreshTime(relativeTime);
		listView.setOnItemClickListener(new ServiceItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			// url is read here, before loadPage, because the value set by the constructor is lost
			// when the fragment is re-created.
			url = getArguments().getString("url");
			rootView = inflater.inflate(R.layout.activity_list, null);
			initViews();
			setupListView();
			loadPage(page);

		}

		// 缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}

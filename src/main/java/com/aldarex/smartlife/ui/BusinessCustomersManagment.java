/*
 * Shows a merchant's customer list, loaded page by page from the server. onCreate builds the views
 * and requests page 0. The XListView pull-to-refresh and load-more callbacks set the refreshing or
 * loadingMore flag and the page counter, then call requestPage. onResult stops the list animations
 * and undoes the page step when a request fails. It passes replies with returnCode "100" to
 * parseCustomers, which replaces or extends customers, turns load-more on or off, and shows or
 * hides the no-data view. page, both flags and customers are shared by all these callbacks.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商户中心--我的客户
 */
public class BusinessCustomersManagment extends DialogBaseActivity implements
        ResultListener, XListViewListener {

    /** 返回按钮 */
    private ImageView backButton;
    /** listview */
    private XListView listView;
    /** listviewAdapter */
    private CustomerListAdapter adapter;
    /** 当前请求页数 */
    private int page = 0;
    /** 是否有下一页 */
    private boolean hasNext = true;
    /** 是否在刷新 */
    private boolean refreshing = false;
    /** 是否加载更多 */
    private boolean loadingMore = false;
    /** 无数据显示 */
    private RelativeLayout noDataLayout;
    /**
     * Message text inside noDataLayout: the empty-list, bad-data or network-failure notice.
     */
    private TextView noDataText;
    /** 请求url */
    private String requestUrl = null;
    /** 图片加载配置 */
    DisplayImageOptions imageOptions;
    /** 全部数据列表 */
    List<CustomerItem> customers = new ArrayList<CustomerItem>();

    /**
     * 发起查询请求
     */
    private void requestPage(int page) {
        // The activity is registered as the callback for requestUrl before posting, so the reply
        // arrives in onResult. The page goes out as the form field "page.page", e.g. page 2 is
        // sent as "2".
        httpClient.setListener(BusinessCustomersManagment.this, requestUrl);
        httpClient.addHeader(credentialType, credentialValue);
        RequestParams params = new RequestParams("page.page", new StringBuilder(String.valueOf(page)).toString());
        httpClient.postWithParams(getApplicationContext(), requestUrl, params);
    }

    /**
     * 解析返回数据
     */
    private void parseCustomers(String response) {
        try {
            // "content" carries the paging fields pageSize and hasNext plus the "result" array of
            // rows. Any missing key throws and ends in the catch below.
            JSONObject contentObject = new JSONObject(response)
                    .getJSONObject("content");
            JSONArray contentArray = new JSONObject(response).getJSONObject(
                    "content").getJSONArray("result");
            int pageSize = contentObject.getInt("pageSize");
            hasNext = contentObject.getBoolean("hasNext");
            // A refresh drops the old rows before page 0 is appended, so entries are not
            // duplicated. The flag is cleared here, so it affects only the first reply after
            // onRefresh.
            if (refreshing) {
                if (customers.size() != 0) {
                    customers.clear();
                }
                refreshing = false;

            }
            // Each row needs all seven keys. A missing key aborts the loop with an exception, and
            // the rows already added stay in the list.
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject customerObject = contentArray.optJSONObject(i);
                int ownerId = customerObject.getInt("ownerId");
                int customerId = customerObject.getInt("customerId");
                int ordertimes = customerObject.getInt("orderTimes");
                float amount = (float) customerObject.getDouble("amount");
                String customerName = customerObject.getString("customerName");
                String communityName = customerObject
                        .getString("communityName");
                String logo = customerObject.getString("logo");
                CustomerItem customer = new CustomerItem(this, customerId,
                        ownerId, ordertimes, customerName, communityName, logo,
                        amount);
                customers.add(customer);
            }

            // Load-more is offered only when the server reports a next page and the list already
            // holds at least one full page. For example, pageSize 10 with 10 rows and hasNext true
            // enables it; 7 rows disables it.
            if (hasNext && pageSize <= customers.size()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            // 通知listview刷新数据
            adapter.notifyDataSetChanged();
            if (customers.size() == 0) {
                if (noDataLayout.getVisibility() == View.GONE) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                noDataText.setText("还没有客户~");
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error notice appears only when nothing is listed, so rows from earlier pages
            // stay visible after a bad page.
            if (customers.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("数据异常");
            }
        }

    }

    /**
     * 停止listview加载和更新动作
     */
    private void stopListLoading() {
        // Ends both the header and the footer animations. It is called on every reply and whenever
        // a conflicting gesture is refused.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_customers_managment);
        // The icon drawable is shown while loading, for empty URIs and on failure. Images are
        // cached in memory and on disk and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon).showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        backButton = (ImageView) findViewById(R.id.business_customs_managment_back);
        listView = (XListView) findViewById(R.id.business_customs_managment_listview);
        listView.setXListViewListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Load-more stays off until the first page shows there is more to fetch.
        listView.setPullLoadEnable(false);
        adapter = new CustomerListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CustomerListItemClickListener(this));
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
        noDataText = (TextView) findViewById(R.id.nodata_text);
        requestUrl = this.getResources().getString(R.string.net_head_business)
                + this.getResources().getString(R.string.net_my_customers);
        noDataLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new CustomerBackClickListener(this));
        showLoading("正在加载...");
        // The first request is made under a loading dialog, which onResult dismisses.
        requestPage(page);
    }

    @Override
    public void onRefresh() {
        // A refresh while a load-more is in flight is refused and only stops the animations.
        // Otherwise page resets to 0, and parseCustomers will replace the list.
        if (loadingMore) {
            stopListLoading();
            return;
        } else {
            refreshing = true;
            page = 0;
            requestPage(page);
        }
    }

    @Override
    public void onResult(String data, String url) {

        stopListLoading();
        dismissLoading();
        Logger.error("data", new StringBuilder(String.valueOf(data))
                .append("--").toString());
        // A null reply means the request failed. The refresh flag is cleared, and a pending
        // load-more undoes its increment so the same page is asked for next time, e.g. a failed
        // move from page 1 to 2 returns page to 1.
        if (data == null) {
            refreshing = false;
            if (loadingMore) {
                loadingMore = false;
                page--;
            }
            if (customers.size() == 0) {
                // The network-failure text is set only when the list is empty and the notice is
                // currently hidden.
                if (noDataLayout.getVisibility() == View.GONE) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("网络加载失败");
                }
            }
        } else {
            // The load-more state is kept here because the flag is cleared before parsing, but the
            // page rollback below still needs it.
            boolean wasLoadingMore = loadingMore;
            if (loadingMore) {
                loadingMore = false;
            }
            try {
                String result = new JSONObject(data).getString("returnCode");
                // Only returnCode "100" is parsed. Any other code is handled like a failed page.
                if (result.equals("100")) {
                    parseCustomers(data);
                } else {
                    refreshing = false;
                    if (wasLoadingMore) {
                        page--;
                    }
                    if (customers.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("数据异常");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onLoadMore() {
        // A load-more during a refresh is refused. Otherwise the page advances by one, and
        // onResult undoes that step if the request fails.
        if (refreshing) {
            stopListLoading();
            return;
        } else {
            loadingMore = true;
            page++;
            requestPage(page);
        }
    }

    /**
     * Required by XListViewListener; nothing happens when scrolling stops.
     */
    @Override
    public void onScrollStop() {
    }
}

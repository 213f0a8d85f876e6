/*
 * Shows a business's pending orders in a pull-to-refresh expandable list, grouped by the keys of
 * the server's content object. loadOrders posts to the URL from the fragment arguments with a
 * credential header, and OrderResponseHandler2 passes the reply to parseOrders, which rebuilds
 * groups and orderMap and notifies OrderExpandableAdapter2. A load starts in the first
 * onCreateView, on an OrderStatusReceiver broadcast, and on pull-to-refresh through RefreshTask2.
 * The adapter, handler and listeners read groups, orderMap and the views as package-private state,
 * so onCreateView must set these up before any load runs.
 */
package com.aldarex.smartlife.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.OrderConstants;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PendingOrderFragment3 extends BaseFragment {

    private OrderStatusReceiver statusReceiver;
    private View rootView;
    PullToRefreshExpandableListView orderListView;
    RelativeLayout emptyView;
    TextView emptyText;
    /**
     * The progress bar is shown by loadOrders and hidden by OrderResponseHandler2.onFinish.
     */
    ProgressBar progressBar;
    DisplayImageOptions imageOptions;
    OrderExpandableAdapter2 adapter;
    /**
     * Holds the group headers as OrderGroup2 in the order parseOrders met the JSON keys; index i
     * here matches key i in orderMap.
     */
    List groups = new ArrayList<>();
    /**
     * Maps an Integer group position to a List of ActivityInfo; the types are raw, so every reader
     * casts on access.
     */
    Map orderMap = new HashMap<>();
    ImageLoader imageLoader3 = ImageLoader.getInstance();

    private String url;
    private String title;

    public PendingOrderFragment3() {
    }

    /**
     * Takes the title and the request URL, and keeps the URL in the arguments so that a fragment
     * re-created by the system posts to it too.
     */
    public PendingOrderFragment3(String titleText, String urlText2) {
        title = titleText;
        url = urlText2;
        Logger.error("title url", title + "--" + urlText2);
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    /**
     * Listens for the order-state action so that a change elsewhere reloads the list; onDestroy
     * calls the matching unregisterReceiver.
     */
    private void registerReceiver2() {
        statusReceiver = new OrderStatusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderConstants.orderStateKey);
        getActivity().registerReceiver(statusReceiver, filter);
    }

    /**
     * Hides the list and the empty view and shows the progress bar; the response handler later
     * decides which view comes back.
     */
    final void loadOrders() {
        progressBar.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        AsyncHttpClient apiClient = new ApiClient();
        // A user credential saved in preferences takes priority and is sent under the
        // UserCredentials header.
        String userToken = PreferenceHelper.getInstance().getString(getActivity(), this.getResources().getString(R.string.PersionalInfo), this.getResources().getString(R.string.share_USER_approve), null);

        if (userToken != null) {
            credentialKey = "UserCredentials";
            credentialValue = userToken;
        } else {

            // Without a saved credential, the contents of cookie.db are sent as AppCredentials.
            if (fileStorage.fileExists("/smartlife/app/cookie.db")) {//当前没有授权，提取access token出来备用
                token = fileStorage.readFile("/smartlife/app", "cookie.db");
                credentialKey = "AppCredentials";
                credentialValue = token;
            }
        }
        // If neither credential exists, credentialKey and credentialValue keep whatever values
        // they already held.
        apiClient.addHeader(credentialKey, credentialValue);
        // The request is asynchronous, so this method returns before any data arrives; the results
        // land in OrderResponseHandler2.
        apiClient.post(url, new OrderResponseHandler2(this));
    }

    final void parseOrders(String content) {
        // Both collections are cleared before parsing so that a reload replaces the data instead
        // of adding to it; the adapter keeps reading these same instances.
        if (orderMap.size() > 0) {
            orderMap.clear();
        }

        if (groups.size() > 0) {
            groups.clear();
        }

        int i = 0;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject jsonObject = json.getJSONObject("content");

            // Each key of content becomes one group: {"A":[o1,o2],"B":[o3]} gives groups A(2) and
            // B(1), with orderMap mapping 0 to [o1,o2] and 1 to [o3].
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                Logger.error("hasnext", "hasnext");
                String nameOrder = iterator.next();
                JSONArray jsonArray = jsonObject.getJSONArray(nameOrder);
                int count = jsonArray.length();
                groups.add(new OrderGroup2(this, count, nameOrder));

                Logger.error("group.size", groups.size() + "--");
                List<ActivityInfo> infos = new ArrayList<>();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jobject = jsonArray.optJSONObject(j);

                    String name = jobject.getString("orderTitle");
                    String flowNum = jobject.getString("flowNum");
                    long longTime = jobject.getLong("createTime");
                    // createTime is read as epoch milliseconds and formatted as a year-month-day
                    // string in the device's default time zone.
                    String time = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(longTime));
                    JSONObject buyerobj = jobject.getJSONObject("customer");
                    String picurl = buyerobj.getString("logo");
                    String phoneNum = buyerobj.getString("nickname");
                    int id = buyerobj.getInt("id");
                    float more = (float) jobject.getDouble("amount");

                    List<OrderInfo> info2 = new ArrayList<>();

                    // orderItems is read with getString and then parsed as a JSONArray, so it may
                    // hold either an embedded array or a string containing one.
                    String contentString = jobject.getString("orderItems");
                    JSONArray imgList2 = new JSONArray(contentString);
                    for (int b = 0; b < imgList2.length(); b++) {
                        JSONObject item = imgList2.optJSONObject(b);
                        String orderNo = item.getString("name");
                        String goodsName = item.getString("price");
                        String picUrl = item.getString("unit");
                        int amount = item.getInt("count");

                        info2.add(new OrderInfo(orderNo, goodsName, picUrl, amount));


                    }
                    infos.add(new ActivityInfo(flowNum, name, phoneNum, more, time, id, picurl, info2));

                    Logger.error("i", i + "--");
                    // The same infos list is put under key i after each order, so the map holds
                    // the finished list once the inner loop ends; a group with an empty array gets
                    // no key.
                    orderMap.put(i, infos);


                }
                // i advances once per key, which keeps the orderMap keys in step with positions in
                // groups.
                i++;

            }
            // If content has no keys there is nothing to show, so the empty message is displayed
            // and the adapter is not notified.
            if (groups.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText("暂无待处理订单");
                return;
            }
            adapter.notifyDataSetChanged();
            orderListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("解析数据失败");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, so broadcasts reload the
        // list for the fragment's whole lifetime.
        registerReceiver2();
        super.onCreate(savedInstanceState);
        // The URL is read again from the arguments because a fragment the system re-creates comes
        // through the no-argument constructor.
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across onDestroyView, so the views, the adapter and the first load are
        // set up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.business_order_daichuli, null);
            // Order avatars show a default image while loading, for empty URLs and on failure, and
            // are cached in memory and on disk as RGB_565.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_img_defultimg)
                    .showImageForEmptyUri(R.drawable.common_img_defultimg)
                    .showImageOnFail(R.drawable.common_img_defultimg)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            emptyView = (RelativeLayout) rootView.findViewById(R.id.nodata_rela);
            emptyText = (TextView) rootView.findViewById(R.id.nodata_text);
            emptyView.setVisibility(View.GONE);//隐藏空布局
            orderListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.expand_listview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
            adapter = new OrderExpandableAdapter2(this);
            ((ExpandableListView) orderListView.getRefreshableView()).setAdapter(adapter);
            ((ExpandableListView) orderListView.getRefreshableView()).setGroupIndicator(null);
            orderListView.setOnRefreshListener(new PendingRefreshListener(this));
            loadOrders();

        }
        //缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}

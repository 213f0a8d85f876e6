/*
 * Shows, in a pull-to-refresh list, the orders whose state is OWNER_ACCEPT, fetched one page at a
 * time from the order endpoint. loadOrders posts a page number with a credential header.
 * AcceptedOrderResponseHandler checks the return code and passes the body to parseOrders, which
 * filters the page into pendingOrders and acceptedOrders and then updates the adapter and the
 * empty-state panel. onRefresh, onLoadMore and AcceptedOrderRefreshReceiver all drive loadOrders
 * through the shared pageIndex, refreshing and loadingMore fields, and the helper classes in this
 * package also read and change these fields directly. The view must exist before any load starts,
 * because loadOrders and parseOrders both use listView and noDataLayout.
 */
package com.aldarex.smartlife.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.OrderAdapter;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.OrderConstants;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package-private fields here are shared with AcceptedOrderRefreshReceiver,
 * AcceptedOrderResponseHandler and AcceptedOrderItemClickListener, each of which holds a reference
 * to this fragment.
 */
@SuppressLint("ValidFragment")
public class AcceptedOrderFragment extends BaseFragment implements XListViewListener {
    /// <summary>
    /// 日志器
    /// </summary>
    private final static String TAG = "MyOrderFragment3";
    /// <summary>
    /// 消息缺省值
    /// </summary>
    private String defaultValue = "default value";
    /// <summary>
    /// 参数 hello
    /// </summary>
    private String greeting;
    /// <summary>
    /// API Url
    /// </summary>
    private String requestUrl = null;
    /// <summary>
    /// List
    /// </summary>
    XListView listView;
    /// <summary>
    /// 加载提示布局
    /// </summary>
    RelativeLayout noDataLayout;
    /// <summary>
    /// 加载提示文本内容
    /// </summary>
    TextView noDataText;
    /// <summary>
    /// 当前页码
    /// </summary>
    int pageIndex = 0;
    /// <summary>
    /// 是否加载更多
    /// </summary>
    private boolean hasNextPage = true;
    /// <summary>
    /// 是否正在刷新
    /// </summary>
    boolean refreshing = false;
    /// <summary>
    /// 是否正在加载更多
    /// </summary>
    private boolean loadingMore = false;
    /// <summary>
    /// 网络访问对象
    /// </summary>
    private AsyncHttpClient httpClient;
    /// <summary>
    /// 订单列表
    /// </summary>
    List pendingOrders = new ArrayList<ActivityInfo>();
    /**
     * Receives its own ActivityInfo for each accepted order that pendingOrders receives. The
     * adapter and the click listener use pendingOrders, while this list's size is what the
     * response handler reports to resultCallback.
     */
    List acceptedOrders = new ArrayList<ActivityInfo>();
    /// <summary>
    /// Adapter
    /// </summary>
    private OrderAdapter adapter;
    /// <summary>
    /// Order Refresh Receiver
    /// </summary>
    private AcceptedOrderRefreshReceiver refreshReceiver;
    /// <summary>
    /// @brief 频幕上下文
    /// </summary>
    Context context;

    /// <summary>
    /// @breif 构造函数
    /// </summary>
    /// <param name="context">屏幕上下文</param>
    public AcceptedOrderFragment(Context context) {
        // This context is used to register and unregister the refresh receiver and to start the
        // detail screen. onCreate falls back to the host activity when it is null, as it is after
        // the no-argument constructor.
        this.context = context;
    }

    /**
     * Leaves context null, so onCreate fills it from getActivity().
     */
    public AcceptedOrderFragment() {
    }

    /// <summary>
    /// @breif 创建实例
    /// </summary>
    /// <param name="quanbu">参数值</param>
    /// <param name="context">屏幕上下文</param>
    @SuppressLint("ValidFragment")
    public static AcceptedOrderFragment newInstance(String quanbu,Context context) {
        // The fragment keeps the given context, and the value is stored in its arguments under the
        // key quanbu.
        AcceptedOrderFragment acceptedOrderFragment2 = new AcceptedOrderFragment(context);
        Bundle args = new Bundle();
        args.putString("quanbu", quanbu);
        acceptedOrderFragment2.setArguments(args);
        return acceptedOrderFragment2;
    }

    /// <summary>
    /// 加载订单
    /// </summary>
    /// <param name="pageIndex"></param>
    void loadOrders(int pageIndex) {
        // Each call hides the empty-state panel, builds a new ApiClient and posts page.page as
        // text (pageIndex 2 is sent as "2"). AcceptedOrderResponseHandler gets the reply and may
        // show the panel again.
        noDataLayout.setVisibility(View.GONE);
        // 创建网络访问对象
        httpClient = new ApiClient();

        // Stored user credentials take priority over the cookie file. If neither exists,
        // credentialKey and credentialValue keep their previous values.
        String credentials = PreferenceHelper.getInstance().getString(getActivity(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_USER_approve), null);
        if (credentials != null) {
            credentialKey = "UserCredentials";
            credentialValue = credentials;
        } else if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
            cookiePath = fileStorage.readFile("/smartlife/app", "cookie.db");
            credentialKey = "AppCredentials";
            credentialValue = cookiePath;
        }
        // 设置请求头
        httpClient.addHeader(credentialKey, credentialValue);
        // 执行HTTP访问
        httpClient.post(requestUrl, new RequestParams("page.page", pageIndex + ""), new AcceptedOrderResponseHandler(AcceptedOrderFragment.this));
    }

    /**
     * 解析订单结果
     *
     * @param result 结果
     */
    final void parseOrders(String result) {
        // 刷新或首次加载（第0页）时清空，加载更多时追加
        if (pageIndex == 0) {
            // Because this runs before the try block, a malformed page-0 reply still leaves the
            // list empty, and the catch below then shows 数据异常.
            pendingOrders.clear();
            // Both lists are cleared together, so the reported count and the displayed list come
            // from the same pages.
            acceptedOrders.clear();
        }

        // org.json's get methods throw on a missing or mistyped key, and any such key ends the
        // loop. Orders added before the bad entry stay in both lists.
        try {
            // 内容
            JSONObject contentObject = new JSONObject(result).getJSONObject("content");

            // The expected body is content holding pageSize, hasNext and result, where result is
            // the array of orders. The handler has already checked returnCode at the top level.
            JSONArray jsonArray = new JSONObject(result).getJSONObject("content").getJSONArray("result");
            JSONObject infoObject;

            // 页面尺寸
            final int pageSize = contentObject.getInt("pageSize");

            // 是否有下一页
            hasNextPage = contentObject.getBoolean("hasNext");

            // 只要点击刷新，就清空list，然后重新添加
            if (refreshing) {
                if (pendingOrders.size() != 0) {
                    pendingOrders.clear();
                }
                // refreshing is cleared only here, once the content object has parsed. Until a
                // page gets this far, a refresh stays marked as running, and each load-more pull
                // only stops the animations.
                refreshing = false;
            }

            // 订单id, 订单名称，订单价格，状态，创建时间
            String orderTitle;
            String orderId;
            float orderAmount;
            String orderStateString;
            long orderCreateTime;

            // 获得下单时间
            String orderDate;

            // 用户id,用户名称，用户头像
            int userId;
            String userNickName;
            String userLogo;

            // 订单项列表
            List<OrderInfo> lsitOrderItems;

            // Example: a page of 10 orders with 3 in OWNER_ACCEPT adds 3 rows to each list. With
            // hasNext true, load-more stays enabled.
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for a non-object entry. The getString call below then
                // throws, and the catch handles that too.
                infoObject = jsonArray.optJSONObject(i);

                // 订单标题
                orderTitle = infoObject.getString("orderTitle");
                // 订单id, 订单名称，订单价格，状态，创建时间
                orderId = infoObject.getString("flowNum");
                orderAmount = (float) infoObject.getDouble("amount");
                orderStateString = infoObject.getString("state");
                // createTime is treated as epoch milliseconds. It is formatted in the device's
                // default time zone, and FormatUtils.formatRelativeTime turns that text into the
                // shown date.
                orderCreateTime = infoObject.getLong("createTime");
                // 格式化下单时间
                orderDate = FormatUtils.formatRelativeTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(orderCreateTime)));

                // 获取用户信息对象
                JSONObject customer = infoObject.getJSONObject("customer");
                // 用户头像
                userLogo = customer.getString("logo");
                // 用户绰号
                userNickName = customer.getString("nickname");
                // 用户id
                userId = customer.getInt("id");

                // 订单项列表清空，以供一个订单内的订单项添加
                lsitOrderItems = new ArrayList<OrderInfo>();

                // 订单项信息
                String orderItems = infoObject.getString("orderItems");
                // orderItems is read as a string value and parsed as a JSON array, where every
                // element needs name, price, unit and count.
                JSONArray all = new JSONArray(orderItems);
                JSONObject orderItem1;
                String detailName;
                String detailPrice;
                String detailQuantity;
                int detailCount;

                for (int j = 0; j < all.length(); j++) {
                    orderItem1 = all.optJSONObject(j);
                    // 商品名
                    detailName = orderItem1.getString("name");
                    // 商品价格
                    detailPrice = orderItem1.getString("price");
                    // 商品单位
                    detailQuantity = orderItem1.getString("unit");
                    // 商品个数
                    detailCount = orderItem1.getInt("count");
                    // Items are parsed before the state check, so an order that is later filtered
                    // out still has to parse cleanly or it ends the loop.
                    lsitOrderItems.add(new OrderInfo(detailName, detailPrice, detailQuantity, detailCount));
                }
                // 只保留已受理的订单
                if (orderStateString.equals("OWNER_ACCEPT")) {
                    // The raw state is replaced by its display label before both ActivityInfo
                    // objects are built, and both receive the same item list object.
                    orderStateString = "已受理";
                    pendingOrders.add(new ActivityInfo(orderId, orderTitle, orderAmount, orderDate, userId, lsitOrderItems, orderStateString));
                    acceptedOrders.add(new ActivityInfo(orderId, orderTitle, orderAmount, orderDate, userId, lsitOrderItems, orderStateString));
                }
            }

            // 判断是否还有更多订单
            if (hasNextPage) {
                // Enabled while hasNext is true, whatever number of accepted orders is kept.
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            // 通知适配器进行更新
            adapter.notifyDataSetChanged();

            // 如果没有订单，加载动画不展示
            if (pendingOrders.size() == 0) {
                // The size counts every loaded page, so a load-more page with no accepted orders
                // keeps the earlier rows and keeps the panel hidden.
                if (noDataLayout.getVisibility() == View.GONE) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                noDataText.setText("还没有订单~");
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The adapter is notified here too, so orders added before the failing entry still
            // appear.
            adapter.notifyDataSetChanged();
            // The error text is shown only when the list is empty. When rows are present, the
            // exception is only printed.
            if (pendingOrders.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("数据异常");
            }
        }
    }

    /// <summary>
    /// @breif 注册刷新接受者
    /// </summary>
    private void registerRefreshReceiver() {
        // 创建刷新者
        refreshReceiver = new AcceptedOrderRefreshReceiver(AcceptedOrderFragment.this);
        // 创建IntentFilter
        IntentFilter intent = new IntentFilter();
        // 将指定广播动作添加到过滤器
        intent.addAction(OrderConstants.orderStateKey);
        // 注册刷新者
        context.registerReceiver(refreshReceiver, intent);
    }

    /// <summary>
    /// 停止加载动画
    /// </summary>
    final void stopLoading() {
        // Runs from the response handler's onFinish after every reply, and from onRefresh and
        // onLoadMore to cancel a competing gesture. It does not clear refreshing.
        loadingMore = false;
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    /// <summary>
    /// 列表刷新
    /// </summary>
    public void onRefresh() {
        // A refresh pulled while a load-more is running only stops both animations, so the gesture
        // does not start a second request.
        if (loadingMore == true) {
            stopLoading();
        } else {
            // Setting refreshing makes parseOrders clear the list, and parseOrders resets the
            // flag.
            refreshing = true;
            pageIndex = 0;
            loadOrders(pageIndex);
        }
    }

    @Override
    /// <summary>
    /// 列表加载更多
    /// </summary>
    public void onLoadMore() {
        // Mirrors onRefresh: a load-more pulled during a refresh only stops the animations.
        if (refreshing == true) {
            stopLoading();
        } else {
            // Example: after page 0 has loaded, this sends page 1. If that request fails,
            // onFailure puts pageIndex back to 0.
            loadingMore = true;
            // The page advances before the request; a failed request rolls it back.
            pageIndex = pageIndex + 1;
            loadOrders(pageIndex);
        }
    }

    /**
     * No action is needed when scrolling stops, but XListViewListener requires the method.
     */
    @Override
    /// <summary>
    /// 停止滚动
    /// </summary>
    public void onScrollStop() {
    }

    @Override
    /// <summary>
    /// 初始化（至少保证一次）
    /// </summary>
    /// <param name="savedInstanceState">Bundle</param>
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + "-----onCreate");

        // 获取Arguments,如果Argument为空，则获取defaultValue
        Bundle args = getArguments();
        // With no arguments, greeting takes defaultValue. With arguments, it takes the entry under
        // hello, which is null if that key is absent.
        greeting = (args != null ? args.getString("hello") : defaultValue);
        // A context passed to the constructor is kept. Otherwise the host activity is used for the
        // receiver and for the detail screen.
        if (context == null) {
            context = getActivity();
        }
        // The request URL is the order base string resource with /all.json appended, and
        // parseOrders keeps only the accepted orders from its replies.
        requestUrl = getResources().getString(R.string.net_head_order) + "/all.json";
        Log.d("myUrl-----------" + TAG + "--------------", requestUrl);
    }

    @Override
    /// <summary>
    /// 初始化图形（至少保证一次）
    /// </summary>
    /// <param name="inflater">LayoutInflater</param>
    /// <param name="container">ViewGroup</param>
    /// <param name="savedInstanceState">Bundle</param>
    /// <returns>初始化完的View</returns>
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, TAG + "-----onCreateView");

        View view = inflater.inflate(R.layout.fra_myorder_nag1, container, false);
        listView = ((XListView) view.findViewById(R.id.frag_listview1));
        noDataLayout = (RelativeLayout) view.findViewById(R.id.nodata_rela);
        noDataText = (TextView) view.findViewById(R.id.nodata_text);

        // 注册刷新接受者
        if (refreshReceiver == null) {
            // The receiver is registered only once per fragment instance, because refreshReceiver
            // stays set when the view is recreated. onDestroy unregisters it.
            registerRefreshReceiver();
        }
        // 显示加载动画
        showLoading("正在加载");
        // 进行页面加载
        loadOrders(pageIndex);

        // 设置监听器
        listView.setXListViewListener(AcceptedOrderFragment.this);
        // 列表滑动过度效果
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 允许加载更多
        listView.setPullLoadEnable(true);
        // 允许刷新
        listView.setPullRefreshEnable(true);

        // The adapter wraps pendingOrders itself, so parseOrders updates the rows by changing that
        // list and calling notifyDataSetChanged. The request above completes asynchronously, and
        // its handler needs this adapter.
        adapter = new OrderAdapter(getActivity(), pendingOrders, "user");

        listView.setAdapter(adapter);
        // Taps are resolved against pendingOrders.
        listView.setOnItemClickListener(new AcceptedOrderItemClickListener(AcceptedOrderFragment.this));

        return view;
    }

    @Override
    /// <summary>
    /// 程序（本组件）撤销事件
    /// </summary>
    public void onDestroy() {
        // Unregisters from the same context the receiver was registered with.
        super.onDestroy();

        // 取消刷新接受者
        context.unregisterReceiver(refreshReceiver);
        Log.d(TAG, TAG + "-----onDestroy");
    }

    @Override
    /// <summary>
    /// 程序暂停事件
    /// </summary>
    public void onPause()
    {
        // 关闭等待动画
        dismissLoading();
        // The loading indicator is hidden on pause as well as in the handler's onFinish.
        super.onPause();
    }
}

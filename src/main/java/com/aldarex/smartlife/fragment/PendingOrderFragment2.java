/*
 * Shows, in a pull-to-refresh list, the orders whose state is CUSTOMER_SUBMIT, labelled 待处理,
 * fetched one page at a time from the same all.json order endpoint. loadOrders posts a page number
 * with a credential header. PendingOrderResponseHandler checks the return code and passes the body
 * to parseOrders, which filters the page into orders and then updates the adapter and the
 * empty-state panel. Pull gestures and PendingOrderRefreshReceiver all go through loadOrders, and
 * they coordinate through pageIndex, refreshing and loadingMore, which the helper classes in this
 * package read and change directly. onCreateView must run before any load, because the load path
 * uses listView, noDataLayout and adapter.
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
 * Package-private fields are shared with PendingOrderResponseHandler, PendingOrderRefreshReceiver
 * and PendingOrderItemClickListener, which each hold this fragment.
 */
@SuppressLint("ValidFragment")
public class PendingOrderFragment2 extends BaseFragment implements XListViewListener {
    /// <summary>
    /// 日志器
    /// </summary>
    private final static String TAG = "MyOrderFragment2";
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
    List orders = new ArrayList<ActivityInfo>();
    /// <summary>
    /// Adapter
    /// </summary>
    private OrderAdapter adapter;
    /// <summary>
    /// Order Refresh Receiver
    /// </summary>
    private PendingOrderRefreshReceiver refreshReceiver;
    /// <summary>
    /// @brief 频幕上下文
    /// </summary>
    Context context;

    /// <summary>
    /// @breif 构造函数
    /// </summary>
    /// <param name="context">屏幕上下文</param>
    public PendingOrderFragment2(Context context) {
        // The context passed in is used for the receiver and for starting the detail screen. It
        // stays null after the no-argument constructor, until onCreate sets it.
        this.context = context;
    }

    public PendingOrderFragment2() {
    }

    /// <summary>
    /// @breif 创建实例
    /// </summary>
    /// <param name="quanbu">参数值</param>
    /// <param name="context">屏幕上下文</param>
    @SuppressLint("ValidFragment")
    public static PendingOrderFragment2 newInstance(String quanbu,Context context) {
        // The fragment keeps the context and stores the value in its arguments under quanbu.
        PendingOrderFragment2 pendingOrderFragment2 = new PendingOrderFragment2(context);
        Bundle args = new Bundle();
        args.putString("quanbu", quanbu);
        pendingOrderFragment2.setArguments(args);
        return pendingOrderFragment2;
    }

    /// <summary>
    /// 加载订单
    /// </summary>
    /// <param name="pageIndex"></param>
    void loadOrders(int pageIndex) {
        // Hides the empty-state panel while a request runs. Each call builds a new ApiClient and
        // posts page.page as text (page 3 goes out as "3"), with PendingOrderResponseHandler
        // handling the reply.
        noDataLayout.setVisibility(View.GONE);
        // 创建网络访问对象
        httpClient = new ApiClient();

        // Stored user credentials take priority over the cookie file. If neither exists,
        // credentialKey and credentialValue keep whatever values they held before.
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
        httpClient.post(requestUrl, new RequestParams("page.page", pageIndex + ""), new PendingOrderResponseHandler(PendingOrderFragment2.this));
    }

    /// <summary>
    /// @breif 解析订单
    /// </summary>
    /// <param name="result">JSON字符串</param>
    final void parseOrders(String result) {
        // Page 0, a first load or a refresh, replaces the list with its matching orders; a later
        // page adds to them.
        if (pageIndex == 0) {
            // Because this clear happens outside the try block, a malformed page-0 reply leaves
            // the list empty, and the catch then shows 数据异常.
            orders.clear();
        }
        // A missing or mistyped key anywhere in the content object or in an order throws from
        // org.json and stops the loop. Orders added before that entry stay in the list.
        try {
            // 内容
            JSONObject contentObject = new JSONObject(result).getJSONObject("content");

            // The expected body is content holding pageSize, hasNext and a result array of orders,
            // with returnCode checked at the top level by the handler.
            JSONArray jsonArray = new JSONObject(result).getJSONObject("content").getJSONArray("result");
            JSONObject infoObject;

            // 页面尺寸
            final int pageSize = contentObject.getInt("pageSize");

            // 是否有下一页
            hasNextPage = contentObject.getBoolean("hasNext");

            // 只要点击刷新，就清空list，然后重新添加
            if (refreshing) {
                if (orders.size() != 0) {
                    orders.clear();
                }
                // This is the only place refreshing is reset. A refresh whose reply fails or is
                // rejected leaves it true, so load-more pulls only stop the animations until a
                // page parses.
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

            // Example: a page of 10 orders with 4 in CUSTOMER_SUBMIT adds 4 rows. A page with none
            // adds nothing, but load-more still follows hasNext.
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object entry gives null here, and the next getString throws into the
                // catch.
                infoObject = jsonArray.optJSONObject(i);

                // 订单标题
                orderTitle = infoObject.getString("orderTitle");
                // 订单id, 订单名称，订单价格，状态，创建时间
                orderId = infoObject.getString("flowNum");
                orderAmount = (float) infoObject.getDouble("amount");
                orderStateString = infoObject.getString("state");
                // createTime is read as epoch milliseconds and formatted in the device's default
                // time zone before FormatUtils.formatRelativeTime converts it for display.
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
                // The orderItems value is read as a string and parsed as a JSON array, whose
                // elements each need name, price, unit and count.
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
                    // Items are parsed for every order, so an order the state filter drops can
                    // still stop the loop with a parse error.
                    lsitOrderItems.add(new OrderInfo(detailName, detailPrice, detailQuantity, detailCount));
                }

                // 只保留待处理的订单
                if (orderStateString.equals("CUSTOMER_SUBMIT")) {
                    // The raw state is not kept: each row carries the fixed label 待处理.
                    orders.add(new ActivityInfo(orderId, orderTitle, orderAmount, orderDate, userId, lsitOrderItems, "待处理"));
                }
            }

            // 判断是否还有更多订单
            if (hasNextPage) {
                // Load-more stays enabled while the server reports another page, whatever count
                // the state filter kept.
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            // 通知适配器进行更新
            adapter.notifyDataSetChanged();

            // 如果没有订单，加载动画不展示
            if (orders.size() == 0) {
                // Counts rows from every loaded page, so an empty later page keeps the earlier
                // rows and keeps the panel hidden.
                if (noDataLayout.getVisibility() == View.GONE) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                noDataText.setText("还没有订单~");
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error text appears only when nothing is listed. When rows are present, the
            // exception is just printed.
            if (orders.size() == 0) {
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
        refreshReceiver = new PendingOrderRefreshReceiver(PendingOrderFragment2.this);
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
        // Runs from the handler's onFinish after every reply, and from the gesture methods to
        // cancel a competing gesture. refreshing is left as it is.
        loadingMore = false;
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    /// <summary>
    /// 列表刷新
    /// </summary>
    public void onRefresh() {
        // A refresh pulled during a load-more only stops both animations instead of starting
        // another request.
        if (loadingMore == true) {
            stopLoading();
        } else {
            // refreshing tells parseOrders to clear the list, and it is reset there.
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
        // A load-more pulled during a refresh is likewise cancelled by stopping the animations.
        if (refreshing == true) {
            stopLoading();
        } else {
            // Example: with page 1 loaded, this requests page 2. If that fails, the handler steps
            // back to 1, so the next pull asks for page 2 again.
            loadingMore = true;
            // The page number advances before the request; a failed request rolls it back.
            pageIndex = pageIndex + 1;
            loadOrders(pageIndex);
        }
    }

    /**
     * Nothing happens when scrolling stops, but XListViewListener requires this method.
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
        // Keeps a context given to the constructor. Otherwise the host activity is used for the
        // receiver and the detail screen.
        if (context == null) {
            context = getActivity();
        }

        // 获取Arguments,如果Argument为空，则获取defaultValue
        Bundle args = getArguments();
        // greeting is defaultValue when there are no arguments. With arguments it is the hello
        // entry, or null if that key is absent.
        greeting = (args != null ? args.getString("hello") : defaultValue);
        // The order base string resource is followed by /all.json, and parseOrders keeps only
        // CUSTOMER_SUBMIT orders from the reply.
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
        Log.d(TAG, TAG+"-----onCreateView");

        View view = inflater.inflate(R.layout.fra_myorder_nag1, container, false);
        listView = ((XListView) view.findViewById(R.id.frag_listview1));
        noDataLayout = (RelativeLayout) view.findViewById(R.id.nodata_rela);
        noDataText = (TextView) view.findViewById(R.id.nodata_text);

        // 注册刷新接受者
        if (refreshReceiver == null) {
            // The receiver is registered once per instance, because refreshReceiver stays set
            // across view recreation. onDestroy unregisters it.
            registerRefreshReceiver();
        }
        // 显示加载动画
        showLoading("正在加载");
        // 进行页面加载
        loadOrders(pageIndex);

        // 设置监听器
        listView.setXListViewListener(PendingOrderFragment2.this);
        // 列表滑动过度效果
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 允许加载更多
        listView.setPullLoadEnable(true);
        // 允许刷新
        listView.setPullRefreshEnable(true);

        // The adapter wraps the orders list itself, so parseOrders changes that list and then
        // notifies. The request started above completes asynchronously, and its handler uses this
        // adapter.
        adapter = new OrderAdapter(getActivity(), orders, "user");

        listView.setAdapter(adapter);
        // Taps are resolved against orders.
        listView.setOnItemClickListener(new PendingOrderItemClickListener(PendingOrderFragment2.this));

        return view;
    }

    @Override
    /// <summary>
    /// 程序（本组件）撤销事件
    /// </summary>
    public void onDestroy() {
        // Unregisters from the same context used in registerRefreshReceiver.
        super.onDestroy();

        // 取消刷新接受者
        context.unregisterReceiver(refreshReceiver);
        Log.d(TAG, TAG+"-----onDestroy");
    }

    @Override
    /// <summary>
    /// 程序暂停事件
    /// </summary>
    public void onPause()
    {
        // 关闭等待动画
        dismissLoading();
        // The loading indicator is hidden on pause, in addition to the handler's onFinish.
        super.onPause();
    }
}

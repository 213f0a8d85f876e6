/*
 * Shows a paged, pull-to-refresh list of announcement items fetched from the url in the fragment
 * arguments. On the first onCreateView it inflates the layout, binds the views, attaches an
 * AnnouncementAdapter over activityList and requests page 0. onRefresh goes back to page 0 and
 * onLoadMore moves pageIndex forward, and both call loadPage, which posts "page.page" with a
 * stored credential header. ActivityListResponseHandler2 hands each reply to onResult, which
 * checks the firstLoad, refreshing and loadingMore flags to decide whether to clear, append or
 * roll back. parseActivities then appends the items and updates hasNext and the empty view.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.AnnouncementAdapter;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.util.ApiClient;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListFragment3 extends BaseFragment implements
        ResultListener, XListViewListener {
    private XListView listView;
    private View contentView;
    /**
     * Holds ActivityItem objects in server order across pages and is shared with the adapter and
     * ActivityItemClickListener3. Only a successful refresh clears it.
     */
    List activityList = new ArrayList();
    /**
     * Once this is set, newInstance returns it and ignores its own arguments.
     */
    private ActivityListFragment3 cachedInstance;
    /**
     * The listeners keep refreshing and loadingMore from both turning on: onRefresh bails out
     * while loadingMore is true, and onLoadMore bails out while refreshing is true.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private ApiClient httpClient;
    /**
     * Stays true until the first reply arrives. That first reply is parsed without clearing the
     * list, and a first reply with no body shows the network-failure text.
     */
    private boolean firstLoad = true;
    /**
     * Zero-based page number sent as "page.page"; the first request sends "0".
     */
    private int pageIndex = 0;
    // 是否有下一页(服务器端)
    private boolean hasNext = true;
    private AnnouncementAdapter adapter;
    /**
     * Set by the two-argument constructor and read back from the "url" argument in onCreate, so a
     * fragment re-created through the no-argument constructor still gets it.
     */
    String url;
    private TextView emptyText;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;

    /**
     * Sends the request for page pageIndex2. If the server reported no next page while a load-more
     * is in progress, it shows a toast, stops the spinners and clears both flags instead of
     * sending.
     */
    private void loadPage(int pageIndex2) {
        if (!hasNext && loadingMore) {
            CustomToast.showToast(this.getActivity(), "没有更多的活动了");
            stopLoading();
            if (refreshing) {
                refreshing = false;
            }

            if (loadingMore) {
                loadingMore = false;
            }
        } else {

            RequestParams params = new RequestParams();

            // The page number goes out as a decimal string, so pageIndex2 = 2 sends "2".
            params.put("page.page", pageIndex2 + "");
            PreferenceHelper h = PreferenceHelper.getInstance();
            // session里面取字段，
            String value = h.getString(
                    this.getActivity(),
                    this.getActivity()
                            .getResources()
                            .getString(
                                    R.string.PersionalInfo),
                    this.getActivity()
                            .getResources()
                            .getString(
                                    R.string.share_USER_approve),
                    null);
            // 假如session
            if (value != null) {
                // The stored credential is sent as a header. When none is stored, credentialKey and
                // credentialValue keep whatever they held before.
                credentialKey = "UserCredentials";
                credentialValue = value;
            }

            // The client is fetched on the first request and reused for later pages.
            if (httpClient == null) {
                httpClient = ApiClient.getInstance();
            }

            httpClient.addHeader(credentialKey, credentialValue);
            // The reply reaches onResult through ActivityListResponseHandler2, on success or
            // failure.
            httpClient.post(getActivity(), url, params,
                    new ActivityListResponseHandler2(this));
        }

    }

    public ActivityListFragment3() {
    }

    /**
     * Only url goes into the arguments Bundle; categoryId is kept in the field alone.
     */
    public ActivityListFragment3(String string, String url2) {
        categoryId = string;
        url = url2;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    private String categoryId;

    /**
     * Expects {"content": {"totalSize", "result": [...], "hasNext"}}. Any JSONException, including
     * a missing key, ends parsing and shows the load-failure text. Items appended before the error
     * stay in the list, and hasNext keeps its old value.
     */
    private void parseActivities(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

            JSONObject content = jsonObject
                    .getJSONObject("content");

            int count = Integer.valueOf(content
                    .getInt("totalSize"));

            JSONArray actArray = content
                    .getJSONArray("result");
            for (int i = 0; i < actArray.length(); i++) {
                JSONObject activityObject = (JSONObject) actArray
                        .opt(i);
                String id = activityObject
                        .getString("id");
                String title = activityObject
                        .getString("title");
                JSONArray imgarray = activityObject
                        .getJSONArray("images");
                String[] images = new String[imgarray
                        .length()];
                // Each image entry is stored as its string form.
                for (int k = 0; k < imgarray.length(); k++) {
                    images[k] = imgarray.get(k)
                            .toString();
                }
                String organizerId = "";
                String organizerName = "";
                String organizerLogo = "";
                // A JSON null organizer is recognised by its string form "null". In that case the
                // organizer id, name and logo stay empty strings; otherwise they come from id,
                // nickname and logo.
                String isNull = activityObject
                        .getString("organizer");
                if (isNull.toString() == null
                        || isNull.toString()
                                .equals("null") == true) {

                } else {
                    JSONObject organizer = activityObject
                            .getJSONObject("organizer");
                    organizerId = organizer
                            .getString("id");
                    organizerName = organizer
                            .getString("nickname");
                    organizerLogo = organizer
                            .getString("logo");
                }

                String commentCount = activityObject
                        .getString("commentCount");
                String updateTime = activityObject
                        .getString("updateTime");

                String replycontent = null;
                String fromReply = null;
                String fromName = null;
                // get throws if commentLatest is absent, which fails the whole parse. An explicit
                // null leaves the reply text and the sender fields null.
                if (activityObject.get("commentLatest") != JSONObject.NULL) {

                    JSONObject commentLatest = activityObject
                            .getJSONObject("commentLatest");
                    replycontent = commentLatest
                            .getString("content");

                    Logger.error(
                            "comment",
                            replycontent + "");

                    JSONObject user = commentLatest
                            .getJSONObject("user");
                    fromReply = user
                            .getString("id");
                    fromName = user.getString("nickname");
                }
                activityList.add(new ActivityItem(id,
                        title, organizerName,
                        organizerLogo, organizerId,
                        updateTime, images,
                        commentCount, fromName,
                        fromReply, replycontent, "true",
                        false, title));
            }

            // count is the server's totalSize, not the size of this page. With zero, the list is
            // hidden and the empty layout shows its message.
            if (count > 0) {
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyText.setText("您还没有发布过公告");

                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                }

            }

            // Called after appending so the adapter redraws with the rows from every page loaded
            // so far.
            adapter.notifyDataSetChanged();

            // Fewer than 10 items in total turns pull-up off; 10 or more turn it back on.
            if (activityList.size() < 10) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }

            // Read last, so a reply that fails to parse earlier leaves hasNext as it was.
            hasNext = content.getBoolean("hasNext");

        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();

            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyText.setText("数据加载失败");
        }
    }

    /** 绑定UI **/
    private void bindViews() {
        // The list starts hidden. Only a parsed reply with totalSize > 0 makes it visible.
        listView = (XListView) contentView
                .findViewById(R.id.common_activity_list);
        progressBar = (ProgressBar) contentView
                .findViewById(R.id.activity_progress);
        emptyLayout = (LinearLayout) contentView
                .findViewById(R.id.myrelease_nodata);
        emptyText = (TextView) contentView
                .findViewById(R.id.nodata_text);
        listView.setVisibility(View.GONE);
    }

    /** 取刷新时间 **/
    private String getRefreshTime() {
        // Returns the saved refresh time. On the first run nothing is saved, so it returns the
        // current time as "yyyy-MM-dd HH:mm:ss".
        PreferenceHelper p = PreferenceHelper
                .getInstance();

        Calendar cali = Calendar.getInstance();
        String format;
        format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(cali
                .getTime());
        return p.getString(
                getActivity(),
                getResources().getString(
                        R.string.Share_Time),
                getResources().getString(
                        R.string.share_activitylist),
                format);
    }

    /** 保存刷新时间 **/
    private void saveRefreshTime() {
        // Uses the same format and preference keys that getRefreshTime reads. Only a successful
        // first load or refresh calls it; load-more does not.
        PreferenceHelper p = PreferenceHelper
                .getInstance();
        Calendar cali = Calendar.getInstance();
        String format;
        format = (new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss")).format(cali
                .getTime());
        p.putString(getActivity(),
                getResources().getString(
                        R.string.Share_Time),
                getResources().getString(
                        R.string.share_activitylist),
                format);
    }

    /** 停止刷新和加载更多 **/
    private void stopLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /** 下拉刷新触发 **/
    @Override
    public void onRefresh() {
        Logger.error("onrefresh", "~~~~~~~~``");
        // The old rows stay on screen here; onResult clears them only when the refresh reply
        // arrives.
        if (loadingMore) {
            stopLoading();
            return;
        } else {
            refreshing = true;
            pageIndex = 0;
            loadPage(pageIndex);
        }

    }

    @Override
    public void onResult(String result, String type) {

        // Spinners stop on every reply. Branches are tried in order: no body, then first load,
        // then refresh, then load-more. A non-null reply while no flag is set is dropped.
        stopLoading();

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (result == null) {
            if (firstLoad) {
                // Clearing firstLoad here means later replies are handled through the refreshing
                // and loadingMore flags.
                firstLoad = false;
                emptyLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyText.setText("网络加载失败");
            } else {
                if (loadingMore) {
                    loadingMore = false;
                    // Undoes the increment from onLoadMore so the next pull-up asks for the same
                    // page.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                }
                if (refreshing) {
                    refreshing = false;
                }
            }
        } else if (firstLoad) {
            saveRefreshTime();
            firstLoad = false;
            parseActivities(result);
        } else if (refreshing) {
            saveRefreshTime();
            refreshing = false;
            if (activityList.size() > 0) {
                // Clearing just before parsing keeps the old page visible until the replacement is
                // ready.
                activityList.clear();
            }
            parseActivities(result);
        } else if (loadingMore) {
            loadingMore = false;
            parseActivities(result);
        }
    }

    /** 加载更多触发 **/
    @Override
    public void onLoadMore() {

        // Example: with hasNext true and pageIndex 0, pageIndex becomes 1 and the second page is
        // requested.
        if (!hasNext) {
            stopLoading();
        } else if (refreshing) {
            stopLoading();
            return;
        } else {
            loadingMore = true;
            pageIndex++;
            loadPage(pageIndex);
        }
    }

    /**
     * An instance method that caches: the first call builds a fragment with these arguments, and
     * every later call on the same object returns that fragment.
     */
    public ActivityListFragment3 newInstance(
            String categoryId, String url) {
        if (cachedInstance != null) {

            return cachedInstance;
        } else {
            cachedInstance = new ActivityListFragment3(
                    categoryId, url);
            Logger.debug("参加的活动", "已销毁");
            return cachedInstance;
        }
    }

    @Override
    public void onScrollStop() {
        // Relabels the pull header with the saved refresh time in relative form.
        String newTime = FormatUtils
                .formatRelativeTime(getRefreshTime());
        listView.setRefreshTime(newTime);

    }

    public void setupListView() {
        // Pull-up starts enabled; parseActivities turns it off when fewer than 10 items are
        // loaded.
        listView.setPullLoadEnable(true);
        adapter = new AnnouncementAdapter(
                getActivity(),
                activityList);
        listView.setAdapter(adapter);

        listView.setXListViewListener(this);

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        String newTime = FormatUtils
                .formatRelativeTime(getRefreshTime());
        listView.setRefreshTime(newTime);
        listView.setOnItemClickListener(new ActivityItemClickListener3(
                this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments Bundle. It is present when the two-argument constructor ran or the
        // fragment was re-created from saved arguments.
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view re-creation, so only the first call inflates it and
        // requests page 0. Coming back to the fragment keeps the loaded list.
        if (contentView == null) {
            // UI
            contentView = inflater.inflate(
                    R.layout.activity_list, null);
            bindViews();

            setupListView();
            loadPage(pageIndex);
        }

        ViewGroup parent = (ViewGroup) contentView
                .getParent();
        // A View can have only one parent, and returning it while still attached to the old
        // container would make adding it throw IllegalStateException.
        if (parent != null) {
            parent.removeView(contentView);
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // If the share_reply flag under PersionalInfo is set, it is reset to false. Nothing else
        // happens here.
        if (PreferenceHelper
                .getInstance()
                .getBoolean(
                        this.getActivity(),
                        this.getActivity()
                                .getResources()
                                .getString(
                                        R.string.PersionalInfo),
                        this.getActivity()
                                .getResources()
                                .getString(
                                        R.string.share_reply),
                        false)) {
            PreferenceHelper
                    .getInstance()
                    .putBoolean(
                            this.getActivity(),
                            this.getActivity()
                                    .getResources()
                                    .getString(
                                            R.string.PersionalInfo),
                            this.getActivity()
                                    .getResources()
                                    .getString(
                                            R.string.share_reply),
                            false);

        }

    }
}

/*
 * Shows the people who joined an item, starting from a list passed in the launching intent and
 * extending it page by page from the server. Pull-to-refresh and load-more gestures from the
 * XListView reach onRefresh and onLoadMore, which set the refreshing or loadingMore flag, adjust
 * pageNumber and post the page through loadPage. The shared HTTP client delivers each reply to
 * onResult, which clears the list for a refresh, rolls pageNumber back when a load-more fails, and
 * passes good replies to parsePeopleList. parsePeopleList appends the rows and decides whether
 * load-more stays enabled, while the two flags stop a refresh and a load-more from running at
 * once.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.CommunityComment;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinPeopleActivity extends DialogBaseActivity implements ResultListener, XListViewListener {
    private JoinPeopleAdapter peopleAdapter;
    private XListView listView;
    DisplayImageOptions imageOptions;
    List<CommunityComment> peopleList = new ArrayList<CommunityComment>();
    String communityId, sourceId;
    private TextView titleView;
    boolean isMyList = false;
    private String requestUrl = null;
    /**
     * Copied from the last reply's hasNext and combined with its pageSize to decide whether
     * load-more is offered.
     */
    private boolean hasNextPage = true;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Zero-based page index sent as page.page. It is incremented before a load-more and
     * decremented again if that load fails, so a retry asks for the same page.
     */
    private int pageNumber = 0;

    private void loadPage(int paramInt) {
        // The listener is registered for requestUrl before posting, so onResult receives the body,
        // or null on failure.
        this.httpClient.setListener(this, this.requestUrl);
        this.httpClient.addHeader(this.credentialType, this.credentialValue);
        RequestParams params = new RequestParams();
		params.put("page.page", new StringBuilder(String.valueOf(paramInt)).toString());
        this.httpClient.postWithParams(getApplicationContext(), this.requestUrl, params);
    }

    private void parsePeopleList(String paramString) {
        try {
			JSONObject jregistObj = new JSONObject(paramString).getJSONObject("content");
			// pageSize is used only in the pull-load check below; the rows themselves come from
			// content.result.
			int i = jregistObj.getInt("pageSize");
			this.hasNextPage = jregistObj.getBoolean("hasNext");
			JSONArray localJSONArray = new JSONObject(paramString).getJSONObject("content").getJSONArray("result");

			for (int j = 0; j < localJSONArray.length(); j++) {
            
				JSONObject localJSONObject = localJSONArray.getJSONObject(j);
				String userId  = localJSONObject.getString("userId");
				String nick = localJSONObject.getString("nickName");
		
				String namne  = localJSONObject.getString("communityName");
				String logo  = localJSONObject.getString("logo");
              
                // Every row gets the fixed text "false" and the value true, whatever the server
                // sent.
                this.peopleList.add(new CommunityComment(userId, logo, nick, "false", namne,true));
          
            }

            // Load-more stays on only while the server reports a next page and the list already
            // holds at least a page of rows. For example, pageSize 20 with hasNext true enables it
            // at 20 rows but not at 15.
            if (this.hasNextPage && i <= this.peopleList.size())
                this.listView.setPullLoadEnable(true);
            else
                this.listView.setPullLoadEnable(false);

            // Whatever the check above decided, fewer than 20 rows in total turns load-more off.
            if (this.peopleList.size() < 20)
                this.listView.setPullLoadEnable(false);

            this.peopleAdapter.notifyDataSetChanged();
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            this.peopleAdapter.notifyDataSetChanged();
        }
    }

    private void stopLoadingIndicators() {
        this.listView.stopLoadMore();
        this.listView.stopRefresh();
    }
    
    @Override
    public void onRefresh() {
        // A load-more already in flight takes priority: the refresh gesture is cancelled by just
        // stopping both indicators.
        if (this.loadingMore) {
            stopLoadingIndicators();
        }else{

			this.refreshing = true;
			this.pageNumber = 0;
			loadPage(this.pageNumber);
		}
		
    }

    @Override
    public void onResult(String result, String paramString) {
       
        // Both indicators are stopped on every reply, because either gesture may have started the
        // request.
        stopLoadingIndicators();
        Logger.error("data", result + "--");

        if (result == null) {
            if (this.loadingMore) {
                this.loadingMore = false;
                // Undoes the increment from onLoadMore so the failed page is requested again next
                // time.
                this.pageNumber = this.pageNumber - 1;
            }
            // The error toast appears only when nothing is on screen; if rows are already shown,
            // the failure is silent.
            if (peopleList.size() == 0) {

                CustomToast.showToast(getApplicationContext(), "网络加载失败");

            }

        } else {

            // The flag is cleared before parsing, so its value is saved here for the rollback
            // below.
            boolean wasLoadingMore = this.loadingMore;
            if (this.loadingMore) {
                this.loadingMore = false;
            }

            if (this.refreshing) {
                // A refresh replaces the list: the old rows are removed before page 0 is parsed
                // and appended.
                if (this.peopleList.size() != 0) {
                    this.peopleList.clear();
                    this.peopleAdapter.notifyDataSetChanged();
                }
                this.refreshing = false;
            }

            try {
                JSONObject localJSONObject = new JSONObject(result);
                String returnCode = localJSONObject.getString("returnCode");
                // Only returnCode 100 counts as success; any other code, or a parse error, rolls
                // back a load-more page.
                if (returnCode.equals("100")) {
                    parsePeopleList(result);
                } else if (wasLoadingMore) {
                    this.pageNumber = this.pageNumber - 1;
                }
            } catch (Exception e) {
                if (wasLoadingMore) {
                    this.pageNumber = this.pageNumber - 1;
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (this.refreshing) {
            stopLoadingIndicators();
        } else {
            this.loadingMore = true;
            // For example, with pageNumber at 0 after the first page, this requests page 1.
            this.pageNumber = (1 + this.pageNumber);
            loadPage(this.pageNumber);
        }
    }

    @Override
    public void onScrollStop() {

    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.joinpeople);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon) 
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        communityId = PreferenceHelper.getInstance().getString(
                getApplicationContext(),
                getResources().getString(R.string.share_xiaoqu),
                getResources().getString(R.string.share_commuity_id), "");

        listView = ((XListView) findViewById(R.id.peoplejoin_listview));
        listView.setXListViewListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Load-more starts disabled and is turned on only by parsePeopleList after a reply.
        listView.setPullLoadEnable(false);
        titleView = ((TextView) findViewById(R.id.joinpeople_str));
        findViewById(R.id.joinpeople_back).setOnClickListener(
                new JoinPeopleCloseListener(this));
        Intent intent = getIntent();
        isMyList = intent.getBooleanExtra("isMy", false);
        sourceId = intent.getStringExtra("id");
        // The list endpoint is the base activity URL, a slash, the id extra, then the list suffix.
        requestUrl = getResources().getString(R.string.net_head_activity)
				+ "/" + sourceId + getResources().getString(R.string.net_cnayu_list);
        // The isMy extra chooses one of the two item click listeners once, here.
        if (isMyList) {
            listView.setOnItemClickListener(new JoinPeopleItemClickListener(this));
        }else{

			listView.setOnItemClickListener(new JoinPeopleItemClickListener2(this));

		}
        String title = intent.getStringExtra("title");
        // The initial rows come from the data extra, not the network; onCreate sends no request,
        // so the server is contacted only on refresh or load-more.
        peopleList = (ArrayList) intent.getSerializableExtra("data");
       
        titleView.setText(Html.fromHtml(title));
        peopleAdapter = new JoinPeopleAdapter(this);
        listView.setAdapter(peopleAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}

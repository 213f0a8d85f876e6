/*
 * Lists the user's notices and can mark a single notice as read. onCreate binds the views, wires
 * the back and item-click listeners and posts the list request with this activity as listener.
 * onResume builds the adapter over the notices list each time the activity resumes. The reply
 * reaches onResult, which either shows a failure message or lets parseList append GoodsInfo
 * entries and refresh the adapter. requestMarkRead posts to a per-notice read endpoint and passes
 * the position on to its response handler.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.NoticeAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.GoodsInfo;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends DialogBaseActivity implements ResultListener {
    private ListView listView;
    private NoticeAdapter adapter;
    /**
     * Shared by the adapter and parseList. Entries are only appended, and requestMarkRead indexes
     * into the list by position.
     */
    List<GoodsInfo> notices = new ArrayList<GoodsInfo>();
    private String url;
    private LinearLayout noDataLayout;
    private TextView noDataText;


    //通知标记已读
    void requestMarkRead(int pos){
        String markReadUrl = getResources().getString(R.string.net_head) + "/notice"
                + "/" + ((GoodsInfo) notices.get(pos)).getGoodsId() + "/read.json";
        ApiClient httpClient = ApiClient.getInstance();
        if (credentialType != null)
            httpClient.addHeader(credentialType, credentialValue);
        httpClient.post(getApplicationContext(),markReadUrl,null,new NoticeReadResponseHandler(NoticeActivity.this,pos));
    }

    private void parseList(String data){

        try {
            JSONObject rs = new JSONObject(data);
            JSONObject content = rs.getJSONObject("content");
            // A zero totalSize hides the list and shows the empty-notice message; otherwise each
            // result entry is appended in order.
            if(content.getInt("totalSize")!=0){
                JSONArray result = content.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {

                    JSONObject one = result.optJSONObject(i);
                    String  content1 = one.getString("content");
                    String  refType = one.getString("refType");
                    String  id = one.getString("id");
                    // unread is kept as an int and passed as it is to GoodsInfo.
                    int unread = one.getInt("unread");
                    String  refId = one.getString("refId");
                    String  fromName = one.getString("fromName");
                    String  createTime = one.getString("createTime");

                    notices.add(new GoodsInfo(id,content1,refType,createTime,unread,fromName,refId));
                }
                adapter.notifyDataSetChanged();

            }else{
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("暂时还没有您的通知");
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }
    @Override
    public void onResult(String data, String urlTag) {
        dismissLoading();
        if (data == null) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("网络加载失败···");
        } else {
            Logger.error("data",data);
            parseList(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);
        noDataLayout = (LinearLayout) findViewById(R.id.myrelease_nodata);
        noDataText = (TextView)findViewById(R.id.nodata_text);
        listView = (ListView)findViewById(R.id.mynotice_listView);
        findViewById(R.id.notice_back).setOnClickListener(new NoticeBackClickListener(this));
        listView.setOnItemClickListener(new NoticeItemClickListener(this));
        url=getResources().getString(R.string.net_head)+getResources().getString(R.string.net_notice) ;
        httpClient.setListener(this,url);
        if (credentialType != null)
            httpClient.addHeader(credentialType, credentialValue);
        httpClient.postWithDefaults(getApplicationContext(),url);
        showLoading("正在加载...");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a new adapter on every resume over the same notices list, so entries parsed
        // earlier stay visible.
        adapter = new NoticeAdapter(getApplicationContext(),notices);
        listView.setAdapter(adapter);

    }

}

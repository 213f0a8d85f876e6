/*
 * Loads the page given by the "url" intent extra in a WebView with JavaScript enabled, showing a
 * loading dialog when the load starts. Download, chrome and page events go to listener classes
 * that receive this activity. The back key first steps back through the WebView's history and
 * leaves the activity only when there is no earlier page.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;

public class PromotionsActivity extends DialogBaseActivity  {
    WebView webView;
    TextView topText;
    private ImageView backButton;
    private RelativeLayout noDataLayout;//没有数据的layout
    private TextView noDataText;//没有数据的提示文字

    private String url = null;//http请求的URL
    //初始化控件
    private void initViews() {
        backButton = (ImageView)findViewById(R.id.Promotions_back);
        webView = (WebView)findViewById(R.id.promotions_webview);
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
        noDataText =  (TextView)findViewById(R.id.nodata_text);
        topText= (TextView) findViewById(R.id.promotions_toptext);
        noDataLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new PromotionsBackListener(this));

    }


    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Network images stay blocked unless something clears this setting; nothing in this class
        // does.
        webSettings.setBlockNetworkImage(true);
        // Together with the wide viewport, overview mode lets the page lay out at its own viewport
        // width and then scale down to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setDownloadListener(new PromotionsDownloadListener(this));
        webView.setWebChromeClient(new PromotionsChromeClient(this));
        webView.setWebViewClient(new PromotionsWebViewClient(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotions);
        initViews();
        setupWebView();
        // The URL comes directly from the intent, and no default is set here.
        url = getIntent().getStringExtra("url");
        showLoading("正在加载");
        webView.loadUrl(url);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity stays open while the WebView
        // goes back a page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }


}

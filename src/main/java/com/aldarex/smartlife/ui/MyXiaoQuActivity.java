/*
 * Displays the user's stored community name and door number, and opens screens to change either
 * one. The values are read from preferences in onResume, so when the user comes back from the
 * community or door-number screen, any updated value is shown. A single onClick handler tells the
 * two rows and the back button apart by comparing the view references set in onCreate.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

public class MyXiaoQuActivity extends DialogBaseActivity implements View.OnClickListener{
    private TextView infoText,menpaiText;

    private RelativeLayout communityLayout,menpaiLayout;
    private ImageView backButton;
    //读取并显示小区和门牌号
    private void showCommunityAndDoorNumber() {
        // Each value falls back to a prompt text when nothing is stored, so an empty setting shows
        // as an invitation to tap and set it.
        String commity = PreferenceHelper.getInstance().getString(getApplicationContext(),getResources().getString(R.string.share_xiaoqu),getResources().getString(R.string.share_community),"点击设置小区");
        String menpai = PreferenceHelper.getInstance().getString(getApplicationContext(),getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_menpaihao),"点击设置门牌号");
        menpaiText.setText(menpai);
        infoText.setText(commity);
    }

    @Override
    public void onClick(View v) {
        if(v == communityLayout){//小区
            // The community row opens CommunityManager with a slide-in transition.
            settings.startActivity(MyXiaoQuActivity.this, CommunityManager.class);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }else if(v == menpaiLayout){//门牌号
            // The door-number editor is the general MyItemActivity, which is told what to edit
            // through its "type" and "title" extras.
            Bundle mdata = new Bundle();
            mdata.putString("type","menpai");
            mdata.putString("title","更改门牌号");
            settings.startActivityWithBundle(MyXiaoQuActivity.this, MyItemActivity.class,mdata);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }else if(v == backButton){

            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myxiaoqu);
        infoText = (TextView) findViewById(R.id.myxiaoqu_info);
        menpaiText = (TextView) findViewById(R.id.myxiaoqu_menpai);
        communityLayout = (RelativeLayout) findViewById(R.id.myxiaoqu_top1);
        menpaiLayout = (RelativeLayout) findViewById(R.id.myxiaoqu_top2);
        backButton = (ImageView) findViewById(R.id.myxiaoqu_back);
        backButton.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        menpaiLayout.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume rather than only in onCreate, so changes saved in the launched
        // screens appear here.
        showCommunityAndDoorNumber();

    }
}

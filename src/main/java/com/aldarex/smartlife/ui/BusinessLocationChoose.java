/*
 * Lets the user pick a merchant address: the typed text is searched as a POI in a fixed city
 * through the Baidu map search, and confirming returns the address, latitude and longitude to the
 * caller as the activity result. onCreate creates the shared map manager on the application if it
 * is missing, then binds the search to a listener that is given this activity. The coordinate
 * fields start at zero, and the confirm check treats zero as not yet chosen. The map view and the
 * search are released in onDestroy.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKSearch;
import com.aldarex.smartlife.MapKeyListener;
import com.aldarex.smartlife.MyApplication;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.widget.CustomToast;

public class BusinessLocationChoose extends DialogBaseActivity implements View.OnClickListener{
	
	private TextView cancelButton;
	private TextView confirmButton;
	MapView mapView;
	
	/**
	 * Created in onCreate and released in onDestroy; its results go to the listener built with
	 * this activity, not to this class.
	 */
	MKSearch search = null;
	/**
	 * 点击后按输入的地址检索
	 */
	RelativeLayout suggestionLayout;
	/**
	 * 地址
	 */
	EditText addressEdit;
	
	/**
	 * 纬度
	 */
	float latitude = 0.0f;
	/**
	 * 经度
	 */
	float longitude = 0.0f;

	@Override
	public void onClick(View v) {
		if(v == confirmButton){
			if(addressEdit.getText().toString().trim().length() == 0){
				CustomToast.showToast(getApplicationContext(), "请输入商户地址");
				return;
			}
			// A visible suggestion row means the typed address has not been searched yet, so
			// confirming is refused with the same prompt as for an empty address.
			if(suggestionLayout.getVisibility() == View.VISIBLE){
				CustomToast.showToast(getApplicationContext(), "请输入商户地址");
				return;
			}
			// Zero in either coordinate counts as no location yet; a result is built only after
			// both are non-zero.
			if(latitude == 0 || longitude == 0){
				CustomToast.showToast(getApplicationContext(), "请确认商户地址");
				return;
			}
			// The caller reads the result extras under the keys lat, lon and address; the address
			// is trimmed, matching the emptiness check above.
			Bundle bundle = new Bundle();
			bundle.putFloat("lat", latitude);
			bundle.putFloat("lon", longitude);
			bundle.putString("address", addressEdit.getText().toString().trim());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		if(v == cancelButton){
			finish();
		}
		if(v == suggestionLayout){
			// The keyboard is hidden before the search is sent.
			InputMethodManager imm = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);   
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
            }  
            if(addressEdit.getText().toString().trim().length() == 0){
				CustomToast.showToast(getApplicationContext(), "请输入详细的地址信息");
			}else{
				// Hiding the row is what later lets confirm pass its visibility check; the search
				// itself is sent with the untrimmed text.
				suggestionLayout.setVisibility(View.GONE);
				search.poiSearchInCity("北京",addressEdit.getText().toString());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myApp = (MyApplication)this.getApplication();
		  // The map manager lives on the application, so it is created once and reused. It is set
		  // up before the layout with the map view is inflated and before the search is bound to
		  // it.
		  if (myApp.mapManager == null) {
		  	myApp.mapManager = new BMapManager(getApplicationContext());
		  	myApp.mapManager.init("YOUR_BAIDU_MAP_KEY", new MapKeyListener());
		  }
		setContentView(R.layout.business_loc_choose);
		mapView = (MapView)findViewById(R.id.bmapView);
		mapView.getController().setZoom(12);
		
		cancelButton = (TextView)findViewById(R.id.business_loc_cancel);
		confirmButton = (TextView)findViewById(R.id.business_loc_yes);
		
		suggestionLayout = (RelativeLayout)findViewById(R.id.business_loc_choose_rela);
		suggestionLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		search = new MKSearch();
		search.init(myApp.mapManager, new BusinessLocationSearchListener(BusinessLocationChoose.this));
		
		addressEdit = (EditText)findViewById(R.id.business_loc_address_edittext);
		addressEdit.addTextChangedListener(new AddressTextWatcher(this));
	}
	
	@Override
	protected void onDestroy() {
		mapView.destroy();
		search.destory();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}

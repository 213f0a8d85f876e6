/*
 * Shows the items passed in through the intent and, when the next button is pressed, collects
 * those with a quantity above zero into a JSON array and a list of new OrderItem objects. It then
 * opens BusinessReservationSubmit with the order id, that JSON, the totalPrice field and the
 * selected list. The next button starts disabled and grey, and a PriceTextWatcher bound to this
 * activity watches the money text. The selected list is cleared in onResume, so returning from the
 * submit screen rebuilds it from the current quantities.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.OrderItem;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessReservationList extends DialogBaseActivity implements View.OnClickListener{

	TextView nextButton,moneyText;
	private ListView  listView;
	private TextView cancelButton;
	 private int orderId = 0;
	BusinessReservationPriceAdapter listAdapter;
	 /**
	  * Replaced in onCreate by the list from the "array" extra, which the adapter shows and whose
	  * quantities onRefresh reads.
	  */
	 List<OrderItem> items = new ArrayList<OrderItem>();
	 float totalMoney = 0;
	 /**
	  * Filled by onRefresh during a next click and forwarded as "arraylist".
	  */
	 private List selectedItems = new ArrayList();
	 String totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_reservation_list);
		
		cancelButton=(TextView)findViewById(R.id.business_reservation_cancel);
		moneyText = (TextView)findViewById(R.id.business_reservation_money);
		nextButton=(TextView)findViewById(R.id.business_reservation_next);
		listView=(ListView)findViewById(R.id.business_reservation_listview);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		nextButton.setTextColor(getResources().getColor(R.color.textgray));
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getInt("id");
		// Unchecked cast: the "array" extra must be a serializable List of OrderItem, or the casts
		// in onRefresh fail.
		items = (List) bundle.getSerializable("array");
		listAdapter = new BusinessReservationPriceAdapter(this, getApplicationContext(), items);
		listView.setAdapter(listAdapter);
		listView.setEnabled(false);
		moneyText.addTextChangedListener(new PriceTextWatcher(this));
	}
	@Override
	protected void onResume() {
		if(selectedItems.size()>0) selectedItems.clear();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	   //将 数据 变为json数据 并返回  
    private String  onRefresh(){  
        try {  
            JSONArray jsona=new JSONArray();  
            // Items with a quantity of zero or less are skipped. When a discount price is present
            // it replaces the normal price, both in the new OrderItem and in the JSON; for
            // example, price "20", discount "15" and quantity 2 give count 2 and price 15.
            for (int i = 0; i < items.size(); i++) {
				if (((OrderItem) items.get(i)).getQuantity() > 0) {
					JSONObject jsono = new JSONObject();
					OrderItem item = (OrderItem) items.get(i);
					int id = item.getId();
					String name = item.getName();
					String price = item.getPrice();
					Logger.error("price", price);
					String unit = item.getUnit();
					String content = item.getImageUrl();
					String specialPrice = item.getDiscountPrice();
					int flag =  item.getQuantity();
					if (specialPrice != null) {
						selectedItems.add(new OrderItem(id, name, specialPrice, unit, content, flag));

					} else {
						selectedItems.add(new OrderItem(id, name, price, unit, content, flag));

					}
					jsono.put("id", id);
					jsono.put("name", name);
					jsono.put("unit", unit);
					jsono.put("count", flag);
					if (item.getDiscountPrice() != null) {
						// BigDecimal writes the price as a JSON number; a price string that is not
						// numeric throws, and the method then returns null.
						jsono.put("price", new BigDecimal(specialPrice));
					} else {
						jsono.put("price", new BigDecimal(price));
					}

					jsona.put(jsono);
				}
            }  
            // With no item selected the result is "[]", which is still forwarded.
            String jsonData=jsona.toString();  
            Logger.error("array", jsonData);
            return jsonData;
        }catch(Exception e)  {
        	e.printStackTrace();
        }  
        return null;  
    }  
    
    
    @Override
	public void onClick(View v) {
    	if(v==cancelButton){
    		this.finish();
    	}
    	if(v==nextButton){
    		// A null result means building the JSON threw, so the failure message is shown instead
    		// of opening the submit screen.
    		String orderData = onRefresh();
    		if (orderData == null) {
				CustomToast.showToast(getApplicationContext(), "数据集合失败");
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("id", orderId);
				bundle.putString("json", orderData);
				bundle.putString("price", totalPrice);
				bundle.putSerializable("arraylist", (Serializable) selectedItems);
				settings.startActivityWithBundleAnim(BusinessReservationList.this,
						BusinessReservationSubmit.class, bundle, R.anim.push_left_in,
						R.anim.push_left_out);
			}
    	}
    	
	}
}

/*
 * Shows a screen for entering why an order is cancelled, with a hint text that depends on whether
 * the "type" extra is "business" or "customers". The cancel and submit buttons get listeners that
 * receive this activity. reasonEdit has package access, so other classes in this package can read
 * the entered text.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;

public class OrderReasonActivity extends DialogBaseActivity { private TextView backButton,sureButton;
    private TextView reasonText;
    EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_reason);
        // Requires a "type" string extra; any value other than the two checked ones leaves the
        // hint text as the layout defines it.
        String type =  getIntent().getExtras().getString("type");
         backButton = (TextView) findViewById(R.id.order_cancel_reason_back);
        sureButton = (TextView) findViewById(R.id.order_cancel_reason_sure);
         reasonText = (TextView)findViewById(R.id.order_reason_text);
        if(type.equals("business")){
            reasonText.setText("在此可告知商户订单的取消原因");

        }
        else if(type.equals("customers")){
            reasonText.setText("在此可告知客户订单的取消原因");
        }
        if(type.equals("business")){
            reasonText.setText("在此可告知商户订单的取消原因");

        }
        else if(type.equals("customers")){
            reasonText.setText("在此可告知客户订单的取消原因");
        }
        reasonEdit = (EditText) findViewById(R.id.order_reason_edittext);
        backButton.setOnClickListener(new OrderReasonBackListener(this));
        sureButton.setOnClickListener(new OrderReasonSubmitListener(this));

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

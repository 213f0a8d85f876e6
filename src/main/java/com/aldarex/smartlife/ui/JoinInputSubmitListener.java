/*
 * Validates the join form and returns it to the screen that opened it. Name and phone are required
 * after trimming. When one is empty, a toast names the first empty field and the screen stays
 * open. Valid input is stored on the activity, saved to preferences as the last-used values, and
 * sent back as name, phone and an optional remark.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

class JoinInputSubmitListener implements View.OnClickListener {
    final JoinActivityInput input;

    JoinInputSubmitListener(JoinActivityInput input) {
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        // The name is checked before the phone, so a form with both empty only reports the missing
        // name.
        if (input.nameInput.getText().toString().trim().length() == 0) {
            CustomToast.showToast(input.getApplicationContext(),
                    "请输入联系人姓名");
        } else if (input.phoneInput.getText().toString().trim().length() == 0) {
            CustomToast.showToast(input.getApplicationContext(),
                    "请输入联系人电话");
        } else {


            //记录姓名
            input.savedName = input.nameInput.getText().toString().trim();
            //记录电话
            input.savedPhone = input.phoneInput.getText().toString().trim();
            // Both values persist under the PersionalInfo preference group, keyed by
            // share_last_join_name and share_last_join_phone.
            PreferenceHelper.getInstance().putString(
                    input.getApplicationContext(),
                    input.getResources().getString(
                            R.string.PersionalInfo),
                    input.getResources().getString(
                            R.string.share_last_join_name),
                    input.savedName);
            PreferenceHelper.getInstance().putString(
                    input.getApplicationContext(),
                    input.getResources().getString(
                            R.string.PersionalInfo),
                    input.getResources().getString(
                            R.string.share_last_join_phone),
                    input.savedPhone);

            Intent intent = new Intent(input,
                    CommonActivityDetails.class);
            intent.putExtra("name", input.nameInput
                    .getText().toString().trim());
            intent.putExtra("phone", input.phoneInput
                    .getText().toString().trim());
            // remark is added only when it is not blank, so the receiver finds it absent rather
            // than empty.
            if (input.remarkInput.getText().toString().trim()
                    .length() > 0) {
                intent.putExtra("remark", input.remarkInput
                        .getText().toString().trim());
            }
            // -1 equals Activity.RESULT_OK. The extras of this intent reach the opening activity
            // through onActivityResult.
            input.setResult(-1, intent);
            input.finish();
        }

    }
}

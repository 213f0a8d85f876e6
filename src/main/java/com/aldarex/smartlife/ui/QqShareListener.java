/*
 * QQ share callbacks for InviteActivity. Completion logs and shows an invite-success toast, an
 * error only logs its message, and cancel does nothing, so the user sees feedback only on success.
 */
package com.aldarex.smartlife.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class QqShareListener implements IUiListener {
    final InviteActivity activity;

    QqShareListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(JSONObject response) {
        Logger.error("consd", "sd");
        CustomToast.showToast(activity.getApplicationContext(),
                "邀请成功");
    }

    @Override
    public void onError(UiError error) {
        Logger.error("consd", error.errorMessage);

    }

}

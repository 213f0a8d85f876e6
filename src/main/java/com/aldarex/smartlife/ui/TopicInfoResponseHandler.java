/*
 * Processes the server's reply after a topic is created. It reads topicId, clientId and
 * globalListener from the "content" object, sets the first two on ReleaseActivity and saves all
 * three in the PersionalInfo preferences. It then calls connectIM. A failed request does nothing
 * beyond the base handler.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;

import org.json.JSONObject;

/*********************************************************************************************
 * Description：当创建完话题获得返回的信息监听器
 *********************************************************************************************/
class TopicInfoResponseHandler extends AsyncHttpResponseHandler {

    final ReleaseActivity releaseActivity;

    TopicInfoResponseHandler(ReleaseActivity releaseActivity) {
        this.releaseActivity = releaseActivity;
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // Example: {"content":{"topicId":"t1","clientId":"c1","globalListener":"g1"}} sets topicId
        // t1 and clientId c1 and stores c1, t1 and g1 under their keys. A missing key throws and
        // skips the remaining steps.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject contentObject = jsonObject.getJSONObject("content");
            releaseActivity.topicId = contentObject.getString("topicId");
            // Fields are assigned before anything is saved. If clientId is missing, topicId is
            // already updated, but nothing reaches preferences.
            releaseActivity.clientId = contentObject.getString("clientId");
            PreferenceHelper.getInstance().putString(
                    releaseActivity.getApplicationContext(),
                    releaseActivity.getResources().getString(
                            R.string.PersionalInfo),
                    releaseActivity.getResources().getString(
                            R.string.share_clientid), releaseActivity.clientId);
            PreferenceHelper.getInstance().putString(
                    releaseActivity.getApplicationContext(),
                    releaseActivity.getResources().getString(
                            R.string.PersionalInfo),
                    releaseActivity.getResources().getString(
                            R.string.share_topicid), releaseActivity.topicId);
            // The globalListener value is saved as the history client id under
            // share_history_clinetid.
            String historyClientId = contentObject
                    .getString("globalListener");
            PreferenceHelper.getInstance().putString(
                    releaseActivity.getApplicationContext(),
                    releaseActivity.getResources().getString(
                            R.string.PersionalInfo),
                    releaseActivity.getResources().getString(
                            R.string.share_history_clinetid), historyClientId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // connectIM runs after any success callback, even when parsing failed, in which case it
        // sees whatever values the fields held before.
        releaseActivity.connectIM();
    }
}

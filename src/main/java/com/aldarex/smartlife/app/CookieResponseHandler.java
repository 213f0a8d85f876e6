/*
 * Handles the HTTP reply that delivers the app cookie while LoadingActivity shows its loading
 * view. A failed request shows a toast and finishes the activity. On success the reply's "content"
 * string becomes the cookie: it is kept in the activity, written to cookie.db under /smartlife/app
 * and saved in preferences. A 2000 ms fade of loadingView from 0.3 to full alpha follows. Its end
 * listener opens the guide screen when the guide flag is unset and the community locating screen
 * otherwise.
 */
package com.aldarex.smartlife.app;

import android.view.animation.AlphaAnimation;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class CookieResponseHandler extends AsyncHttpResponseHandler {

    final LoadingActivity activity;

    CookieResponseHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        CustomToast.showToast(activity.getApplicationContext(),
                "请设置您的网络");
        activity.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            Logger.error("获得的app cookie", jsonObject.getString("content") + "----");
            activity.cookieValue = jsonObject.getString("content");
            activity.fileStorage.writeFile(activity.cookieValue, "/smartlife/app", "cookie.db");
            PreferenceHelper.getInstance().putString(activity
                            .getApplicationContext(),
                    activity.getResources().getString(R.string.PersionalInfo),
                    activity.getResources().getString(R.string.share_appcookie), activity.cookieValue);
            // The guide flag is read from the app_public preferences with false as the default, so
            // a run with nothing stored goes to the guide.
            if (!PreferenceHelper.getInstance().getBoolean(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.app_public),
                    activity.getResources().getString(R.string.guide), false)) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
                alphaAnimation.setDuration(2000);
                activity.loadingView.startAnimation(alphaAnimation);
                // The listener is attached after startAnimation. The fade only advances on later
                // frames, so the listener is in place before the fade ends.
                alphaAnimation.setAnimationListener(new CookieToGuideListener(this));
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
                alphaAnimation.setDuration(2000);
                activity.loadingView.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new CookieToLocatingListener(this));
            }
        } catch (Exception e) {
            // A parse or save error starts no animation, so the loading screen closes after the toast.
            e.printStackTrace();
            CustomToast.showToast(activity.getApplicationContext(),
                    "请设置您的网络");
            activity.finish();
        }
        // Runs after either path, including the catch, so the base handler sees every successful
        // reply.
        super.onSuccess(content);
    }


}

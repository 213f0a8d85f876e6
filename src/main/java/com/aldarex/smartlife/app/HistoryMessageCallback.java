/*
 * Receives the result of a history request for a DialogBaseActivity. On success it ignores the
 * returned messages and count, broadcasts "topicPointRefresh", then calls requestOfflineMessages.
 * An error is only logged, so requestOfflineMessages is not called from here.
 */
package com.aldarex.smartlife.app;

import android.content.Intent;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.IAnIMHistoryCallback;
import com.aldarex.smartlife.util.Logger;

import java.util.List;

class HistoryMessageCallback implements IAnIMHistoryCallback {

    final DialogBaseActivity activity;

    HistoryMessageCallback(DialogBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ArrownockException error) {
        Logger.error("接收群组历史消息失败", "接收群组历史消息失败");
    }

    @Override
    public void onSuccess(List messages, int count) {
        Logger.error("接收群组历史消息成功", "接收群组历史消息成功");
        Intent intent = new Intent();
        intent.setAction("topicPointRefresh");
        activity.sendBroadcast(intent);
        activity.requestOfflineMessages();
    }
}

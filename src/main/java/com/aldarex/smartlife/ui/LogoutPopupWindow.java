/*
 * Bottom popup that asks the user to confirm logging out. The constructor inflates exit_login and
 * wires its cancel area to LogoutCancelClickListener and its confirm area to
 * LogoutConfirmClickListener. It sets full width, content height, bottom animation and focus, then
 * dims the settings window to 0.7 alpha. Both listeners restore alpha 1 before they dismiss, so
 * the dimming and its undo stay paired.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aldarex.smartlife.R;

class LogoutPopupWindow extends PopupWindow {
    private View contentView;
    /**
     * Package-visible so the two button listeners can reach the settings screen through this
     * popup.
     */
    final SettingsActivity settingsActivity;
    private RelativeLayout cancelView;
    private RelativeLayout loginView;

    public LogoutPopupWindow(SettingsActivity settingsActivity, Activity context,
                             View.OnClickListener itemsOnClick) {
        super(context);
        this.settingsActivity = settingsActivity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.exit_login, null);
        cancelView = (RelativeLayout) contentView
                .findViewById(R.id.exit_cancle);
        loginView = (RelativeLayout) contentView
                .findViewById(R.id.exit_login);
        // 设置按钮监听
        cancelView.setOnClickListener(new LogoutCancelClickListener(this));
        // Each listener receives this popup, so it can dismiss it and call back into
        // settingsActivity.
        loginView.setOnClickListener(new LogoutConfirmClickListener(this));
        setContentView(contentView);
        // 设置弹窗的宽度
        setWidth(LayoutParams.FILL_PARENT);
        // 设置弹窗的高度
        setHeight(LayoutParams.WRAP_CONTENT);
        // Outside touches do not close the popup; being focusable lets it take key input such as
        // back.
        this.setOutsideTouchable(false);
        // 设置弹窗动画特效
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹窗可聚集（获取焦点）
        this.setFocusable(true);
        // 设置一个透明的背景，不然无法实现点击弹窗外，关闭弹窗。
        ColorDrawable dw = new ColorDrawable(0x000000);
        // 设置弹窗的背景
        setBackgroundDrawable(dw);
        // 背景变暗
        SettingsActivity.setWindowAlpha(settingsActivity, 0.7f);
    }

}

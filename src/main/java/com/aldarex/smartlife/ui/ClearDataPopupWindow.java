/*
 * Bottom popup that asks the user to confirm clearing cached data. The constructor inflates
 * popwindow_cleardata and wires its no and yes areas to ClearDataCancelClickListener and
 * ClearDataConfirmClickListener. It then sizes, animates and focuses the window and dims the
 * settings window to 0.7 alpha. Both listeners bring alpha back to 1 before they dismiss.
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

class ClearDataPopupWindow extends PopupWindow {

    private View contentView;
    /**
     * Kept package-visible because both button listeners reach the settings screen through this
     * popup.
     */
    final SettingsActivity settingsActivity;
    private RelativeLayout noView;
    private RelativeLayout yesView;

    public ClearDataPopupWindow(SettingsActivity settingsActivity, Activity context,
                                View.OnClickListener itemsOnClick) {
        super(context);
        this.settingsActivity = settingsActivity;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_cleardata, null);

        noView = (RelativeLayout) contentView
                .findViewById(R.id.pop_clear_no);
        yesView = (RelativeLayout) contentView
                .findViewById(R.id.pop_clear_yes);
        // 设置按钮监听
        noView.setOnClickListener(new ClearDataCancelClickListener(this));
        yesView.setOnClickListener(new ClearDataConfirmClickListener(this));
        setContentView(contentView);
        // 设置弹窗的宽度
        setWidth(LayoutParams.FILL_PARENT);
        // 设置弹窗的高度
        setHeight(LayoutParams.WRAP_CONTENT);
        // Touches outside are not used to close the popup; because it is focusable, it does take
        // key input such as back.
        setOutsideTouchable(false);
        // 设置弹窗动画特效
        setAnimationStyle(R.style.AnimBottom);
        // 设置弹窗可聚集（获取焦点）
        setFocusable(true);
        // 设置一个透明的背景，不然无法实现点击弹窗外，关闭弹窗。
        ColorDrawable dw = new ColorDrawable(0x000000);
        // 设置弹窗的背景
        setBackgroundDrawable(dw);
        // 背景变暗
        SettingsActivity.setWindowAlpha(settingsActivity, 0.7f);
    }

}

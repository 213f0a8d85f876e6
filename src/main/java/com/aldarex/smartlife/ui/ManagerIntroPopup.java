/*
 * A focusable, wrap-content popup that shows the manager introduction layout with a transparent
 * background and the AnimBottom animation. Building it dims CommunityManager's window.
 * ManagerPopupCloseListener, attached to the close image, restores full opacity and dismisses it.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aldarex.smartlife.R;

// 介绍浮层
class ManagerIntroPopup extends PopupWindow {
    final CommunityManager manager;
    private View contentView;
    private ImageView closeButton;

    /**
     * Building the popup dims the manager window to 0.7. The close button, and the dismiss
     * listener that CommunityManager sets, set it back to 1.0.
     */
    public ManagerIntroPopup(CommunityManager manager, final Activity context,
                             View.OnClickListener itemOnClick) {
        super(context);
        this.manager = manager;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's own wrap-content width and height decide its
        // size.
        contentView = inflater.inflate(R.layout.manager_introduce, null);
        closeButton = (ImageView) contentView.findViewById(R.id.manager_close);
        closeButton.setOnClickListener(new ManagerPopupCloseListener(this));
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体外部不可点击
        this.setOutsideTouchable(false);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setFocusable(true);
        // The transparent ColorDrawable gives the popup a background without drawing anything over
        // the content.
        this.setBackgroundDrawable(dw);
        manager.setWindowAlpha(manager, 0.7f);
    }

}

/*
 * Per-cell holder for the attachment grid that keeps the image and delete icon views found at
 * inflate time, so recycled cells skip findViewById.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;

/*********************************************************************************************
 * Description：附件图片表格项视图持有类
 *********************************************************************************************/
class ImageGridViewHolder2 {

    final ImageGridAdapter2 imageGridAdapter2;

    ImageGridViewHolder2(ImageGridAdapter2 imageGridAdapter2) {
        this.imageGridAdapter2 = imageGridAdapter2;
    }

    ImageView imageView;
    ImageView deleteView;
}

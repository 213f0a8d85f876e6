/*
 * Opens BusinessEditDirectoryActivity for the tapped directory entry, passing the directory id
 * plus the entry's fields. The result comes back to the list under request code 102.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {

    final BusinessDirectoryOrEditList list;
    
    DirectoryItemClickListener(BusinessDirectoryOrEditList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(list, BusinessEditDirectoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", list.id);
        // When items is null, only the directory id is sent.
        if (list.items != null) {
            // The bundle keys do not match the getter names: shopId comes from getQuantity, name
            // from getOrderNo, price from getGoodsName, image from getPrice, unit from getPicUrl
            // and contrastPrice from getRemark.
            bundle.putInt("shopId", list.items.get(position).getQuantity());
            bundle.putString("name", list.items.get(position).getOrderNo());
            bundle.putString("price", list.items.get(position).getGoodsName());
            if (list.items.get(position).getPrice() != null) {
                bundle.putString("image", list.items.get(position).getPrice());
            }
            bundle.putString("unit", list.items.get(position).getPicUrl());
            // contrastPrice is left out when the remark is null or the literal text "null".
            if (list.items.get(position).getRemark() != null
                    && !"null".equals(list.items.get(position).getRemark())) {
                bundle.putString("contrastPrice", list.items.get(position)
                        .getRemark());
            }
        }
        intent.putExtras(bundle);
        list.startActivityForResult(intent, 102);
    }

}

/*
 * Holds one service kind for BusinessKindActivity: its id, name and image URL. KindGridAdapter
 * uses it to draw a cell, and KindItemClickListener uses it to open that kind.
 */
package com.aldarex.smartlife.ui;

class KindItem {

    final BusinessKindActivity activity;
    int id;
    String imageUrl;
    String name;

    public KindItem(BusinessKindActivity activity, int id, String name,
            String imageUrl) {
        this.activity = activity;
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}

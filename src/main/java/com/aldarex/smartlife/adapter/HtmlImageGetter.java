/*
 * Turns the image sources that Html finds in markup into drawables taken from the owning
 * AnnouncementAdapter's resources, each sized to the owner's expressionSize square.
 */
package com.aldarex.smartlife.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class HtmlImageGetter implements Html.ImageGetter {
    final AnnouncementAdapter owner;
    
    HtmlImageGetter(AnnouncementAdapter owner) {
        this.owner = owner;
    }
    
    // The image source is a drawable resource id
    @Override
    public Drawable getDrawable(String source) {
        // A source that is not a decimal integer throws NumberFormatException, and nothing here
        // catches it.
        int index = Integer.parseInt(source);
        Drawable drawable = owner.context.getResources().getDrawable(index);
        // Html needs bounds on the drawable; without them the image takes up no space in the text.
        drawable.setBounds(0, 0, owner.expressionSize, owner.expressionSize);
        return drawable;
    }
}

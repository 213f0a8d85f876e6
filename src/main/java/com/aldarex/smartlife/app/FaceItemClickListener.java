/*
 * Reacts to taps in an expression grid by editing FaceActivity's inputView at the cursor. An item
 * with a negative resource id acts as backspace: it removes a whole expression code if one ends
 * right at the cursor, and otherwise one character. Any other item is inserted as its code text
 * with an image span over the full code. The field then shows the picture while its text keeps the
 * code that backspace later recognises.
 */
package com.aldarex.smartlife.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldarex.smartlife.chat.Expression;
import com.aldarex.smartlife.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FaceItemClickListener implements AdapterView.OnItemClickListener {

    final FaceActivity activity;
    private final GridView gridView;

    FaceItemClickListener(FaceActivity activity, GridView gridView) {
        this.activity = activity;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Expression tem = (Expression) gridView.getItemAtPosition(position);
        int index = activity.inputView.getSelectionStart();
        Editable editable = activity.inputView.getEditableText();
        String temString = editable.toString().substring(0, index);
        // a negative id marks the delete key
        if (tem.getResId() < 0) {
            if (index > 0) {// 如果删除的是最前面的就不动作
                // Codes run from [#1] to [#99], so each one is 4 or 5 characters long.
                Pattern p = Pattern.compile("\\[#[1-9][0-9]?\\]");
                Matcher m = p.matcher(temString);
                boolean isHaveExpression = false;

                // find(start) resets the matcher and searches from start, so only the last 4 or 5
                // characters before the cursor are scanned.
                if (temString.length() >= 4) {
                    boolean found;
                    if (temString.length() == 4) {// 如果长度为4只获取后4位
                        found = m.find(temString.length() - 4);
                    } else {
                        found = m.find(temString.length() - 5);// 要不就从后取5位
                    }
                    if (found) {
                        String code = m.group();
                        String endTem = temString.substring(
                                temString.length() - code.length(),
                                temString.length());
                        // A match in that window may not reach the cursor. For "[#3]x" the search
                        // starts at 0 and finds "[#3]", but the last four characters are "#3]x",
                        // so only "x" is deleted. For "ab[#12]" the last five characters equal the
                        // match and all five go.
                        if (endTem.equals(code)) {
                            isHaveExpression = true;
                            editable.delete(index - code.length(), index);
                        }
                    }
                }

                if (!isHaveExpression) {
                    editable.delete(index - 1, index);
                }
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(
                    activity.getResources(), tem.resId);
            ImageSpan spann = new ImageSpan(bitmap);
            SpannableString spannableString = new SpannableString(tem.code);
            spannableString.setSpan(spann, 0, tem.code.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Logger.verbose("_____________", "spannableString="
                    + spannableString.toString() + "__index=" + index);
            // An index at or past the end appends. When the index equals the length, this gives
            // the same text as inserting there.
            if (index < 0 || index >= editable.length()) {
                editable.append(spannableString);
            } else {
                editable.insert(index, spannableString);
            }
        }

    }

}

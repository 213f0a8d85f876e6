/*
 * Text watcher on BusinessAddDirectoryActivity's price field that trims a decimal part longer than
 * two places by deleting the character just after the second decimal.
 */
package com.aldarex.smartlife.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps at most two digits after the decimal point.
 */
class PriceTextWatcher2 implements TextWatcher {
    
    final BusinessAddDirectoryActivity activity;
    
    PriceTextWatcher2(BusinessAddDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Only the first point is found, and every character after it is counted, digit or not.
        int conma = text.indexOf(".");
        // A point at index 0, as in ".123", is not trimmed.
        if (conma > 0) {
            // "1.2.34" has its first point at 1 and 4 characters after it, so index 4 is removed,
            // giving "1.2.4", and the next pass removes the 4, giving "1.2.".
            if (text.length() - conma - 1 > 2) {
                // "12.345" has its point at 2 and 3 decimals, so index 5 is removed, giving
                // "12.34". The delete fires this method again, so a pasted "1.2345" is cut one
                // digit per pass.
                s.delete(conma + 3, conma + 4);
            }
        }
    }

}

package com.aldarex.smartlife.wheelview;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when the wheel changes
     * @param wheel the wheel view whose state has changed
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

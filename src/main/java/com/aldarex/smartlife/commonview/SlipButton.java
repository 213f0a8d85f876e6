/*
 * A toggle switch drawn from three bitmaps: an on track, an off track and a knob. onTouch follows
 * the finger in currentX. On release or cancel it sets checked from the half of the track where
 * the touch ended, and calls the listener only when the state actually changed. onDraw chooses the
 * track and the knob x from dragging, checked and the one-shot changing flag that setCheck sets.
 */
package com.aldarex.smartlife.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldarex.smartlife.R;

public class SlipButton extends View implements View.OnTouchListener {
    private boolean checked = false;
    private boolean dragging = false;
    private boolean hasListener = false;
    private OnLoadingChangedListener listener;
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap pointBitmap;
    private Rect onRect;
    private Rect offRect;
    private float currentX;
    /**
     * Set by setCheck(true) and cleared by the next draw, which draws that frame with the on track
     * and the knob at the right end.
     */
    private boolean changing;
    private float downX;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps();
    }

    private void initBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_point);
        // The knob rests in these rectangles at the left end for off and the right end for on.
        // With a 100 px track and a 40 px knob, offRect spans 0 to 40 and onRect spans 60 to 100.
        offRect = new Rect(0, 0, pointBitmap.getWidth(), pointBitmap.getHeight());
        onRect = new Rect(offBitmap.getWidth() - pointBitmap.getWidth(),
                0, offBitmap.getWidth(), pointBitmap.getHeight());

        setOnTouchListener(this);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;

        // This first pass picks the track from the half that currentX is in. The branches below
        // then override the knob x.
        if (currentX < (onBitmap.getWidth() / 2)) {
            canvas.drawBitmap(offBitmap, matrix, paint);
            x = currentX - pointBitmap.getWidth() / 2;
        } else {
            canvas.drawBitmap(onBitmap, matrix, paint);
            x = onBitmap.getWidth() - pointBitmap.getWidth() / 2;
        }

        if (dragging) {
            if (currentX >= onBitmap.getWidth()) {
                x = onBitmap.getWidth() - pointBitmap.getWidth() / 2;// 滑动到最后一格出
            } else if (currentX < 0) {
                x = 0;
            } else {
                x = currentX - pointBitmap.getWidth() / 2;
            }
        } else {
            // When not dragging, the knob sits at the end that matches checked, and a checked
            // switch draws the on track over the earlier one.
            if (checked) {
                x = onRect.left;
                canvas.drawBitmap(onBitmap, matrix, paint);// 初始为on
            } else {
                x = offRect.left;
            }
        }

        if (changing) {
            canvas.drawBitmap(onBitmap, matrix, paint);
            x = onRect.left;
            changing = !changing;
        }

        // Keeps the knob inside the track: with a 100 px track and a 40 px knob, x is clamped to
        // the range 0 to 60.
        if (x < 0)
            x = 0;
        else if (x > onBitmap.getWidth() - pointBitmap.getWidth())
            x = onBitmap.getWidth() - pointBitmap.getWidth();
        canvas.drawBitmap(pointBitmap, x, 0, paint);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returns false for a down right of or below the on-track bitmap, so this listener
                // does not handle it and no redraw is requested.
                if (event.getX() > onBitmap.getWidth()
                        || event.getY() > onBitmap.getHeight()) {
                    return false;
                }
                dragging = true;
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP: {
                dragging = false;
                boolean lastChecked = checked;
                // The release position decides the state: on a 100 px track, lifting at x 50 or
                // more turns it on, and lifting below 50 turns it off.
                if (event.getX() >= onBitmap.getWidth() / 2) {
                    currentX = onBitmap.getWidth() - pointBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    currentX = currentX - pointBitmap.getWidth() / 2;
                    checked = false;
                }
                if (hasListener && lastChecked != checked) {
                    listener.onLoadingChanged(checked);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // On cancel, the last known position decides the state
                dragging = false;
                boolean lastChecked = checked;
                if (currentX >= onBitmap.getWidth() / 2) {
                    currentX = onBitmap.getWidth() - pointBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    currentX = currentX - pointBitmap.getWidth() / 2;
                    checked = false;
                }
                if (hasListener && lastChecked != checked) {
                    listener.onLoadingChanged(checked);
                }
                break;
            }
        }
        invalidate(); // 有变化就重新画
        // Always returns true, so every touch reaching this point is consumed here and the view's
        // own onTouchEvent does not run for it.
        return true;
    }

    public void setOnLoadingChangedListener(OnLoadingChangedListener listener) {
        hasListener = true;
        this.listener = listener;
    }

    /**
     * Does not invalidate, so the new state appears on the next draw. When checked is true,
     * changing makes that draw show the on position.
     */
    public void setCheck(boolean checked) {
        this.changing = checked;
        this.checked = checked;
    }

}

/*
 * Scrolling picker that draws the current item in the middle band and its neighbours above and
 * below. State is the current index plus scrollingOffset, the pixel shift of the rows from rest.
 * Drags arrive through the gesture detector and call doScroll. Each whole item height of offset
 * moves currentItem by one and leaves the remainder in scrollingOffset. Animations are driven by
 * the Scroller and by messages to the handler; justify snaps the leftover offset, and
 * finishScrolling clears it and notifies the scroll listeners.
 */
package com.aldarex.smartlife.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of texts. The middle row is the current item. Dragging and flinging scroll it;
 * WheelGestureListener feeds the gestures in and WheelScrollHandler runs the animation, which
 * ends by justifying the wheel onto a whole item.
 */
public class WheelView extends View {
	/** Duration of the justify animation. */
	static final int SCROLLING_DURATION = 400;
	/** Offsets up to this many pixels are not animated. */
	static final int MIN_DELTA_FOR_SCROLLING = 1;
	/** Animation messages: 0 scrolls and then justifies, 1 justifies and then finishes. */
	static final int MESSAGE_SCROLL = 0;
	static final int MESSAGE_JUSTIFY = 1;

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final float TEXT_SIZE_DP = 18;
	private static final float ITEM_PADDING_DP = 10;

	WheelAdapter adapter = null;
	int currentItem = 0;
	/**
	 * How many rows onMeasure asks height for.
	 */
	int visibleItems = DEF_VISIBLE_ITEMS;
	boolean isCyclic = false;

	boolean isScrollingPerformed;
	/**
	 * Positive values move the rows down (onDraw adds it to each row's y), which brings earlier
	 * items toward the centre.
	 */
	int scrollingOffset;
	/**
	 * The scroller's start value for the current run. justify resets it to 0, and scroll sets it
	 * to the offset the run starts from.
	 */
	int lastScrollY;
	Scroller scroller;
	Handler animationHandler;
	private GestureDetector gestureDetector;

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint linePaint;
	private int itemHeight = 0;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		// Long presses are turned off, so holding a finger still before dragging is not treated as
		// a long press.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		animationHandler = new WheelScrollHandler(this);

		float density = context.getResources().getDisplayMetrics().density;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(TEXT_SIZE_DP * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF999999);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(0xFF333333);
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(density);
		// The row height is the text size plus padding above and below: (18 + 2 × 10) dp = 38 dp,
		// which is 76 px at density 2.
		itemHeight = (int) ((TEXT_SIZE_DP + 2 * ITEM_PADDING_DP) * density);
		setFocusable(true);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the items and redraws. The current item is kept when it is still in range.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A null adapter, or one too short for the current index, resets the wheel to item 0. Any
		// drag offset is dropped in either case.
		if (adapter == null || currentItem >= adapter.getItemsCount()) {
			currentItem = 0;
		}
		scrollingOffset = 0;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Any running animation is stopped first, because the old Scroller is replaced and would
		// never finish otherwise.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Layout is requested because the measured height depends on the number of visible rows.
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to an item. Out of range indexes wrap on a cyclic wheel and are ignored otherwise.
	 * Animated moves scroll there and notify when the wheel settles.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// On a cyclic wheel the index wraps. With 5 items, -7 becomes -2 and then 3, and 12
		// becomes 2. A non-cyclic wheel ignores the call.
		if (index < 0 || index >= adapter.getItemsCount()) {
			if (isCyclic) {
				while (index < 0) {
					index += adapter.getItemsCount();
				}
				index %= adapter.getItemsCount();
			} else {
				return;
			}
		}
		if (index != currentItem) {
			if (animated) {
				// The animated path only starts a scroll of the item difference. currentItem and
				// the change listeners are updated as that scroll moves through the rows.
				scroll(index - currentItem, SCROLLING_DURATION);
			} else {
				int old = currentItem;
				currentItem = index;
				notifyChangingListeners(old, currentItem);
				invalidate();
			}
		}
	}

	int getItemHeight() {
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The height asked for is visibleItems rows plus padding. With 5 rows of 76 px that is 380
		// px plus padding, which the parent may then limit.
		int wanted = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int top = centerY - itemHeight / 2;
		// The two lines frame the middle band where the current item sits. They are drawn even
		// when there are no items.
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Rows above and below the current one, shifted by the drag offset.
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// This baseline shift centres the text's glyph height on the row's centre y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			canvas.drawText(text, getWidth() / 2f, y, i == 0 ? currentPaint : itemPaint);
		}
	}

	/**
	 * Returns null outside the item range unless the wheel is cyclic. When cyclic, it wraps, so
	 * with 5 items index -1 gives item 4 and index 6 gives item 1.
	 */
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if ((index < 0 || index >= count) && !isCyclic) {
			return null;
		}
		while (index < 0) {
			index += count;
		}
		return adapter.getItem(index % count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// When the gesture detector does not report the lifting finger as handled, the wheel snaps
		// onto a whole item through justify. All touches are consumed either way.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the wheel by delta pixels, stepping the current item for every whole item height.
	 */
	void doScroll(int delta) {
		// Trace with a row height of 76: adding delta 160 to offset 0 gives 160, so count is 2 and
		// the target is two items earlier. A negative offset moves to later items.
		scrollingOffset += delta;
		int count = scrollingOffset / getItemHeight();
		int pos = currentItem - count;
		if (isCyclic && adapter.getItemsCount() > 0) {
			while (pos < 0) {
				pos += adapter.getItemsCount();
			}
			pos %= adapter.getItemsCount();
		} else if (isScrollingPerformed) {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= adapter.getItemsCount()) {
				count = currentItem - adapter.getItemsCount() + 1;
				pos = adapter.getItemsCount() - 1;
			}
		} else {
			// When no scroll is in progress, the item is clamped, but count stays as it was. The
			// offset then drops by the full count of rows.
			pos = Math.max(pos, 0);
			pos = Math.min(pos, adapter.getItemsCount() - 1);
		}

		// The offset is read before setCurrentItem runs the change listeners, and the remainder
		// below is computed from this saved value.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * getItemHeight();
		// This keeps the offset no larger than twice the view height. With a height of 380, an
		// offset of 900 becomes 900 % 380 + 380 = 520.
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	void setNextMessage(int message) {
		// Pending scroll and justify messages are removed first, so only one animation step
		// message is ever queued.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Scrolls the rest of the offset away, onto the nearest whole item.
	 */
	void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		// The check looks for an item on the side the rows are shifted toward. A positive offset
		// can only snap onward if currentItem > 0, and a negative one only if a later item exists.
		boolean needToIncrease = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		// Past half a row, the snap target becomes the neighbour. With a height of 76, an offset
		// of 50 becomes 50 − 77 = −27. An offset of 30 stays 30, and the wheel returns to the
		// current item.
		if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
			}
		}
		// Remainders of 1 px or less are not animated. finishScrolling clears them at once.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	/**
	 * Scroll listeners hear about a start once per run, however many drags or scroll calls feed
	 * it.
	 */
	void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * The offset is zeroed and the view redrawn even when no run was active, so this also serves
	 * as a hard reset.
	 */
	void finishScrolling() {
		if (isScrollingPerformed) {
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			isScrollingPerformed = false;
		}
		scrollingOffset = 0;
		invalidate();
	}

	/**
	 * Scrolls the wheel by a number of items.
	 */
	public void scroll(int itemsToScroll, int time) {
		// Any running animation is stopped, and the new run starts from the current offset.
		// Scrolling 2 items with a row height of 76 from offset 10 starts at 10 and travels 142,
		// ending at 152.
		scroller.forceFinished(true);
		lastScrollY = scrollingOffset;
		int offset = itemsToScroll * getItemHeight();
		scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}
}

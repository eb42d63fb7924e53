/*
 * Draws a vertical picker of adapter items and moves its current item by touch. Dragging shifts
 * the drawn rows by scrollOffset, and dragBy turns every half item of travel into a one-step
 * change through changeCurrentItem, which notifies the listeners. Releasing or cancelling the
 * touch resets the offset so the current item snaps to the centre band. setAdapter, setCurrentItem
 * and the touch code all share currentItem and scrollOffset and clamp currentItem to the adapter's
 * range.
 */
package com.project.adiam.wheel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.project.adiam.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker: shows a few items of its adapter with the current one in the centre
 * band, and moves item by item while the user drags it up or down (a tap on an item above or
 * below the centre moves that item to the centre).
 */
public class WheelView extends View {
	/** Default count of visible items */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** Item text size in sp */
	private static final float TEXT_SIZE = 20;
	/** Item height as a multiple of the text size */
	private static final float ITEM_HEIGHT_FACTOR = 2.0f;
	/**
	 * Grey for the side items. CURRENT_TEXT_COLOR is for the centre item, which is also drawn in
	 * bold.
	 */
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int CURRENT_TEXT_COLOR = 0xFF111111;

	private WheelAdapter adapter = null;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;

	private final Paint itemsPaint;
	private final Paint currentPaint;
	/**
	 * Row height in pixels, fixed at construction. For example, at 2.0 scaled density, 20 sp gives
	 * 40 px text and 80 px rows.
	 */
	private final int itemHeight;
	private final Drawable centerDrawable;
	/**
	 * A finger must move farther than this before a touch counts as a drag rather than a tap.
	 */
	private final int touchSlop;

	/** Offset of the drawn items while dragging, in pixels (positive = moved down) */
	private float scrollOffset = 0;
	/**
	 * downY is where the touch began and is used for the slop test. lastY is the previous move
	 * position, so each move drags only by its own delta.
	 */
	private float downY, lastY;
	private boolean dragging = false;

	/**
	 * Listeners run in the order they were added. Adding the same listener twice makes it run
	 * twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		// The centre paint starts as a copy, so it shares size and alignment with the other rows
		// and differs only in colour and weight.
		currentPaint = new Paint(itemsPaint);
		currentPaint.setColor(CURRENT_TEXT_COLOR);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Math.max keeps the row height at least 1, so the divisions by itemHeight in touch
		// handling never divide by zero.
		itemHeight = Math.max(1, (int) (textSize * ITEM_HEIGHT_FACTOR));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Missing drawables are tolerated. loadDrawable returns null and the view simply draws
		// without that image.
		Drawable bg = loadDrawable(R.drawable.wheel_bg);
		if (bg != null) {
			setBackgroundDrawable(bg);
		}
		centerDrawable = loadDrawable(R.drawable.wheel_val);
	}

	private Drawable loadDrawable(int id) {
		try {
			return getResources().getDrawable(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		int count = itemsCount();
		// The current item is kept if the new adapter still has it. Otherwise it moves to the last
		// item and the listeners hear of it. An empty adapter leaves currentItem untouched.
		if (count > 0 && currentItem >= count) {
			changeCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		// Values below 1 become 1, so the measured height is never zero rows.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	/**
	 * Sets the current item (clamped to the adapter's range); the listeners hear of it only
	 * when the item really changes.
	 */
	public void setCurrentItem(int index) {
		// With no items there is nothing to select, so the call is ignored and the old index
		// stays.
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		scrollOffset = 0;
		changeCurrentItem(Math.max(0, Math.min(count - 1, index)));
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Iterates over a copy so a listener can add listeners while being notified without
		// breaking the loop.
		for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An empty but present adapter still counts one character of width, while a null adapter
		// counts none.
		int maxLength = adapter == null ? 0 : Math.max(adapter.getMaximumLength(), 1);
		// Width is estimated as one text size per character plus one row height of margin. For
		// example, 4 characters at 40 px with 80 px rows give 240 px plus padding.
		int width = (int) (maxLength * itemsPaint.getTextSize()) + itemHeight
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private float centerY() {
		// The vertical middle of the padded area. Rows and tap positions are both measured from
		// here.
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		float center = centerY();

		if (centerDrawable != null) {
			// The centre image is as tall as one row and spans the full view width, padding
			// included.
			int top = (int) (center - itemHeight / 2f);
			centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
			centerDrawable.draw(canvas);
		}
		if (adapter == null) {
			return;
		}

		canvas.save();
		// Clipping hides the extra rows that are only partly inside the view.
		canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
		float x = (left + right) / 2f;
		// One more row than needed on each side, so rows sliding in during a drag are already
		// drawn. Five visible items give half = 3, so offsets -3 to 3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			// Indexes beyond the adapter return null and are skipped above, so the first and last
			// items simply have blanks beside them.
			float itemCenter = center + i * itemHeight + scrollOffset;
			Paint paint = (i == 0) ? currentPaint : itemsPaint;
			// ascent is negative, so subtracting half of ascent plus descent centres the glyphs
			// vertically on itemCenter.
			float baseline = itemCenter - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(text, x, baseline, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel declines the touch, so it passes to the views behind.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			dragging = false;
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops a scrolling parent from taking over vertical drags meant for the wheel.
				// Returning true for DOWN is what delivers the later MOVE and UP events.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			// After the slop is crossed, the drag stays on until the touch ends, even if the
			// finger returns to its start.
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Only the movement since the last event is passed, which avoids jumping by the
				// whole slop distance at the start of a drag.
				dragBy(y - lastY);
				lastY = y;
			}
			return true;

		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// Rounding picks the nearest row to the tap. For example, a tap 100 px below the
				// centre with 80 px rows gives 1.25, rounded to 1, which selects the next item.
				int row = Math.round((y - centerY()) / itemHeight);
				if (row != 0) {
					setCurrentItem(currentItem + row);
				}
				performClick();
			}
			// fall through: snap to the current item
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Dropping the partial offset snaps the rows back so the current item sits in the
			// centre band.
			scrollOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Moves the drawn items by dy pixels, stepping the current item each time another item
	 * comes nearer the centre, and stopping half an item past either end.
	 */
	private void dragBy(float dy) {
		scrollOffset += dy;
		int count = itemsCount();
		float halfItem = itemHeight / 2f;
		// Each time the offset passes half a row, one row is moved into currentItem. For example,
		// with 80 px rows an offset of 50 becomes -30 and the previous item becomes current.
		while (scrollOffset > halfItem && currentItem > 0) {
			scrollOffset -= itemHeight;
			changeCurrentItem(currentItem - 1);
		}
		while (scrollOffset < -halfItem && currentItem < count - 1) {
			scrollOffset += itemHeight;
			changeCurrentItem(currentItem + 1);
		}
		// At either end the loops stop, and this clamp lets the rows move at most half a row past
		// the first or last item.
		scrollOffset = Math.max(-halfItem, Math.min(halfItem, scrollOffset));
		invalidate();
	}
}

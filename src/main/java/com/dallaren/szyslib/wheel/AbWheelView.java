/*
 * Draws the adapter's items as rows around the centre line, with the label to the right of the
 * centre row. A touch drag or a Scroller step is fed to doScroll as a pixel delta. doScroll keeps
 * scrollOffset within about one row by turning each whole row passed into a change of currentItem,
 * and it tells the listeners of each change. On release, the wheel either flings the Scroller or
 * calls justify. When the Scroller stops with an offset left, computeScroll calls justify, which
 * starts a short scroll so the nearest row lands on the centre line.
 */
package com.dallaren.szyslib.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 竖直排列 adapter 的各项, 上下拖动或甩动选择, 停下时对齐到中间一行, 中间一行就是当前项.
 * label 画在当前项右边 (如 "年" "点").
 */
public class AbWheelView extends View {

	/** 同时可见的行数, 中间一行是当前项 */
	private static final int VISIBLE_ITEMS = 5;
	/** 行高是文字大小的倍数 */
	private static final float ITEM_HEIGHT_FACTOR = 2.0f;
	/** adapter 不给最大长度 (-1) 时按这么多个数字宽度算 */
	private static final int DEFAULT_LENGTH = 4;
	/** 当前项与其他项的文字颜色 */
	private static final int VALUE_TEXT_COLOR = 0xFF222222;
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;
	/** 对齐动画时长 (毫秒) */
	private static final int JUSTIFY_DURATION = 300;

	private AbWheelAdapter adapter;
	/**
	 * Index of the centre row; setAdapter lowers it into a shorter adapter, and doScroll keeps it
	 * between 0 and count - 1 on a wheel that is not cyclic.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label = "";
	private Drawable centerSelectDrawable;
	private TextPaint valuePaint;
	private TextPaint labelPaint;
	/**
	 * Called on each change of currentItem, both from setCurrentItem and from every row passed
	 * while scrolling, so one fling can report many single steps.
	 */
	private List<AbOnWheelChangedListener> changingListeners = new ArrayList<AbOnWheelChangedListener>();

	/** 当前项中心偏离控件中线的像素, 向下为正; 停下后为 0 */
	private int scrollOffset = 0;
	/**
	 * Used for both flings and the snap of justify; both start at Y 0, and computeScroll uses its
	 * position as deltas against lastScrollY, so lastScrollY is zeroed before each start.
	 */
	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchY;
	/**
	 * While true, computeScroll does not snap, so a finger resting on the wheel keeps its offset.
	 */
	private boolean isTouching = false;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(VALUE_TEXT_COLOR);
		// Sizes are in sp; the value size also sets the row height, and so the measured height.
		setValueTextSize(18);
		setLabelTextSize(16);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A shorter new adapter moves the current item to its last item, e.g. day 31 becomes 30 when
	 * the month changes to one of 30 days.
	 */
	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter.getItemsCount();
		// The count > 0 check leaves currentItem alone for an empty adapter; otherwise an index
		// past the end becomes the last one, e.g. 30 with 30 items becomes 29.
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel (-1 is the last item) and is
	 * ignored otherwise. A change is reported to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Brings any int into range, e.g. with 12 items, -1 gives (-1 + 12) % 12 = 11 and
				// 13 gives (1 + 12) % 12 = 1.
				index = (index % count + count) % count;
			} else {
				return;
			}
		}
		// Stopping a running fling or snap keeps the next computeScroll from moving the wheel off
		// the item just set.
		scroller.forceFinished(true);
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/**
	 * 循环滚动: 最后一项之后接第一项.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setLabelTextColor(int color) {
		labelPaint.setColor(color);
		invalidate();
	}

	/**
	 * @param size sp, as TextView.setTextSize
	 */
	public void setLabelTextSize(int size) {
		labelPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		requestLayout();
		invalidate();
	}

	/**
	 * @param size sp; the row height follows it
	 */
	public void setValueTextSize(int size) {
		valuePaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		requestLayout();
		invalidate();
	}

	/**
	 * 画在中间一行 (当前项) 后面的背景.
	 */
	public void setCenterSelectDrawable(Drawable drawable) {
		centerSelectDrawable = drawable;
		invalidate();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (AbOnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		// E.g. 18 sp at a scaledDensity of 2 gives 36 px text and 72 px rows.
		return (int) (valuePaint.getTextSize() * ITEM_HEIGHT_FACTOR);
	}

	private float getValueWidth() {
		// Any length of zero or less, including -1 and the case with no adapter, is treated as
		// DEFAULT_LENGTH.
		int length = adapter != null ? adapter.getMaximumLength() : -1;
		if (length <= 0) {
			length = DEFAULT_LENGTH;
		}
		// Each unit of length is the width of one "0", e.g. length 4 with a 10 px digit gives 40
		// px.
		return length * valuePaint.measureText("0");
	}

	private float getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		// The gap between value and label is a quarter row.
		return labelPaint.measureText(label) + getItemHeight() / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One row height is added to the value and label widths as extra horizontal room.
		int width = (int) (getValueWidth() + getLabelWidth()) + getItemHeight()
				+ getPaddingLeft() + getPaddingRight();
		// VISIBLE_ITEMS rows: the centre row with two rows above and two below.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY
					+ itemHeight / 2);
			centerSelectDrawable.draw(canvas);
		}
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Value slot and label are centred together; values are centred in their slot.
		float labelWidth = getLabelWidth();
		// If the view is narrower than measured, the value slot shrinks so that the label still
		// fits.
		float valueWidth = Math.min(getValueWidth(), getWidth() - labelWidth);
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - valueWidth - labelWidth) / 2;
		float valueX = left + valueWidth / 2;

		Paint.FontMetrics valueMetrics = valuePaint.getFontMetrics();
		// half is 3, so rows -3 to 3 are drawn; the outer pair is one row past the visible ones,
		// so a row sliding in during a scroll is already there.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// On a cyclic wheel the neighbours wrap round; with fewer than 7 items, the same
				// item can be drawn in more than one row.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Each row's centre is moved by the same scrollOffset, so all rows scroll together.
			float y = centerY + i * itemHeight + scrollOffset;
			// Only a row whose centre lies within half a row of the centre line gets the value
			// colour.
			valuePaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? VALUE_TEXT_COLOR
					: ITEMS_TEXT_COLOR);
			// Ascent is negative, so subtracting half of ascent + descent puts the middle of the
			// glyphs on y.
			canvas.drawText(text, valueX, y - (valueMetrics.ascent + valueMetrics.descent) / 2,
					valuePaint);
		}
		if (labelWidth > 0) {
			Paint.FontMetrics labelMetrics = labelPaint.getFontMetrics();
			// The label starts a quarter row after the value slot, which is the gap that
			// getLabelWidth counts.
			canvas.drawText(label, left + valueWidth + itemHeight / 4, centerY
					- (labelMetrics.ascent + labelMetrics.descent) / 2, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even when the event is ignored keeps the rest of the gesture sent to this
		// view.
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			// 在 ScrollView 或对话框里也由滚轮自己处理上下拖动
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates, e.g. a move of 3.7 px scrolls 3 px and leaves 0.7 px for the
			// next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				// Only whole pixels are used, the rest stays for the next move.
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			// Velocity is in pixels per second, capped at the system maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			// The tracker is recycled at the end of each gesture; the next event gets a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The bounds are so wide that the Scroller never stops the fling itself; doScroll
				// clamps the ends of a wheel that is not cyclic.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame, only the change since the last frame is passed to doScroll.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (!isTouching && scrollOffset != 0) {
			justify();
		}
	}

	/**
	 * Moves the items by delta pixels (down is positive). Each whole row passed changes the current
	 * item by one and is reported to the changing listeners. A wheel that is not cyclic stops half
	 * a row past its first and last item.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollOffset += delta;
		// Division truncates towards zero, e.g. offset 100 with 72 px rows moves one row: newItem
		// = currentItem - 1 and the offset becomes 28. A downward drag brings earlier items to the
		// centre.
		int itemsMoved = scrollOffset / itemHeight;
		int newItem = currentItem - itemsMoved;
		if (isCyclic) {
			newItem = (newItem % count + count) % count;
		} else if (newItem < 0) {
			// Clamped at the first item, itemsMoved becomes the rows actually available, so the
			// offset only loses those rows and keeps the rest as overscroll.
			itemsMoved = currentItem;
			newItem = 0;
		} else if (newItem >= count) {
			itemsMoved = currentItem - count + 1;
			newItem = count - 1;
		}
		scrollOffset -= itemsMoved * itemHeight;
		if (!isCyclic) {
			// The overscroll past either end is held to half a row, and a running fling is stopped
			// there.
			if (newItem == 0 && scrollOffset > itemHeight / 2) {
				scrollOffset = itemHeight / 2;
				scroller.forceFinished(true);
			} else if (newItem == count - 1 && scrollOffset < -itemHeight / 2) {
				scrollOffset = -itemHeight / 2;
				scroller.forceFinished(true);
			}
		}
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/**
	 * 停下后滚到最近的一行, 让它正好在中间.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		int delta;
		// Past half a row, the neighbour is nearer; this applies only if that item exists or the
		// wheel is cyclic. E.g. with 72 px rows, offset 50 gives delta 22; this brings the offset
		// to 72, which doScroll turns into one row up and an offset of 0.
		if (scrollOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			delta = itemHeight - scrollOffset;
		} else if (scrollOffset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
			delta = -itemHeight - scrollOffset;
		} else {
			// Otherwise the current row is scrolled back to the centre line.
			delta = -scrollOffset;
		}
		if (delta == 0) {
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}
}

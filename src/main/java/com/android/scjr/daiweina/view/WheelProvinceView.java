/*
 * A vertical picker that draws adapter strings around a centre row and lets a drag move the
 * selection. Each touch move adds finger travel to mOffset. Whenever the offset passes half a row,
 * mCurrentItem steps by one and the offset shifts back by a full row, so onDraw only needs the
 * current index plus a sub-row offset. Lifting the finger drops the offset, which snaps to the row
 * already chosen, and reports one change per gesture measured from the item held at touch-down.
 * setCurrentItem reports its change at once instead.
 */
package com.android.scjr.daiweina.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.scjr.daiweina.adapter.WheelProvinceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：拖动滚动，松手后停在最近的一项
 */
public class WheelProvinceView extends View {
	/**
	 * Rows the measured height makes room for; onDraw also paints one extra row past each edge.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelProvinceAdapter mAdapter;
	private int mCurrentItem;
	/**
	 * Pixel shift of every row, positive downward; after each move it stays within plus or minus
	 * half a row.
	 */
	private float mOffset;
	private float mLastY;
	/**
	 * Item selected at touch-down, reported as the old value when the gesture ends.
	 */
	private int mStartItem;
	private int mItemHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelProvinceChangedListener> changingListeners = new ArrayList<OnWheelProvinceChangedListener>();
	private List<OnWheelProvinceScrollListener> scrollingListeners = new ArrayList<OnWheelProvinceScrollListener>();

	public WheelProvinceView(Context context) {
		this(context, null);
	}

	public WheelProvinceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setTextSize((int) (16 * getResources().getDisplayMetrics().scaledDensity));
	}

	/** 文字大小(像素)，每项高度为其两倍 */
	public void setTextSize(int size) {
		mPaint.setTextSize(size);
		// A row is twice the text size, e.g. 20 px text gives 40 px rows and a 200 px tall view
		// before padding.
		mItemHeight = size * 2;
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelProvinceAdapter adapter) {
		mAdapter = adapter;
		// Switching adapters selects the first item without calling the change listeners.
		mCurrentItem = 0;
		mOffset = 0;
		invalidate();
	}

	public WheelProvinceAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped, e.g. 9 with 5 items becomes 4, and the change is
		// reported only when the clamped index differs from the current one.
		index = Math.max(0, Math.min(count - 1, index));
		mOffset = 0;
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			notifyChanged(old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelProvinceChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelProvinceScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelProvinceChangedListener l : changingListeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows plus padding; resolveSize still lets an exact or smaller parent limit
		// win.
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, cy - mItemHeight / 2f, getWidth(), cy - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, cy + mItemHeight / 2f, getWidth(), cy + mItemHeight / 2f, mPaint);
		// ascent is negative and descent positive, so their mean is the offset from baseline to
		// glyph centre; subtracting it centres the text on each row's middle.
		float textCenter = (mPaint.descent() + mPaint.ascent()) / 2;
		// 5 / 2 + 1 = 3, so rows -3 to 3 are painted; the outer pair fills the edges while the
		// offset slides rows in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			mPaint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(mAdapter.getItem(index), cx, cy + i * mItemHeight + mOffset - textCenter, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getItemsCount();
		if (count == 0) {
			// With nothing to pick, the view still consumes the gesture so it does not fall
			// through to views behind.
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mStartItem = mCurrentItem;
			// Keeps a scrolling parent from taking the drag over once it has started.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelProvinceScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指下移显示前面的项
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Example with 40 px rows: dragging down 50 px gives offset 50, which passes 20, so
			// the item steps back one and the offset becomes 10. The loops repeat for a fast move
			// spanning several rows.
			while (mOffset > mItemHeight / 2f && mCurrentItem > 0) {
				mCurrentItem--;
				mOffset -= mItemHeight;
			}
			while (mOffset < -mItemHeight / 2f && mCurrentItem < count - 1) {
				mCurrentItem++;
				mOffset += mItemHeight;
			}
			// At the first or last item the loops stop, so this clamp caps overscroll at half a
			// row.
			mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			for (OnWheelProvinceScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			// Dragging away and back to the starting item reports nothing.
			if (mCurrentItem != mStartItem) {
				notifyChanged(mStartItem, mCurrentItem);
			}
			break;
		}
		return true;
	}
}

/*
 * Draws a centred row of mCount dots, with the one at mSelection in white and the rest in gray.
 * setCount changes the size and asks for a new layout, while setSelection only redraws. onMeasure
 * and onDraw use the same spacing of four radii per dot, so the measured width fits the dots
 * exactly.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告栏下的圆点，当前一项为白色
 */
public class PointIndicator extends View {

	private int mCount;
	private int mSelection;
	private float mRadius;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointIndicator(Context context) {
		this(context, null);
	}

	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp in pixels; at density 2 it is 6 px, so each dot takes 24 px of width.
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	public void setSelection(int position) {
		if (mCount > 0) {
			// Wraps an endless adapter position onto a dot: with 3 dots, position 7 selects dot 1.
			// The call is ignored while there are no dots, which also avoids a modulo by zero.
			mSelection = position % mCount;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is four radii per dot plus padding, so 3 dots at radius 6 give 72 px; height is
		// one diameter plus padding. resolveSize then lets the parent's spec override these
		// values.
		int w = (int) (mCount * mRadius * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 每个点占4倍半径的宽度，整体居中
		float x = (getWidth() - mCount * mRadius * 4) / 2 + mRadius * 2;
		float y = getHeight() / 2f;
		// With width 100, radius 6 and 3 dots, the first centre is (100 - 72) / 2 + 12 = 26, and
		// the others step by 24 to 50 and 74.
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelection ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * mRadius * 4, y, mRadius, mPaint);
		}
	}
}

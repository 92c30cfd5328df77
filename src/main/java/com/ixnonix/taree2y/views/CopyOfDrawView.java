/*
 * Draws a horizontal bar split into one coloured segment per speed value, with a small triangle at
 * each inner boundary and an optional white marker running from the left edge to the middle of one
 * segment. Speeds arrive through a constructor or a setter. Each of these recomputes the colour
 * list through SpeedConverter, and the setters also call invalidate so onDraw repaints from the
 * new lists. onDraw sizes the segments from the current width, so the bar follows whatever width
 * measureWidth accepted. The marker index is stored on its own and read only at draw time.
 */
package com.ixnonix.taree2y.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixnonix.taree2y.tools.SpeedConverter;

import java.util.ArrayList;
import java.util.Random;

import elderia.trafficdey.ui.R;

public class CopyOfDrawView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<Integer> speedsList;
	private ArrayList<Integer> speedColorsList;

	public final static int THRESHOLD_HIGH_SPEED = 40;
	public final static int THRESHOLD_MED_SPEED = 20;

	private int fixedLength;
	private int startX;
	private int curLocIndex = -1;

	/**
	 * Field initializers run after the View super constructor returns, so getResources is already
	 * available to px here.
	 */
	private int pxHeight = px(50);
	private int pxHalfHeight = pxHeight / 2;

	/**
	 * The stroke is as thick as the bar height and centred on pxHalfHeight, so each segment fills
	 * the band from 0 to pxHeight.
	 */
	private int pxLineThickness = pxHeight;
	private int pxLineStartX = 0;
	private int pxArrowWidth = px(4);

	private int pxCurLocLineHeight = px(2);
	private int pxCurLocRadius = px(4);
	private int pxCurLocOuterRadius = px(9);

	public ArrayList<Integer> getSpeedsList() {
		return speedsList;
	}

	public void setSpeedsList(ArrayList<Integer> speedsList) {
		this.speedsList = speedsList;
	}

	public CopyOfDrawView(Context context, int _screenWidth,
			ArrayList<Integer> _myList, int currentLocationIndex) {
		super(context);
		curLocIndex = currentLocationIndex;
		this.speedsList = _myList;
		refreshSpeedColors();
	}

	public CopyOfDrawView(Context context, int _screenWidth,
			ArrayList<Integer> _myList, String currentLocationIndex) {
		super(context);
		// A string that does not parse as an integer leaves the index at -1, which onDraw treats
		// as no marker.
		int curlocIndexInt = -1;
		try {
			curlocIndexInt = Integer.valueOf(currentLocationIndex);
		} catch (Exception e) {
		}
		curLocIndex = curlocIndexInt;
		this.speedsList = _myList;
		refreshSpeedColors();
	}

	public CopyOfDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpeedsWithDumyData();
	}

	public CopyOfDrawView(Context context, int _screenWidth,
			ArrayList<Integer> _myList) {
		this(context, _screenWidth, _myList, -1);

	}

	private void refreshSpeedColors() {
		speedColorsList = SpeedConverter.getColorFromSpeed(speedsList,
				getResources());

	}

	/**
	 * Random filler, also used by the layout-inflation constructor: between 2 and 16 entries, each
	 * from 0 to 54.
	 */
	public void setSpeedsWithDumyData() {
		ArrayList<Integer> randomData = new ArrayList<Integer>(5);
		Random r = new Random();
		int length = r.nextInt(15) + 2;
		for (int i = 0; i < length; ++i)
			randomData.add(r.nextInt(55));
		speedsList = randomData;
		refreshSpeedColors();
		invalidate();
	}

	public void setSpeeds(String commaSep) {
		// An entry that is not a plain integer, including one with surrounding spaces, makes
		// Integer.valueOf throw NumberFormatException before any field changes.
		String[] arr = commaSep.split(",");
		ArrayList<Integer> list = new ArrayList<Integer>(arr.length);
		for (int i = 0; i < arr.length; ++i)
			list.add(Integer.valueOf(arr[i]));
		speedsList = list;
		refreshSpeedColors();
		invalidate();
	}

	public void setSpeeds(ArrayList<Integer> _myList) {
		speedsList = _myList;
		refreshSpeedColors();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until a colour list exists; colours are read with the same index as
		// speeds.
		if (speedColorsList == null)
			return;
		fixedLength = getWidth();

		paint.setColor(speedColorsList.get(0));

		// drawing lines
		// ///////////////////////////////////////////////////////////////////////
		// the first "remainder" segments are one pixel wider so the bar fills the whole width
		int segmentSize = fixedLength / speedsList.size();
		// Example: width 103 with 4 speeds gives segmentSize 25 and remainder 3, so the segments
		// are 26, 26, 26 and 25 pixels wide.
		int remainder = fixedLength % speedsList.size();

		startX = pxLineStartX;

		for (int i = 0; i < remainder; ++i) {

			paint.setStrokeWidth(pxLineThickness);
			paint.setColor(speedColorsList.get(i));

			canvas.drawLine(startX, pxHalfHeight, startX + segmentSize + 1,
					pxHalfHeight, paint);
			startX += (segmentSize + 1);
		}

		for (int i = remainder; i < speedsList.size(); ++i) {
			paint.setStrokeWidth(pxLineThickness);
			paint.setColor(speedColorsList.get(i));

			canvas.drawLine(startX, pxHalfHeight, startX + segmentSize,
					pxHalfHeight, paint);
			startX += (segmentSize);
		}
		// ///////////////////////////////////////////////////////////////////////////
		// drawing arrows

		startX = segmentSize + 1;

		// Arrows sit at the right end of each segment except the last, coloured like the segment
		// they close; starting at segmentSize + 1 puts the first one at the end of a widened
		// segment.
		for (int i = 0; i < remainder; ++i) {
			paint.setStrokeWidth(pxLineThickness);
			paint.setColor(speedColorsList.get(i));

			paint.setStrokeWidth(px(5));
			Path path = getPath(startX);

			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);

			startX += (segmentSize + 1);

		}
		// Past the widened segments the next boundary is one pixel short of the running sum. In
		// the example the arrows land at 26, 52 and 78, and when remainder is 0 this step turns
		// the start into segmentSize.
		startX -= 1;

		for (int i = remainder; i < speedsList.size() - 1; ++i) {
			paint.setStrokeWidth(pxLineThickness);
			paint.setColor(speedColorsList.get(i));

			paint.setStrokeWidth(px(5));
			Path path = getPath(startX);

			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);

			startX += (segmentSize);
		}
		// ///////////////////////////////////////////////////////////////////////////
		// creating current location bar

		if (curLocIndex >= 0) {

			int pxInitialCurlocX = pxLineStartX;
			// The marker ends at the middle of its segment, counting widened segments first; with
			// the 26, 26, 26, 25 split, index 3 gives 78 + 0 + 12 = 90 before the arrow offset.
			if (curLocIndex < remainder) {
				pxInitialCurlocX += curLocIndex * (segmentSize + 1)
						+ (segmentSize + 1) / 2;
			} else {
				pxInitialCurlocX += (segmentSize + 1) * (remainder)
						+ (curLocIndex - remainder) * segmentSize
						+ segmentSize / 2;
			}

			pxInitialCurlocX += pxArrowWidth;

			paint.setStrokeWidth(pxCurLocLineHeight);
			paint.setColor(getResources().getColor(R.color.twhite));
			canvas.drawLine(pxLineStartX, pxHalfHeight, pxInitialCurlocX,
					pxHalfHeight, paint);

			// white circle
			paint.setAlpha(128);
			// Half alpha keeps the outer ring see-through over the segment colours; alpha goes
			// back to full before the inner dot is drawn.
			canvas.drawCircle(pxInitialCurlocX, pxHalfHeight,
					pxCurLocOuterRadius, paint);

			// filled circle
			paint.setAlpha(0xFF);
			canvas.drawCircle(pxInitialCurlocX, pxHalfHeight, pxCurLocRadius,
					paint);

		}
	}

	/**
	 * Triangle pointing right from the vertical line at startX, spanning the full bar height, with
	 * its tip pxArrowWidth further right at mid-height.
	 */
	private Path getPath(int startX) {
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(startX, 0);
		path.lineTo(pxArrowWidth + startX, pxHalfHeight);
		path.lineTo(startX, pxLineThickness);
		path.close();
		return path;
	}

	/**
	 * Converts dp to pixels with this view's display metrics; the cast drops any fraction.
	 */
	private int px(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, metrics);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Outside EXACTLY the view asks for its bar height plus vertical padding, cut down to
			// the limit under AT_MOST.
			result = pxHeight + getPaddingBottom() + getPaddingTop();
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Width comes from the spec in every mode, so the parent alone decides how wide the
			// bar is, and onDraw divides that width among the segments.
			result = specSize;
		}
		return result;
	}

	public int getCurLocIndex() {
		return curLocIndex;
	}

	/**
	 * Only stores the index; this setter does not call invalidate, so the marker moves on the next
	 * draw.
	 */
	public void setCurLocIndex(int curLocIndex) {
		this.curLocIndex = curLocIndex;
	}

}

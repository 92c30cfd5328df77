/*
 * Draws a horizontal strip of colored, arrow-shaped segments, one per speed value, and can add a
 * white track with a dot marking the current position. Each segment's width is proportional to its
 * matching distance. Speeds go through SpeedConverter into a parallel color list via
 * refreshSpeedColors, and distances and their total come from setDistances. onDraw recomputes
 * segmentSizes on every pass, and onTouchEvent reads them back to map a touch x to a segment index
 * for the registered listener. Nothing is drawn until both colors and distances are set, and
 * distances needs at least as many entries as speedsList.
 */
package com.ixnonix.taree2y.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixnonix.taree2y.tools.SpeedConverter;

import java.util.ArrayList;
import java.util.Random;

import elderia.trafficdey.ui.R;

public class DrawView extends View {

	public static final int THRESHOLD_HIGH_SPEED = 40;
	public static final int THRESHOLD_MED_SPEED = 20;

	private int fixedLength;
	private int segmentSize;

	/**
	 * Index of the segment holding the current location; any negative value means no marker is
	 * drawn.
	 */
	private int curLocIndex = -1;

	/**
	 * Total of distances, cached by setDistances and used as the divisor when each distance is
	 * scaled to pixels.
	 */
	private int sumOfDistances = 0;

	private ArrayList<Integer> distances;
	private ArrayList<Integer> speedsList;
	/**
	 * Colors parallel to speedsList, rebuilt only by refreshSpeedColors; onDraw reads one entry
	 * for every speed it draws.
	 */
	private ArrayList<Integer> speedColorsList;

	/* DRAWING ATTRIBUTES */

	private int startX;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int pxHeight, pxHalfHeight, pxLineThickness, pxLineStartX;
	private int pxArrowWidth;
	private int pxCurLocLineHeight, pxCurLocRadius, pxCurLocOuterRadius;
	/**
	 * Pixels left over after the truncated segment widths are summed; onDraw adds them to the last
	 * segment.
	 */
	private int remainder;

	int sumOfSegmentSizes;
	/**
	 * Pixel width of each segment from the last onDraw; it is null until the first draw with data,
	 * so touches are ignored until then.
	 */
	int[] segmentSizes;
	int pxInitialCurlocX;

	/**
	 * Segment last reported to the listener during the current gesture, or -1 once a new touch
	 * begins.
	 */
	int previousIndex = -1;

	public DrawView(Context context, int _screenWidth,
			ArrayList<Integer> _myList) {
		// Delegates with -1, so views built this way draw no location marker until setCurLocIndex
		// is called.
		this(context, _screenWidth, _myList, -1);
	}

	public DrawView(Context context, int _screenWidth,
			ArrayList<Integer> _myList, int currentLocationIndex) {

		super(context);

		/* set all attributes */

		this.curLocIndex = currentLocationIndex;
		this.speedsList = _myList;

		// All sizes are fixed dp values turned into pixels, e.g. 50 dp at density 2 gives a 100 px
		// strip; the line thickness equals the full height.
		pxHeight = px(50);

		pxHalfHeight = pxHeight / 2;
		pxLineThickness = pxHeight;
		pxLineStartX = 0;

		pxArrowWidth = px(4);

		pxCurLocLineHeight = px(2);

		pxCurLocRadius = px(4);
		pxCurLocOuterRadius = px(9);

		// Colors are only derived when a list was given; a null list leaves speedColorsList null,
		// and onDraw then draws nothing.
		if (speedsList != null) {
			refreshSpeedColors();
		}
	}

	public DrawView(Context context, int _screenWidth,
			ArrayList<Integer> _myList, String currentLocationIndex) {

		super(context);

		// Any parse failure, including a null string, leaves the index at -1, so no marker is
		// drawn.
		int curlocIndexInt = -1;
		try {
			curlocIndexInt = Integer.valueOf(currentLocationIndex);
		} catch (Exception e) {

		}
		/* set all attributes */

		this.curLocIndex = curlocIndexInt;
		this.speedsList = _myList;

		pxHeight = px(50);

		pxHalfHeight = pxHeight / 2;
		pxLineThickness = pxHeight;
		pxLineStartX = 0;

		pxArrowWidth = px(4);

		pxCurLocLineHeight = px(2);

		pxCurLocRadius = px(4);
		pxCurLocOuterRadius = px(9);

		refreshSpeedColors();

	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);

		pxHeight = px(50);

		pxHalfHeight = pxHeight / 2;
		pxLineThickness = pxHeight;
		pxLineStartX = 0;

		pxArrowWidth = px(4);

		pxCurLocLineHeight = px(2);

		pxCurLocRadius = px(4);
		pxCurLocOuterRadius = px(9);

		// Views inflated from layouts start with random speeds so they have colors, but they still
		// draw nothing until setDistances is called.
		setSpeedsWithDumyData();
	}

	public ArrayList<Integer> getDistances() {
		return this.distances;
	}

	public void setDistances(ArrayList<Integer> dis) {
		// The list is kept by reference and its sum is taken now, so later edits to the list do
		// not update sumOfDistances; a null list throws in the loop.
		this.distances = dis;
		int sum = 0;
		for (int distance : dis) {
			sum += distance;
		}
		this.sumOfDistances = sum;
	}

	public ArrayList<Integer> getSpeedsList() {
		return speedsList;
	}

	public void setSpeedsList(ArrayList<Integer> speedsList) {
		// Unlike setSpeeds, this neither rebuilds speedColorsList nor invalidates, so the colors
		// stay those of the previous speeds until another setter runs.
		this.speedsList = speedsList;
	}

	private void refreshSpeedColors() {
		this.speedColorsList = SpeedConverter.getColorFromSpeed(this.speedsList,getResources());
	}

	/**
	 * Replace the speeds with random chosen dumy data.
	 */
	public void setSpeedsWithDumyData() {

		ArrayList<Integer> randomData = new ArrayList<Integer>(5);
		Random r = new Random();

		// Gives between 2 and 16 entries, each with a speed from 0 to 54.
		int length = r.nextInt(15) + 2;

		for (int i = 0; i < length; i++) {
			randomData.add(r.nextInt(55));
		}

		this.speedsList = randomData;
		this.refreshSpeedColors();

		this.invalidate();
	}

	public void setSpeeds(String commaSep) {
		// For example "10,25,40" becomes [10, 25, 40]; any piece that is not an integer, including
		// an empty string or one padded with spaces, throws NumberFormatException before any field
		// changes.
		String[] arr = commaSep.split(",");

		ArrayList<Integer> list = new ArrayList(arr.length);

		for (int i = 0; i < arr.length; ++i) {
			list.add(Integer.valueOf(arr[i]));
		}

		this.speedsList = list;
		this.refreshSpeedColors();

		this.invalidate();
	}

	public void setSpeeds(ArrayList<Integer> _myList) {
		this.speedsList = _myList;
		this.refreshSpeedColors();
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false on finger up, before the first draw, or when no listener is set, so only
		// down and move events are mapped.
		if ((segmentSizes == null) || (event.getAction() == MotionEvent.ACTION_UP) || (mSegmentClickListener == null)) {
			return false;
		}
		float x = event.getX();
		int i, sum = 0;
		// Walks the cumulative widths until they pass x; e.g. sizes [50, 100, 150] and x = 120
		// stop at i = 1. A touch past the last edge leaves i equal to the array length, which is
		// clamped below.
		for (i = 0; i < segmentSizes.length; i++) {
			sum += segmentSizes[i];
			if (sum > x) {
				break;
			}
		}
		// Only a change of segment is reported, so dragging within one segment fires once; a new
		// touch reports its segment even if it is the one touched last.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			previousIndex = -1;
		}
		if (previousIndex != i) {
			// Clamping to the speeds list keeps the reported position between 0 and size - 1 for
			// touches beyond the drawn width.
			if (i >= speedsList.size()) {
				i = speedsList.size() - 1;
			} else if (i < 0) {
				i = 0;
			}
			mSegmentClickListener.onSegmentClick(i);
			previousIndex = i;
			return true;
		}
		return false;
    }

	@Override
	public void onDraw(Canvas canvas) {
		if ((speedColorsList == null) || (distances == null)) {
			return;
		}
		Path arrowPath;

		// The width is read on every draw, so the segments follow layout changes.
		fixedLength = this.getWidth();

		paint.setColor(speedColorsList.get(0));

		segmentSizes = new int[speedsList.size()];

		sumOfSegmentSizes = 0;
		// Scales each distance to pixels and truncates: width 301 and distances [100, 200, 300]
		// give 50, 100 and 150, summing to 300. One distance is read per speed, so a shorter
		// distances list throws.
		for (int i = 0; i < segmentSizes.length; ++i) {
			segmentSizes[i] = (int) ((float) distances.get(i) * fixedLength / sumOfDistances);
			sumOfSegmentSizes += segmentSizes[i];
		}

		// If every segment rounds down to 0 px, nothing is drawn.
		if (sumOfSegmentSizes == 0) {
			return;
		}

		// In the example above, 301 % 300 = 1 pixel goes to the last segment, so the strip reaches
		// the right edge.
		remainder = fixedLength % sumOfSegmentSizes;

		startX = 0;

		pxInitialCurlocX = -1;
		for (int i = 0; i < speedsList.size(); ++i) {

			segmentSize = segmentSizes[i];
			// startX is now the right edge of segment i, where its arrow tip begins.
			startX += segmentSize;

			paint.setStrokeWidth(pxLineThickness);

			paint.setColor(speedColorsList.get(i));

			paint.setStrokeWidth(px(5));

			// The first segment gets a flat left edge and middle ones a notched left edge that
			// fits the previous tip. The last is anchored at the view width with the remainder
			// added.
			if (i == 0) {
				arrowPath = getPathFirst(startX, segmentSize);
			} else if (i != (speedsList.size() - 1)) {
				arrowPath = getPath(startX, segmentSize);
			} else {
				arrowPath = getPath(fixedLength, (segmentSize + remainder));
			}
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(arrowPath, paint);

			if ((curLocIndex >= 0) && (curLocIndex == i)) {
				// Centers the marker in its segment, shifted right by the arrow width; e.g. sizes
				// [50, 100, 150], index 1 and a 4 px arrow width give 150 - 50 + 4 = 104. The
				// first and last segments are shifted by a further half arrow width, left and
				// right respectively.
				this.pxInitialCurlocX = (startX - (segmentSize / 2)) + pxArrowWidth;
				if (i == 0) {
					pxInitialCurlocX -= (pxArrowWidth / 2);
				} else if (i == speedsList.size() - 1) {
					pxInitialCurlocX += (pxArrowWidth / 2);
				}
			}
		}
		// The white track runs from the left edge to the marker, followed by a half-transparent
		// outer ring and an opaque inner dot. Alpha is restored to 255 so the next draw starts
		// opaque.
		if (curLocIndex >= 0) {
			paint.setStrokeWidth(pxCurLocLineHeight);
			paint.setColor(getResources().getColor(R.color.twhite));
			canvas.drawLine(pxLineStartX, pxHalfHeight, pxInitialCurlocX, pxHalfHeight, paint);
			paint.setAlpha(128);
			canvas.drawCircle(pxInitialCurlocX, pxHalfHeight, pxCurLocOuterRadius, paint);
			paint.setAlpha(0xFF);
			canvas.drawCircle(pxInitialCurlocX, pxHalfHeight, pxCurLocRadius, paint);
		}
	}

	private Path getPath(int startX) {
		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);
		arrowPath.moveTo(startX, 00);
		arrowPath.lineTo(startX + pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.close();
		return arrowPath;
	}

	/**
	 * Get the path of the arrow to be drawn.
	 */
	private Path getPath(int startX, int segmentSize) {
		// Builds a chevron: the right edge points pxArrowWidth past startX at mid-height, and the
		// left edge at startX - segmentSize is notched inward by the same amount so it meshes with
		// the previous segment's tip.
		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);
		arrowPath.moveTo(startX, 00);
		arrowPath.lineTo(startX + pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.lineTo(startX - segmentSize, pxLineThickness);
		arrowPath.lineTo(startX - segmentSize + pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX - segmentSize, 00);
		arrowPath.close();
		return arrowPath;
	}

	/**
	 * Same outline as getPath but with a straight left edge, for the start of the strip.
	 */
	private Path getPathFirst(int startX, int segmentSize) {
		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);
		arrowPath.moveTo(startX, 00);
		arrowPath.lineTo(startX + pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.lineTo(startX - segmentSize, pxLineThickness);
		arrowPath.lineTo(startX - segmentSize, 00);
		arrowPath.close();
		return arrowPath;
	}

	private Path getPathEnd(int startX, int segmentSize) {
		Path arrowPath = new Path();
		arrowPath.setFillType(Path.FillType.EVEN_ODD);
		arrowPath.moveTo(startX, 00);
		arrowPath.lineTo(startX + pxArrowWidth, pxHalfHeight);
		arrowPath.lineTo(startX, pxLineThickness);
		arrowPath.lineTo(startX + segmentSize, pxLineThickness);
		arrowPath.lineTo(startX + segmentSize, 00);
		arrowPath.close();
		return arrowPath;
	}

	/**
	 * Converts dp to pixels using the display density and truncates, e.g. 4 dp at density 1.5
	 * gives 6.
	 */
	private int px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Measure the view and its content to determine the measured width and the
	 * measured height. This method is invoked by {@link #measure(int, int)} and
	 * should be overridden by subclasses to provide accurate and efficient
	 * measurement of their contents.
	 * 
	 * @param widthMeasureSpec
	 *            horizontal space requirements as imposed by the parent. The
	 *            requirements are encoded with
	 *            {@link android.view.View.MeasureSpec}.
	 * @param heightMeasureSpec
	 *            vertical space requirements as imposed by the parent. The
	 *            requirements are encoded with
	 *            {@link android.view.View.MeasureSpec}.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		// Unless the size is fixed exactly, the height is the strip height plus vertical padding;
		// e.g. 100 px with 8 px padding on each side gives 116, capped to 80 under an AT_MOST of
		// 80.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the height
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
	 * @return The width of the view, taken from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		// The size carried by the spec is used in every mode, so the strip takes whatever width
		// the parent passes.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = specSize;
		}

		return result;
	}

	public int getCurLocIndex() {
		return curLocIndex;
	}

	public void setCurLocIndex(int curLocIndex) {
		// Takes effect on the next draw, since this setter does not invalidate.
		this.curLocIndex = curLocIndex;
	}

	/**
	 * Receives the index of the touched segment, once per change of segment within a gesture.
	 */
	public static interface OnSegmentClickListener {

		public void onSegmentClick(int position);
	}

	private OnSegmentClickListener mSegmentClickListener;

	/**
	 * Passing null turns off touch handling, since onTouchEvent then returns false.
	 */
	public void setOnSegmentClickListner(OnSegmentClickListener listener) {
		mSegmentClickListener = listener;
	}

}

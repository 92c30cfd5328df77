/*
 * Draws a competition track. The sorted progress values are mapped to x positions between a start
 * dot and an end dot, each value is drawn as an avatar bitmap with line pieces joining the gaps,
 * and one avatar gets a small dot above it to mark the current user. Avatars load asynchronously
 * through Picasso into per-index CustomTarget objects. These store scaled bitmaps in mIcons and
 * post invalidate so the view repaints, and a shared placeholder is drawn until then. Icon i is
 * drawn at the i-th smallest progress, so URLs are expected in ascending-progress order.
 */
package com.ixnonix.taree2y.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import elderia.trafficdey.ui.R;

public class CustomCompetitionBar extends View {

	/**
	 * Its colour is never set in this class, so every line and dot uses the Paint's default
	 * colour.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final static int COLOR_ACHEIVED = 0xFF72B325;
	private final static int COLOR_NOT_ACHEIVED = 0xFFCDCDCD;

	private int fixedLength;

	private int pxHeight = px(50);
	private int pxHalfHeight = px(25);

	private int pxLineThickness = px(5);
	private int pxVLineThickness = px(2);
	private int pxVLineHeight = px(10);
	private int pxVLineHalfHeight = px(5);
	private int pxVLineUserHeight = px(20);
	private int pxTextLocation = px(15);
	private int pxCurrentUserCircleRadius = px(5);
	int pxPaddingRight = px(15);
	int pxUserImageWidth = px(30);
	int pxUserImageHeight = pxUserImageWidth;
	int pxUserImageHalfWidth = pxUserImageWidth / 2;
	int pxUserImageHalfHeight = pxUserImageHeight / 2;
	int pxUserImageVPadding = px(25);
	int pxCurrentUserCirclePadding = px(20);
	int pxImageLinePadding = px(4);

	private int pxTextSize = px(12);

	private float mMax = 300;

	/**
	 * Kept sorted ascending; onDraw takes the first and last entries as the minimum and maximum.
	 */
	private int[] mProgresses = new int[0];
	private String mUserIcons[] = new String[0];
	private HashMap<Integer, Bitmap> mIcons = new HashMap<Integer, Bitmap>();
	private int mCurrentUserIndex = -1;

	private List<CustomTarget> targets = new ArrayList<CustomCompetitionBar.CustomTarget>();

	private int pxImagePadding = px(10);
	private int pxCircleRadius = px(4);

	/**
	 * Created on the constructing thread, so posted runnables run on that thread's Looper.
	 */
	Handler handler = new Handler();

	public CustomCompetitionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCompetitionBar(Context context, int[] progresses,
			int currentLocationIndex) {
		super(context);
		// Sorted as by setProgresses: onDraw reads the first and last entries as minimum and maximum.
		setProgresses(progresses);
		mCurrentUserIndex = currentLocationIndex;
	}

	public CustomCompetitionBar(Context context, int[] progresses, String currentLocationIndex) {
		super(context);
		setProgresses(progresses);
	}

	public CustomCompetitionBar(Context context, int[] progresses) {
		this(context, progresses, -1);

	}

	public void setAllData(int[] progresses, String[] iconsUrls, int currentIndex) {
		setProgresses(progresses);
		setCurrentIndex(currentIndex);
		setUserIcons(iconsUrls);
	}

	public void setProgresses(int[] progresses) {
		// The passed array is kept by reference and sorted in place, so the caller's array is
		// reordered as well.
		mProgresses = progresses;
		Arrays.sort(mProgresses);
	}

	public int[] getProgresses() {
		return mProgresses;
	}

	public void setCurrentIndex(int index) {
		mCurrentUserIndex = index;
	}

	public int getCurrentIndex() {
		return mCurrentUserIndex;
	}

	public String[] getUserIcons() {
		return mUserIcons;
	}

	public void setUserIcons(String[] mUserIcons) {
		this.mUserIcons = mUserIcons;
		// The earlier icons' loads and bitmaps go, so they cannot land on the new indices.
		for (CustomTarget target : targets) {
			Picasso.with(getContext()).cancelRequest(target);
		}
		targets.clear();
		mIcons.clear();
		// Each target keeps its index so that a bitmap arriving later is stored for the right
		// avatar; the list holds a reference to every target while its load runs.
		for (int i = 0; i < mUserIcons.length; ++i) {
			targets.add(new CustomTarget(i));
			Picasso.with(getContext()).load(mUserIcons[i]).into(targets.get(i));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mProgresses == null) {
			return;
		}

		// drawing lines
		// ///////////////////////////////////////////////////////////////////////

		if (mProgresses.length == 0) {
			return;
		}

		int finalPoint = getWidth();

		// The track starts four dot radii in, past the start dot, and leaves room on the right for
		// the last avatar's width plus the same margin.
		int basePoint = pxCircleRadius * 4;
		int rightPadding = basePoint + pxUserImageWidth;

		// Pixels per progress unit. Example: width 400, basePoint 16 and a 30-pixel avatar leave
		// 338 pixels; values 10, 60 and 180 span 170, so the ratio is about 1.99 and the avatars
		// start at 16, 115 and 354, the last one ending 16 pixels before the right edge.
		float ratio = (float) (finalPoint - rightPadding - basePoint)
				/ (mProgresses[mProgresses.length - 1] - mProgresses[0]);

		// draw start point
		canvas.drawCircle(pxCircleRadius, pxHalfHeight, pxCircleRadius, paint);

		// Lines resume just past the start dot, two radii from the left edge.
		int startpoint = pxCircleRadius * 2;
		paint.setStrokeWidth(px(2));

		for (int i = 0; i < mProgresses.length; ++i) {
			int pointXImage = (int) ((mProgresses[i] - mProgresses[0]) * ratio)
					+ basePoint;
			int pointYImage = pxHalfHeight;

			if (mIcons.get(i) != null) {
				canvas.drawBitmap(mIcons.get(i), pointXImage, pointYImage
						- pxUserImageHalfHeight, paint);
			} else
				canvas.drawBitmap(getPlaceholderIcon(), pointXImage,
						pointYImage - pxUserImageHalfHeight, paint);

			// A line piece is drawn only where there is a gap; avatars that overlap or touch the
			// padding get no joining line.
			if (pointXImage - pxImageLinePadding > startpoint) {
				canvas.drawLine(startpoint, pxHalfHeight, pointXImage
						- pxImageLinePadding, pxHalfHeight, paint);
			}

			// The next piece begins after this avatar plus the same gap padding.
			startpoint = pointXImage + pxUserImageWidth + pxImageLinePadding;

			// progresses are sorted ascending, so the current user's index counts from the end
			if (i == (mProgresses.length - 1 - mCurrentUserIndex)) {
				// draw circle
				int pointCurrentX = pointXImage + pxUserImageHalfWidth;
				int pointCurrentY = pointYImage - pxCurrentUserCirclePadding;

				// With three values, current index 0 matches i == 2, the largest value; index -1
				// would need i equal to the length, which the loop never reaches, so no dot is
				// drawn.
				canvas.drawCircle(pointCurrentX, pointCurrentY,
						pxCurrentUserCircleRadius, paint);
			}

		}

		// Closes the track from the last avatar to the end dot, whose centre sits one radius in
		// from the right edge.
		canvas.drawLine(startpoint, pxHalfHeight, finalPoint - pxCircleRadius
				* 2, pxHalfHeight, paint);

		canvas.drawCircle(finalPoint - pxCircleRadius, pxHalfHeight,
				pxCircleRadius, paint);

	}

	public void setMax(float mMax) {
		this.mMax = mMax;
	}

	public float getMax() {
		return mMax;
	}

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
			// Outside EXACTLY the height is the track height plus vertical padding, capped by the
			// limit under AT_MOST.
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
			// Width follows the spec in every mode, so the track stretches over whatever width the
			// parent gives.
			result = specSize;
		}
		return result;
	}

	class CustomTarget implements Target {
		int i = -1;

		public CustomTarget(int i) {
			this.i = i;
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {

		}

		@Override
		public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
			// Each loaded icon is scaled to the avatar size, so it matches the placeholder and the
			// spacing worked out in onDraw.
			Bitmap scaledIcon = Bitmap.createScaledBitmap(b, pxUserImageWidth,
					pxUserImageHeight, true);
			mIcons.put(i, scaledIcon);
			// invalidate goes through the handler so it runs on the thread that created the view.
			handler.post(new Runnable() {

				@Override
				public void run() {

					invalidate();

				}
			});
		}

		/**
		 * A failed load stores nothing, so the placeholder stays at that index.
		 */
		@Override
		public void onBitmapFailed(Drawable arg0) {
		}
	}

	/**
	 * Static, so one placeholder is decoded and shared by every instance; it keeps the avatar size
	 * of whichever instance asked for it first.
	 */
	public static Bitmap placeholderBitmap = null;

	private Bitmap getPlaceholderIcon() {
		if (placeholderBitmap == null) {
			Bitmap nonScaledBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.avatar_default);
			placeholderBitmap = Bitmap.createScaledBitmap(nonScaledBitmap,
					pxUserImageWidth, pxUserImageHeight, true);
		}
		return placeholderBitmap;
	}
}

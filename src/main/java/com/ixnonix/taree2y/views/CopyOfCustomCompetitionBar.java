/*
 * Custom view that draws competitors' progress values as markers on a horizontal track. The
 * smallest value sits at the left padding, and the larger of the max and the top value sits at the
 * right padding. Icons load through Picasso targets, which store scaled bitmaps by index and post
 * an invalidate. onDraw uses a shared placeholder until each icon arrives. Height is 70dp plus
 * padding unless the parent fixes it.
 */
package com.ixnonix.taree2y.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixnonix.taree2y.helpers.TextHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import elderia.trafficdey.ui.R;

public class CopyOfCustomCompetitionBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Field initializers run after View's constructor, so px() can already reach the resources.
	 */
	private int pxHeight = px(70f);
	private int pxHalfHeight = px(50f);
	private int pxLineThickness = px(5f);
	private int pxVLineThickness = px(2f);
	private int pxVLineHeight = px(10f);
	private int pxVLineHalfHeight = px(5f);
	private int pxVLineUserHeight = px(20f);
	private int pxTextLocation = px(15f);
	private int pxCurrentUserCircleRadius = px(5f);
	int pxPaddingLeft = px(15f);
	int pxPaddingRight = px(15f);
	int pxUserImageWidth = px(30f);
	int pxUserImageHeight = pxUserImageWidth;
	int pxUserImageHalfWidth = pxUserImageWidth / 2;
	int pxUserImageHalfHeight = pxUserImageHeight / 2;
	int pxUserImageVPadding = px(25f);
	int pxCurrentUserCirclePadding = px(20f);

	private int pxTextSize = px(12f);

	private static final int COLOR_ACHEIVED = Color.rgb(114, 179, 37);
	private static final int COLOR_NOT_ACHEIVED = Color.rgb(205, 205, 205);

	/**
	 * The track scale always reaches at least mMax, and a tick marks it whenever the smallest
	 * progress is below it.
	 */
	private float mMax = 300;
	/**
	 * Kept sorted ascending by setProgresses; index i here is also the key of the icon drawn on
	 * that value.
	 */
	private int[] mProgresses = new int[0];
	private String[] mUserIcons = new String[0];
	private HashMap<Integer, Bitmap> mIcons = new HashMap<Integer, Bitmap>();
	/**
	 * -1 means there is no current user: the draw loop never reaches index length, so no circle
	 * appears.
	 */
	private int mCurrentUserIndex = -1;

	private int fixedLength;
	/**
	 * Picasso holds Target objects weakly, so this list keeps pending targets alive until they
	 * deliver.
	 */
	private List<CustomTarget> targets = new ArrayList<CustomTarget>();
	Handler handler = new Handler();
	/**
	 * Static, so one placeholder is decoded once and shared by every instance, scaled to the size
	 * of whichever instance needed it first.
	 */
	public static Bitmap placeholderBitmap = null;


	public CopyOfCustomCompetitionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CopyOfCustomCompetitionBar(Context context, int[] progresses, int currentIndex) {
		super(context);
		setProgresses(progresses);
		mCurrentUserIndex = currentIndex;

	}

	/**
	 * The string argument is not read; the current index stays -1.
	 */
	public CopyOfCustomCompetitionBar(Context context, int[] progresses, String currentIndex) {
		super(context);
		setProgresses(progresses);

	}

	public CopyOfCustomCompetitionBar(Context context, int[] progresses) {
		this(context, progresses, -1);
	}

	/**
	 * Icon URLs must come in ascending progress order, because icon i is drawn on the i-th
	 * smallest progress.
	 */
	public void setAllData(int[] progresses, String[] iconsUrls,
			int currentIndex) {
		setProgresses(progresses);
		setCurrentIndex(currentIndex);
		setUserIcons(iconsUrls);
	}


	public void setProgresses(int[] mProgresses) {
		this.mProgresses = mProgresses;
		// Sorts the caller's own array, since the reference is kept; callers see their array
		// reordered.
		Arrays.sort(this.mProgresses);

	}

	public int[] getProgresses() {
		return this.mProgresses;
	}

	public void setCurrentIndex(int index) {
		this.mCurrentUserIndex = index;

	}

	public int getCurrentIndex() {
		return this.mCurrentUserIndex;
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
		for (int i = 0; i < mUserIcons.length; i++) {
			targets.add(new CustomTarget(i));
			Picasso.with(getContext()).load(mUserIcons[i])
					.into(targets.get(i));

			
		}
	}

	class CustomTarget implements Target {

		int index = -1;

		public CustomTarget(int index) {
			this.index = index;
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
					pxUserImageWidth, pxUserImageHeight, true);
			mIcons.put(index, scaledBitmap);
			// The redraw is posted through the handler, which belongs to the thread that created
			// the view, so invalidate runs there.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					CopyOfCustomCompetitionBar.this.invalidate();					
				}
			});
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		
		// finalLine is the larger of mMax and the top progress; firstLine is the smallest
		// progress, or 0 when there are none. ratio maps that span onto the width between the
		// paddings. Example: width 330px, padding 15, values {100,200} and max 300 give ratio 1.5,
		// markers at x 15 and 165, and the tick at 315.
		float finalLine = mMax;
		float firstLine = 0;
		if (mProgresses.length > 0) {
			if (mProgresses[mProgresses.length - 1] > mMax)
				finalLine = mProgresses[mProgresses.length - 1];

			if (mProgresses.length > 0)
				firstLine = mProgresses[0];
		}

		int totalLength = getWidth();
		
		fixedLength = totalLength - pxPaddingLeft - pxPaddingRight;
		float ratio = fixedLength / (finalLine - firstLine);

		paint.setColor(COLOR_ACHEIVED);
		if (mProgresses.length > 0) {
			paint.setStrokeWidth(pxLineThickness);
			// (finalLine - firstLine) * ratio equals fixedLength. At density 1 in the example,
			// this green line ends at 15+2+300 = 317, and the grey line below covers 317 to 330.
			canvas.drawLine(
					0f,
					pxHalfHeight,
					pxPaddingLeft
							+ (pxVLineThickness + ((finalLine - firstLine) * ratio)),
					pxHalfHeight, paint);

			if (mProgresses[0] < mMax) {
				paint.setColor(COLOR_ACHEIVED);
				canvas.drawLine(
						0f,
						pxHalfHeight,
						pxPaddingLeft
								+ ((mMax - mProgresses[0]) * ratio - pxVLineThickness - pxVLineThickness),
						pxHalfHeight, paint);
			}

			paint.setColor(COLOR_NOT_ACHEIVED);
			canvas.drawLine(
					pxPaddingLeft + ((finalLine - firstLine) * ratio
							+ pxVLineThickness), pxHalfHeight, totalLength,
					pxHalfHeight, paint);
		} else {
			// With no values, the whole track is grey and the loop below draws nothing.
			paint.setStrokeWidth(pxLineThickness);
			paint.setColor(COLOR_NOT_ACHEIVED);
			canvas.drawLine(0f, pxHalfHeight, totalLength, pxHalfHeight, paint);
		}

		paint.setColor(COLOR_NOT_ACHEIVED);
		// Tick mark at the max value
		int pointXMinLocation = (mProgresses != null && mProgresses.length > 0 ? (int) ((mMax - mProgresses[0]) * ratio + pxPaddingLeft)
				: (int) (mMax * ratio + pxPaddingLeft));
		int pointYMinLocation = pxHalfHeight;

		paint.setStrokeWidth(pxVLineThickness);
		// The tick turns green once the top value passes the max.
		if (mProgresses.length > 0 && mProgresses[mProgresses.length - 1] > mMax) {
			paint.setColor(COLOR_ACHEIVED);
		} else {
			paint.setColor(COLOR_NOT_ACHEIVED);
		}
		if (mProgresses != null && mProgresses.length > 0
				&& mProgresses[0] < mMax) {
			canvas.drawLine(pointXMinLocation, pointYMinLocation
					- pxVLineHalfHeight, pointXMinLocation, pointYMinLocation
					+ pxVLineHalfHeight, paint);
		}

		int pointYLocation = pxHalfHeight;
		int pointYTextLocation = pxHalfHeight + pxTextLocation;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(pxTextSize);
		paint.setColor(COLOR_ACHEIVED);

		// Draw each competitor's marker, icon and place
		for (int i = 0; i < mProgresses.length; i++) {

			// The x offset is measured from the smallest value, so the lowest competitor always
			// sits at the left padding.
			int pointXLocation = (int) ((mProgresses[i] - mProgresses[0]) * ratio)
					+ pxPaddingLeft;
			int pointXTextLocation = (int) ((mProgresses[i] - mProgresses[0]) * ratio)
					+ pxPaddingLeft;

			if (mProgresses[i] < mMax) {
				paint.setColor(COLOR_ACHEIVED);
			} else {
				paint.setColor(COLOR_ACHEIVED);
			}
			paint.setStrokeWidth(pxVLineThickness);
			canvas.drawLine(pointXLocation, pointYLocation, pointXLocation,
					pointYLocation - pxVLineUserHeight, paint);
			// Put the user icon or image
			int pointIconLocation = pointXLocation;
			int pointIconUrlLocation = pointYLocation - pxUserImageVPadding;
			// Icons not loaded yet, or failed, fall back to the placeholder.
			if (mIcons.get(i) != null) {
				canvas.drawBitmap(mIcons.get(i), pointIconLocation
						- pxUserImageHalfWidth, pointIconUrlLocation
						- pxUserImageHalfHeight, paint);
			} else {
				canvas.drawBitmap(getPlaceholderIcon(), pointIconLocation
						- pxUserImageHalfWidth, pointIconUrlLocation
						- pxUserImageHalfHeight, paint);
			}

			// Draw the circle above the current user
			if (i == mProgresses.length - 1 - mCurrentUserIndex) {
				int pointCurrentUserCircleXLocation = pointIconLocation;
				int pointCurrentUserCircleYLocation = pointIconUrlLocation
						- pxCurrentUserCirclePadding;
				canvas.drawCircle(pointCurrentUserCircleXLocation,
						pointCurrentUserCircleYLocation,
						pxCurrentUserCircleRadius, paint);
			}

			// Draw the text
			int pointXLocationText = pointXTextLocation;
			int pointYLocationText = pointYTextLocation;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(pxTextSize);
			// The place number counts down from the length, so the largest value gets 1 and the
			// smallest gets the number of values.
			String strText =  TextHelper.getPlaceString(mProgresses.length -  i );
			canvas.drawText(strText, pointXLocationText, pointYLocationText,
					paint);
		}

	}

	public void setMax(float max) {
		mMax = max;
	}

	public float getMax() {
		return mMax;
	}

	private int px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));

	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Desired height plus vertical padding
			result = pxHeight + getPaddingBottom() + getPaddingTop();
			// Under AT_MOST the 70dp height is capped at the parent's limit; UNSPECIFIED keeps it
			// whole.
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);

			}
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Width is the spec size in every mode, so the view never asks for a width of its own.
			result = specSize;
		}
		return result;
	}

	private Bitmap getPlaceholderIcon() {
		if (placeholderBitmap == null) {
			Bitmap nonScaledBitmap = BitmapFactory.decodeResource(getResources(), 
					  R.drawable.avatar_default);
			placeholderBitmap = Bitmap.createScaledBitmap(nonScaledBitmap, pxUserImageWidth, pxUserImageHeight, true);
		}
		return placeholderBitmap;
	}
}

/*
 * Shows a picked photo in grey and lets a finger paint its colour back: each stroke is a Path
 * whose paint shades it with the photo itself. mMatrix maps photo to view, and strokes are kept in
 * photo space so that zoom and turning carry them along. setZoom decides whether touches zoom or
 * paint, and undo and redo move strokes between two lists.
 */
package com.km.colortouchmagnify.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.km.colortouchmagnify.beans.OnViewLoadListener;
import com.km.colortouchmagnify.utils.PreferenceUtil;

import java.util.ArrayList;

public class EraseView extends View {

	private OnViewLoadListener mLoadListener;
	private Bitmap mBitmap;
	// photo to view: fitted, then moved, zoomed and turned
	private final Matrix mMatrix = new Matrix();
	private final Paint mGreyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Each stroke owns a copy of mStrokePaint, so later width changes leave it unchanged; undo
	 * takes from the end.
	 */
	private final ArrayList<Pair<Path, Paint>> mStrokes = new ArrayList<Pair<Path, Paint>>();
	private final ArrayList<Pair<Path, Paint>> mRedoStrokes = new ArrayList<Pair<Path, Paint>>();
	private Path mPath;
	/**
	 * Measured in photo pixels, because strokes draw under mMatrix: at a fit scale of 2, a width
	 * of 60 covers 120 view pixels.
	 */
	private int mStrokeWidth = 60;
	private boolean mZoom;
	private boolean mMagnify;
	private float mTouchX, mTouchY;
	// fingers as last seen
	private float[] mLastPoints = new float[0];

	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		mGreyPaint.setColorFilter(new ColorMatrixColorFilter(grey));
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
		mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setLoadListener(OnViewLoadListener listener) {
		mLoadListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// told once, when the view first has its size
		if (mLoadListener != null) {
			mLoadListener.onViewInflated();
			mLoadListener = null;
		}
	}

	public void setPickedBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mStrokePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		// Fits and centres the photo: 200 x 100 in a 400 x 600 view gets scale min(2, 6) = 2 and
		// shift (0, 200). It needs the view's size, so call it after layout.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		invalidate();
	}

	// grey, with the photo's colour along the strokes
	private void drawPhoto(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mGreyPaint);
		for (Pair<Path, Paint> stroke : mStrokes) {
			canvas.drawPath(stroke.first, stroke.second);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.save();
		canvas.concat(mMatrix);
		drawPhoto(canvas);
		canvas.restore();
		if (mMagnify) {
			// a round loupe, twice enlarged, in the top corner away from the finger
			float radius = getWidth() / 6f;
			float x = mTouchX < getWidth() / 2 ? getWidth() - radius : radius;
			Path circle = new Path();
			circle.addCircle(x, radius, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(circle);
			canvas.drawColor(Color.BLACK);
			// Read backwards: photo to view, touch moved to the origin, doubled, then moved to the
			// loupe centre, so the touched spot shows in the loupe's middle.
			canvas.translate(x, radius);
			canvas.scale(2, 2);
			canvas.translate(-mTouchX, -mTouchY);
			canvas.concat(mMatrix);
			drawPhoto(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mZoom) {
			zoom(event);
		} else {
			colourTouch(event);
		}
		invalidate();
		return true;
	}

	// strokes are kept in photo coordinates
	private void colourTouch(MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();
		float[] point = { mTouchX, mTouchY };
		Matrix inverse = new Matrix();
		// The inverse turns the touch into photo pixels: with scale 2 and shift (0, 200), view
		// point (100, 300) becomes photo point (50, 50).
		mMatrix.invert(inverse);
		inverse.mapPoints(point);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mPath = new Path();
			mPath.moveTo(point[0], point[1]);
			Paint paint = new Paint(mStrokePaint);
			paint.setStrokeWidth(mStrokeWidth);
			mStrokes.add(Pair.create(mPath, paint));
			mRedoStrokes.clear();
			// Read on each touch down, so a settings change applies from the next stroke.
			mMagnify = PreferenceUtil.isMagnifyEnable(getContext());
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mMagnify = false;
		}
		mPath.lineTo(point[0], point[1]);
	}

	// one finger moves the photo, two zoom and turn it
	private void zoom(MotionEvent event) {
		float[] points = new float[Math.min(event.getPointerCount(), 2) * 2];
		for (int i = 0; i < points.length; i += 2) {
			points[i] = event.getX(i / 2);
			points[i + 1] = event.getY(i / 2);
		}
		// The photo moves only when the finger count matches the last event, so a finger going
		// down or up resets the reference points instead of making the photo jump.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& points.length == mLastPoints.length) {
			Matrix move = new Matrix();
			// One point pair gives a shift; two give the scale, turn and shift that take the old
			// pair onto the new one.
			move.setPolyToPoly(mLastPoints, 0, points, 0, points.length / 2);
			mMatrix.postConcat(move);
		}
		mLastPoints = points;
	}

	public void updateStrokeWidth(int width) {
		mStrokeWidth = width;
	}

	public void setZoom(boolean zoom) {
		mZoom = zoom;
	}

	public void onClickUndo() {
		moveLastStroke(mStrokes, mRedoStrokes);
	}

	public void onClickRedo() {
		moveLastStroke(mRedoStrokes, mStrokes);
	}

	private void moveLastStroke(ArrayList<Pair<Path, Paint>> from,
			ArrayList<Pair<Path, Paint>> to) {
		// An empty source makes undo or redo do nothing.
		if (!from.isEmpty()) {
			to.add(from.remove(from.size() - 1));
			invalidate();
		}
	}

	public float getRotationAngle() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// With scale s and angle a, MSCALE_X is s·cos a and MSKEW_Y is s·sin a, so atan2 gives a
		// in degrees; a quarter turn gives 90.
		return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
	}

	// a copy at the photo's own size
	public Bitmap getSavedBitmap() {
		// Drawn with no transform, so zoom and turning leave it alone, and stroke parts past the
		// photo's edge are cut off.
		Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		drawPhoto(new Canvas(result));
		return result;
	}

	public void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}
}

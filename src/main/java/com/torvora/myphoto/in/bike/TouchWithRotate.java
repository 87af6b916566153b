/*
 * Used as an ImageView's touch listener, it edits the view's image matrix. Each gesture start
 * snapshots the current matrix, and every move rebuilds the matrix from that snapshot plus the
 * whole change since the start, so small steps don't pile up rounding. Lifting any finger stops
 * all changes until the next down.
 */
package com.torvora.myphoto.in.bike;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

/** One finger drags the picture; two zoom and rotate it about their middle. */
public class TouchWithRotate implements OnTouchListener {

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private int mode = NONE;
	private final Matrix savedMatrix = new Matrix();
	private float startX, startY, midX, midY, oldDistance, oldAngle;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(view.getImageMatrix());
			startX = event.getX();
			startY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			savedMatrix.set(view.getImageMatrix());
			// The pivot stays where the second finger landed, so moving both fingers together
			// doesn't pan.
			midX = (event.getX(0) + event.getX(1)) / 2;
			midY = (event.getY(0) + event.getY(1)) / 2;
			oldDistance = distance(event);
			oldAngle = angle(event);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_MOVE:
			Matrix matrix = new Matrix(savedMatrix);
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == ZOOM) {
				// Fingers first 100 apart and then 200 apart give a scale of 2.
				float scale = distance(event) / oldDistance;
				matrix.postScale(scale, scale, midX, midY);
				matrix.postRotate(angle(event) - oldAngle, midX, midY);
			} else {
				break;
			}
			view.setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting one of two fingers ends the gesture, so the remaining finger won't drag until a
		// new touch.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		// Consuming ACTION_DOWN makes the view deliver the rest of the gesture.
		return true;
	}

	private float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}

package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the DragView. It fills its parent and draws its bitmap at (x, y); a touch on the
 * bitmap selects and drags it, and a touch elsewhere passes to the views below. While selected,
 * the delete image sits on the top-right corner and, when change is enabled, the change image on
 * the bottom-right corner.
 */
public class StickerView extends View {
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DRAG = 1;
	private static final int TOUCH_DELETE = 2;
	private static final int TOUCH_CHANGE = 3;

	private Bitmap bitmap;
	private float x;
	private float y;
	private boolean selected = false;
	private boolean changeEnabled = false;
	private boolean moved = false;
	private int touchTarget = TOUCH_NONE;
	private float lastX;
	private float lastY;
	private Paint borderPaint = new Paint();
	private StickerViewListener listener;

	public StickerView(Context context, Bitmap bitmap, float x, float y) {
		super(context);
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2);
	}

	/**
	 * An image sticker from a file path, placed at the top left.
	 */
	public StickerView(Context context, String path) {
		this(context, BitmapFactory.decodeFile(path), 0, 0);
	}

	public void setStickerViewListener(StickerViewListener listener) {
		this.listener = listener;
	}

	public void enableChange(boolean enable) {
		changeEnabled = enable;
		invalidate();
	}

	/**
	 * @return 是否被拖动过
	 */
	public boolean hasMoved() {
		return moved;
	}

	public void setIsSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	private RectF iconRect(Bitmap icon, float cx, float cy) {
		return new RectF(cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f,
				cx + icon.getWidth() / 2f, cy + icon.getHeight() / 2f);
	}

	private boolean onDelete(float ex, float ey) {
		return selected && SharePageRes.deleteBm != null
				&& iconRect(SharePageRes.deleteBm, x + bitmap.getWidth(), y).contains(ex, ey);
	}

	private boolean onChange(float ex, float ey) {
		return selected && changeEnabled && SharePageRes.controlBm != null
				&& iconRect(SharePageRes.controlBm, x + bitmap.getWidth(), y + bitmap.getHeight()).contains(ex, ey);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) return;
		canvas.drawBitmap(bitmap, x, y, null);
		if (!selected) return;
		canvas.drawRect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight(), borderPaint);
		if (SharePageRes.deleteBm != null) {
			RectF r = iconRect(SharePageRes.deleteBm, x + bitmap.getWidth(), y);
			canvas.drawBitmap(SharePageRes.deleteBm, r.left, r.top, null);
		}
		if (changeEnabled && SharePageRes.controlBm != null) {
			RectF r = iconRect(SharePageRes.controlBm, x + bitmap.getWidth(), y + bitmap.getHeight());
			canvas.drawBitmap(SharePageRes.controlBm, r.left, r.top, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) return false;
		float ex = event.getX();
		float ey = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (onDelete(ex, ey)) {
				touchTarget = TOUCH_DELETE;
			} else if (onChange(ex, ey)) {
				touchTarget = TOUCH_CHANGE;
			} else if (new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight()).contains(ex, ey)) {
				touchTarget = TOUCH_DRAG;
			} else {
				return false;
			}
			if (getParent() instanceof DragView) {
				((DragView) getParent()).clearSelect();
			}
			setIsSelected(true);
			lastX = ex;
			lastY = ey;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touchTarget == TOUCH_DRAG && (ex != lastX || ey != lastY)) {
				x += ex - lastX;
				y += ey - lastY;
				lastX = ex;
				lastY = ey;
				moved = true;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Delete and change fire only when the finger is lifted on the image it went down on.
			if (listener != null) {
				if (touchTarget == TOUCH_DELETE && onDelete(ex, ey)) {
					listener.onDelete();
				} else if (touchTarget == TOUCH_CHANGE && onChange(ex, ey)) {
					listener.onChange(x, y);
				}
			}
			touchTarget = TOUCH_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			touchTarget = TOUCH_NONE;
			return true;
		}
		return true;
	}

	public interface StickerViewListener {
		/**
		 * 更换文字, x和y为当前位置
		 */
		public void onChange(float x, float y);

		public void onDelete();
	}
}

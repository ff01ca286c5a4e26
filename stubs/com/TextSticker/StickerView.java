/*
 * Small stand-in for the text-sticker library (com.TextSticker) the app depends on, which is not
 * served by any registry.
 */
package com.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws {@link Sticker}s above its children and lets the user select, drag,
 * zoom, rotate, flip and delete them.
 */
public class StickerView extends FrameLayout {

    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_ICON = 3;

    /** Callbacks for what happens to the stickers. */
    public interface OnStickerOperationListener {

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerNotClicked();

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /** Stickers added before the view had a size; centred in onSizeChanged. */
    private final List<Sticker> stickersToCentre = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final int touchSlop;
    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener listener;

    // Gesture state.
    private int mode = MODE_NONE;
    private StickerIcon currentIcon;
    private final Matrix downMatrix = new Matrix();
    private final PointF pivot = new PointF();
    private float downX;
    private float downY;
    private float downDistance;
    private float downRotation;
    private boolean moved;
    private Sticker lastTappedSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the icons drawn at the current sticker's corners. */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** When locked, icons are not drawn and touches are ignored. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** When constrained, a dragged sticker's centre is kept inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** The selected sticker, or null. */
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Adds a sticker centred in the view (once the view is laid out), scaled down to fit if it is
     * larger than the view, and makes it current.
     */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            stickersToCentre.add(sticker);
        }
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Removes a sticker; returns whether it was there. */
    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        stickersToCentre.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        return true;
    }

    /** Flips the current sticker: {@link #FLIP_HORIZONTALLY} and/or {@link #FLIP_VERTICALLY}. */
    public void flipCurrentSticker(int direction) {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        if ((direction & FLIP_HORIZONTALLY) != 0) {
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }
        if ((direction & FLIP_VERTICALLY) != 0) {
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(sticker);
        }
    }

    /**
     * Zooms and rotates the current sticker about its centre so that the point touched when the
     * gesture went down follows the event's first pointer. Used by {@link ResizeIconEvent}.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        zoomAndRotate(distance(pivot.x, pivot.y, event.getX(), event.getY()),
                rotation(pivot.x, pivot.y, event.getX(), event.getY()));
    }

    void notifyZoomFinished() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !stickersToCentre.isEmpty()) {
            for (Sticker sticker : stickersToCentre) {
                centre(sticker);
            }
            stickersToCentre.clear();
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            placeIcons();
            for (StickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(event.getX(), event.getY()) != null
                    || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && mode != MODE_ICON && event.getPointerCount() >= 2) {
                    startGesture(midX(event), midY(event), twoFingerDistance(event),
                            twoFingerRotation(event));
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM) {
                    notifyZoomFinished();
                    mode = MODE_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            PointF centre = currentSticker.getMappedCenterPoint();
            startGesture(centre.x, centre.y, distance(centre.x, centre.y, downX, downY),
                    rotation(centre.x, centre.y, downX, downY));
            mode = MODE_ICON;
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionDown(this, event);
            }
            invalidate();
            return true;
        }
        Sticker touched = findSticker(downX, downY);
        if (touched == null) {
            mode = MODE_NONE;
            currentSticker = null;
            invalidate();
            if (listener != null) {
                listener.onStickerNotClicked();
            }
            return false;
        }
        currentSticker = touched;
        downMatrix.set(touched.getMatrix());
        mode = MODE_DRAG;
        invalidate();
        if (listener != null) {
            listener.onStickerTouchedDown(touched);
        }
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        switch (mode) {
            case MODE_ICON:
                if (currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                break;
            case MODE_DRAG:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!moved && dx * dx + dy * dy > touchSlop * touchSlop) {
                    moved = true;
                }
                if (moved) {
                    Matrix matrix = currentSticker.getMatrix();
                    matrix.set(downMatrix);
                    matrix.postTranslate(dx, dy);
                    if (constrained) {
                        keepCentreInside(currentSticker);
                    }
                }
                break;
            case MODE_ZOOM:
                if (event.getPointerCount() >= 2) {
                    zoomAndRotate(twoFingerDistance(event), twoFingerRotation(event));
                }
                break;
            default:
                return;
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        Sticker sticker = currentSticker;
        if (mode == MODE_ICON && currentIcon != null) {
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionUp(this, event);
            }
        } else if (mode == MODE_ZOOM) {
            notifyZoomFinished();
        } else if (mode == MODE_DRAG && sticker != null) {
            if (moved) {
                if (listener != null) {
                    listener.onStickerDragFinished(sticker);
                }
            } else {
                if (listener != null) {
                    listener.onStickerClicked(sticker);
                }
                long time = event.getEventTime();
                if (sticker == lastTappedSticker
                        && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTappedSticker = null;
                    if (listener != null) {
                        listener.onStickerDoubleTapped(sticker);
                    }
                } else {
                    lastTappedSticker = sticker;
                    lastTapTime = time;
                }
            }
        }
        mode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /** Remembers the current sticker's matrix and the reference pivot, distance and angle. */
    private void startGesture(float pivotX, float pivotY, float distance, float rotation) {
        downMatrix.set(currentSticker.getMatrix());
        pivot.set(pivotX, pivotY);
        downDistance = distance;
        downRotation = rotation;
    }

    private void zoomAndRotate(float distance, float rotation) {
        if (downDistance <= 0f || distance <= 0f) {
            return;
        }
        float scale = distance / downDistance;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, pivot.x, pivot.y);
        matrix.postRotate(rotation - downRotation, pivot.x, pivot.y);
        invalidate();
    }

    private void centre(Sticker sticker) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float scale = Math.min(1f, Math.min(viewWidth / sticker.getWidth(),
                viewHeight / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.setTranslate((viewWidth - sticker.getWidth()) / 2f,
                (viewHeight - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
    }

    private void keepCentreInside(Sticker sticker) {
        PointF centre = sticker.getMappedCenterPoint();
        float dx = 0f;
        float dy = 0f;
        if (centre.x < 0f) {
            dx = -centre.x;
        } else if (centre.x > getWidth()) {
            dx = getWidth() - centre.x;
        }
        if (centre.y < 0f) {
            dy = -centre.y;
        } else if (centre.y > getHeight()) {
            dy = getHeight() - centre.y;
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    /** Moves each icon to the current sticker's corner given by its gravity. */
    private void placeIcons() {
        float[] corners = currentSticker.getMappedBoundPoints();
        for (StickerIcon icon : icons) {
            int gravity = icon.getGravity();
            if (gravity >= 0 && gravity < 4) {
                icon.setPosition(corners[2 * gravity], corners[2 * gravity + 1]);
            }
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null || locked) {
            return null;
        }
        placeIcons();
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    private static float twoFingerDistance(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private static float twoFingerRotation(MotionEvent event) {
        return rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2f;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2f;
    }
}

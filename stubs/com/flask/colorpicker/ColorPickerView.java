/*
 * Small stand-in for the colour-picker library (com.flask.colorpicker) that the app uses, which is
 * not served by any registry. Only the members the app calls (through the dialog builder) exist.
 * Instead of a colour wheel it shows a density x density grid of swatches.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grid of colour swatches. Column 0 is a grey ramp from white (top) to black (bottom); the other
 * columns are hues spread round the colour circle, light at the top and dark at the bottom.
 * {@link WHEEL_TYPE#CIRCLE} draws each swatch as a circle, {@link WHEEL_TYPE#FLOWER} as a square.
 * Tapping a swatch selects it; the selected swatch is outlined.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final int MAX_SIZE_DP = 300;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int density = 8;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int initialColor = Color.WHITE;
    private int[] colors;
    private int selectedIndex;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        buildColors();
    }

    /** Sets the grid to density x density swatches (at least 2 x 2) and reselects the initial colour. */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        buildColors();
        requestLayout();
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType == null ? WHEEL_TYPE.FLOWER : wheelType;
        invalidate();
    }

    /** Selects the swatch whose colour is nearest to the given colour. */
    public void setInitialColor(int color) {
        initialColor = color;
        selectedIndex = nearestIndex(color);
        invalidate();
    }

    /** The colour of the selected swatch (always opaque). */
    public int getSelectedColor() {
        return colors[selectedIndex];
    }

    /**
     * The library returns the colours of its recent-colour slots here; this stand-in has none, so
     * it returns a one-element array holding the selected colour.
     */
    public Integer[] getAllColors() {
        return new Integer[] {getSelectedColor()};
    }

    private void buildColors() {
        int n = density;
        colors = new int[n * n];
        for (int row = 0; row < n; row++) {
            int grey = Math.round(255f * (n - 1 - row) / (n - 1));
            colors[row * n] = Color.rgb(grey, grey, grey);
            // Lightness strictly between 0 and 1, so no hue swatch is white, black or grey.
            float lightness = 1f - (row + 1f) / (n + 1f);
            for (int col = 1; col < n; col++) {
                float hue = 360f * (col - 1) / (n - 1);
                colors[row * n + col] = hslToColor(hue, 1f, lightness);
            }
        }
        selectedIndex = nearestIndex(initialColor);
    }

    private static int hslToColor(float hue, float saturation, float lightness) {
        float c = (1f - Math.abs(2f * lightness - 1f)) * saturation;
        float h = hue / 60f;
        float x = c * (1f - Math.abs(h % 2f - 1f));
        float r = 0;
        float g = 0;
        float b = 0;
        if (h < 1) {
            r = c; g = x;
        } else if (h < 2) {
            r = x; g = c;
        } else if (h < 3) {
            g = c; b = x;
        } else if (h < 4) {
            g = x; b = c;
        } else if (h < 5) {
            r = x; b = c;
        } else {
            r = c; b = x;
        }
        float m = lightness - c / 2f;
        return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
    }

    private int nearestIndex(int color) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < colors.length; i++) {
            long dr = Color.red(colors[i]) - Color.red(color);
            long dg = Color.green(colors[i]) - Color.green(color);
            long db = Color.blue(colors[i]) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cap = Math.round(MAX_SIZE_DP * getResources().getDisplayMetrics().density);
        int size = cap;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(widthMeasureSpec));
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(w, h)) / (float) density;
    }

    /** Half the side (or the radius) of a swatch, leaving a gap between neighbours. */
    private float swatchRadius(float cell) {
        return cell * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (cell <= 0) {
            return;
        }
        float radius = swatchRadius(cell);
        for (int i = 0; i < colors.length; i++) {
            float cx = getPaddingLeft() + (i % density + 0.5f) * cell;
            float cy = getPaddingTop() + (i / density + 0.5f) * cell;
            fillPaint.setColor(colors[i]);
            drawSwatch(canvas, cx, cy, radius, fillPaint);
            if (i == selectedIndex) {
                // Dark outline on light swatches, light outline on dark ones.
                int c = colors[i];
                boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 128000;
                outlinePaint.setColor(light ? Color.DKGRAY : Color.LTGRAY);
                drawSwatch(canvas, cx, cy, radius + outlinePaint.getStrokeWidth(), outlinePaint);
            }
        }
    }

    private void drawSwatch(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        if (wheelType == WHEEL_TYPE.CIRCLE) {
            canvas.drawCircle(cx, cy, radius, paint);
        } else {
            canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int index = swatchAt(event.getX(), event.getY());
                if (index >= 0) {
                    selectedIndex = index;
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The index of the swatch under the point, or -1 if the point is between or outside swatches. */
    private int swatchAt(float x, float y) {
        float cell = cellSize();
        if (cell <= 0) {
            return -1;
        }
        int col = (int) Math.floor((x - getPaddingLeft()) / cell);
        int row = (int) Math.floor((y - getPaddingTop()) / cell);
        if (col < 0 || row < 0 || col >= density || row >= density) {
            return -1;
        }
        float dx = x - (getPaddingLeft() + (col + 0.5f) * cell);
        float dy = y - (getPaddingTop() + (row + 0.5f) * cell);
        float radius = swatchRadius(cell);
        boolean inside = wheelType == WHEEL_TYPE.CIRCLE
                ? dx * dx + dy * dy <= radius * radius
                : Math.abs(dx) <= radius && Math.abs(dy) <= radius;
        return inside ? row * density + col : -1;
    }
}

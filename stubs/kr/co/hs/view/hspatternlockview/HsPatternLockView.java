// Replacement for the maker's pattern lock view: a 3x3 grid of dots joined by dragging a finger.
package kr.co.hs.view.hspatternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells are numbered 1 to 9 row by row; the drawn pattern is reported as the string of those
 * digits, e.g. "1235".
 */
public class HsPatternLockView extends View {

    public enum DisplayMode { Correct, Wrong }

    public static final class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() { return row; }

        public int getColumn() { return column; }

        @Override
        public String toString() { return String.valueOf(row * 3 + column + 1); }
    }

    public interface OnPatternListener {
        void onPatternStart();
        void onPatternCleared();
        void onPatternCellAdded(List<Cell> pattern, String simplePattern);
        void onPatternDetected(List<Cell> pattern, String simplePattern);
    }

    private final Cell[][] cells = new Cell[3][3];
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public HsPatternLockView(Context context) {
        this(context, null);
    }

    public HsPatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HsPatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) cells[r][c] = new Cell(r, c);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) java.util.Arrays.fill(row, false);
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    private String simplePattern() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) sb.append(cell);
        return sb.toString();
    }

    private float cellSize(boolean horizontal) {
        return (horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) { return getPaddingLeft() + cellSize(true) * (column + 0.5f); }

    private float centerY(int row) { return getPaddingTop() + cellSize(false) * (row + 0.5f); }

    /** The cell whose dot area holds the point, or null. */
    private Cell hit(float x, float y) {
        float radius = Math.min(cellSize(true), cellSize(false)) / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c), dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) return cells[r][c];
            }
        }
        return null;
    }

    private void add(Cell cell) {
        if (!pattern.isEmpty()) {
            // a straight move over a cell in between takes that cell too, e.g. 1 to 3 gives 1, 2, 3
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            if (dr % 2 == 0 && dc % 2 == 0) {
                Cell middle = cells[last.row + dr / 2][last.column + dc / 2];
                if (!selected[middle.row][middle.column]) add(middle);
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) listener.onPatternCellAdded(new ArrayList<>(pattern), simplePattern());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        Cell cell = hit(touchX, touchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (cell != null) {
                    inProgress = true;
                    if (listener != null) listener.onPatternStart();
                    add(cell);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress && cell != null) {
                    inProgress = true;
                    if (listener != null) listener.onPatternStart();
                }
                if (inProgress && cell != null && !selected[cell.row][cell.column]) add(cell);
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress && !pattern.isEmpty()) {
                    inProgress = false;
                    if (listener != null) listener.onPatternDetected(new ArrayList<>(pattern), simplePattern());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) listener.onPatternCleared();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(cellSize(true), cellSize(false));
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xF4, 0x43, 0x36) : Color.rgb(0x3F, 0x51, 0xB5);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(size / 12f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(selected[r][c] ? color : Color.GRAY);
                canvas.drawCircle(centerX(c), centerY(r), size / (selected[r][c] ? 6f : 10f), dotPaint);
            }
        }
    }
}

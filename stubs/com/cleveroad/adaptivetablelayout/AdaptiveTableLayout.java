// Small stand-in for the AdaptiveTableLayout library (com.cleveroad.adaptivetablelayout), written
// for this project: a table that scrolls both ways under a fixed column-header row, row-header
// column and left-top header. It builds every holder once (no recycling) at the adapter's sizes.
package com.cleveroad.adaptivetablelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveTableLayout extends ViewGroup {
    private final List<ViewHolderImpl> holders = new ArrayList<>();
    private final int touchSlop;
    private LinkedAdaptiveTableAdapter<?> adapter;
    /** Left edge of each column and top edge of each row; the last entry is the table's end. */
    private int[] columnX = new int[1], rowY = new int[1];
    private int scrollX, scrollY;
    private float lastX, lastY;
    private boolean dragging;

    public AdaptiveTableLayout(Context context) {
        this(context, null);
    }

    public AdaptiveTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LinkedAdaptiveTableAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(LinkedAdaptiveTableAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.layout = null;
        this.adapter = adapter;
        removeAllViews();
        holders.clear();
        scrollX = scrollY = 0;
        if (adapter != null) {
            adapter.layout = this;
            // Added in drawing order: the headers cover the cells scrolled under them.
            for (int row = 0; row < adapter.getRowCount(); row++) {
                for (int column = 0; column < adapter.getColumnCount(); column++) add(row, column);
            }
            for (int row = 0; row < adapter.getRowCount(); row++) add(row, -1);
            for (int column = 0; column < adapter.getColumnCount(); column++) add(-1, column);
            add(-1, -1);
            rebind();
        }
        requestLayout();
    }

    private void add(int row, int column) {
        ViewHolderImpl holder = adapter.create(this, row, column);
        holder.getItemView().setOnClickListener(v -> adapter.click(holder));
        holders.add(holder);
        addView(holder.getItemView());
    }

    void rebind() {
        for (ViewHolderImpl holder : holders) adapter.bind(holder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter != null) {
            columnX = new int[adapter.getColumnCount() + 1];
            columnX[0] = adapter.getHeaderRowWidth();
            for (int i = 1; i < columnX.length; i++) columnX[i] = columnX[i - 1] + adapter.getColumnWidth(i - 1);
            rowY = new int[adapter.getRowCount() + 1];
            rowY[0] = adapter.getHeaderColumnHeight();
            for (int i = 1; i < rowY.length; i++) rowY[i] = rowY[i - 1] + adapter.getRowHeight(i - 1);
            for (ViewHolderImpl holder : holders) {
                int width = holder.column < 0 ? columnX[0] : columnX[holder.column + 1] - columnX[holder.column];
                int height = holder.row < 0 ? rowY[0] : rowY[holder.row + 1] - rowY[holder.row];
                holder.getItemView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(columnX[columnX.length - 1], widthMeasureSpec),
                resolveSize(rowY[rowY.length - 1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place();
    }

    /** Lays the views out at the current scroll: headers stay fixed on their axis. */
    private void place() {
        scrollX = Math.max(0, Math.min(scrollX, columnX[columnX.length - 1] - getWidth()));
        scrollY = Math.max(0, Math.min(scrollY, rowY[rowY.length - 1] - getHeight()));
        for (ViewHolderImpl holder : holders) {
            View view = holder.getItemView();
            int x = holder.column < 0 ? 0 : columnX[holder.column] - scrollX;
            int y = holder.row < 0 ? 0 : rowY[holder.row] - scrollY;
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
        invalidate();
    }

    /**
     * Clips each view to its own area: cells right of the row-header column and below the
     * column-header row, row headers below that row, column headers right of that column.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        ViewHolderImpl holder = holders.get(indexOfChild(child));
        canvas.save();
        canvas.clipRect(holder.column < 0 ? 0 : columnX[0], holder.row < 0 ? 0 : rowY[0], getWidth(), getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /** Scrolls the table once the finger has moved past the touch slop; a shorter touch stays a tap. */
    private boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - event.getX(), dy = lastY - event.getY();
                if (!dragging && Math.hypot(dx, dy) < touchSlop) break;
                if (!dragging && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                scrollX += (int) dx;
                scrollY += (int) dy;
                place();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }
}

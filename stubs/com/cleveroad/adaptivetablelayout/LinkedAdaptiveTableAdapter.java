// Small stand-in for the AdaptiveTableLayout library (com.cleveroad.adaptivetablelayout), written
// for this project: the adapter that AdaptiveTableLayout asks for holders, sizes and bindings.
// Cells and headers are bound with 0-based rows and columns.
package com.cleveroad.adaptivetablelayout;

import android.view.ViewGroup;

/**
 * Picks the abstract hook for a position by sign: both negative means the left-top header, a
 * negative row a column header, a negative column a row header, else a cell; create, bind and
 * click share this split, and notifyLayoutChanged rebinds only while a layout holds the adapter.
 */
public abstract class LinkedAdaptiveTableAdapter<VH extends ViewHolderImpl> {
    private OnItemClickListener listener;
    AdaptiveTableLayout layout;

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract VH onCreateItemViewHolder(ViewGroup parent);

    public abstract VH onCreateColumnHeaderViewHolder(ViewGroup parent);

    public abstract VH onCreateRowHeaderViewHolder(ViewGroup parent);

    public abstract VH onCreateLeftTopHeaderViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH holder, int row, int column);

    public abstract void onBindHeaderColumnViewHolder(VH holder, int column);

    public abstract void onBindHeaderRowViewHolder(VH holder, int row);

    public abstract void onBindLeftTopHeaderViewHolder(VH holder);

    public abstract int getColumnWidth(int column);

    public abstract int getHeaderColumnHeight();

    public abstract int getRowHeight(int row);

    public abstract int getHeaderRowWidth();

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Binds again every holder the table shows. */
    public void notifyLayoutChanged() {
        if (layout != null) layout.rebind();
    }

    ViewHolderImpl create(ViewGroup parent, int row, int column) {
        VH holder = row < 0 && column < 0 ? onCreateLeftTopHeaderViewHolder(parent)
                : row < 0 ? onCreateColumnHeaderViewHolder(parent)
                : column < 0 ? onCreateRowHeaderViewHolder(parent)
                : onCreateItemViewHolder(parent);
        holder.row = row;
        holder.column = column;
        return holder;
    }

    @SuppressWarnings("unchecked")
    void bind(ViewHolderImpl holder) {
        VH vh = (VH) holder;
        int row = holder.row, column = holder.column;
        if (row < 0 && column < 0) onBindLeftTopHeaderViewHolder(vh);
        else if (row < 0) onBindHeaderColumnViewHolder(vh, column);
        else if (column < 0) onBindHeaderRowViewHolder(vh, row);
        else onBindViewHolder(vh, row, column);
    }

    void click(ViewHolderImpl holder) {
        if (listener == null) return;
        int row = holder.row, column = holder.column;
        if (row < 0 && column < 0) listener.onLeftTopHeaderClick();
        else if (row < 0) listener.onColumnHeaderClick(column);
        else if (column < 0) listener.onRowHeaderClick(row);
        else listener.onItemClick(row, column);
    }
}

// Small stand-in for the AdaptiveTableLayout library (com.cleveroad.adaptivetablelayout), written
// for this project: a holder of one cell or header view.
package com.cleveroad.adaptivetablelayout;

import android.view.View;

public class ViewHolderImpl {
    private final View itemView;
    /** Position in the table; -1 on the header axis (both -1 for the left-top header). */
    int row, column;

    public ViewHolderImpl(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }
}

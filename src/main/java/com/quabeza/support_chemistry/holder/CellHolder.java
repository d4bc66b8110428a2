/*
 * Holds the views of one solubility table cell, found once by id when the holder is built, so
 * binding code can set the text, the underline colour and the background directly.
 */
package com.quabeza.support_chemistry.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.cleveroad.adaptivetablelayout.ViewHolderImpl;
import com.quabeza.support_chemistry.R;
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView;

public class CellHolder extends ViewHolderImpl {
    public final ChangeSizeTextView csvTitleCell;
    public final View vLineBottom;
    public final FrameLayout frameParent;

    public CellHolder(View itemView) {
        super(itemView);
        csvTitleCell = itemView.findViewById(R.id.item_cell_solubility_chart_csv_title);
        vLineBottom = itemView.findViewById(R.id.item_cell_solubility_chart_v_line_bottom);
        frameParent = itemView.findViewById(R.id.item_cell_solubility_chart_frame_parent);
    }

    /**
     * Expects a colour or drawable resource id, not a colour value, and paints it on the outer
     * frame so it sits behind both the text and the underline.
     */
    public void setBackground(int colorId) {
        frameParent.setBackgroundResource(colorId);
    }
}

/*
 * Callback for a clicked list item, given its view, position and value.
 */
package com.quabeza.support_chemistry.interfaces

import android.view.View

interface ItemOnClickListener {
    fun onClickListener(v: View? = null, position: Int, value: Any?)
}

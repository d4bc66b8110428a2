/*
 * Callback that receives a new background color as an Int.
 */
package com.quabeza.support_chemistry.interfaces

interface OnChangeBackgroundView {
    fun onChangeBackground(color: Int)
}

package com.quabeza.support_chemistry.interfaces

/**
 * percentSize is an Int percentage; no range is enforced at this level.
 */
interface OnChangeTextSize {
    /**
     * Khi nguoi dung thay doi kich thuoc cua [percentSize]
     */
    fun onChangeTextSize(percentSize: Int)
}

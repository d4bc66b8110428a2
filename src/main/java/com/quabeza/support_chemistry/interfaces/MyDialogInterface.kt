package com.quabeza.support_chemistry.interfaces

interface MyDialogInterface {
    fun interface OnClickListener {
        fun onClick()
    }
    /**
     * Not a fun interface, so implement it with an object expression rather than a lambda.
     */
    interface OnChangeListenerSingleChoice {
        /**
         * Khi người dùng nhấn vào một tùy chọn trong Single Choice
         */
        fun onChangeSingleChoice(position: Int, value: Any? = null)
    }

}

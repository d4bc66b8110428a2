/*
 * Builds a reusable dialog whose fixed frame holds a title, an icon, left and right buttons and a
 * sub parent whose body can be swapped: a vertical list, a single-choice list, an edit text or a
 * warning message. The constructor installs that frame once, and the setContentView overrides then
 * put each later body into the sub parent instead of the window, so the title, icon and buttons
 * found by lazy lookup stay in place. In the Int parameters, -1 means "not given". The inner
 * adapter keeps the index of the checked row and reports each change to the caller's listener.
 */
package com.quabeza.support_chemistry.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.holder.ItemChoiceHolder
import com.quabeza.support_chemistry.interfaces.MyDialogInterface
import com.quabeza.support_chemistry.utils.extensions.getDimensionPixelSize
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class MyDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    /**
     * These lookups run on first use, which comes after init has installed the frame layout, so
     * they find the frame's views.
     */
    private val txtTitle by lazy { findViewById<AppCompatTextView>(R.id.dialog_notification_txt_title) }
    private val subParent by lazy { findViewById<FrameLayout>(R.id.dialog_notification_frame_sub_parent) }
    private val btnLeft by lazy { findViewById<AppCompatTextView>(R.id.dialog_notification_btn_left) }
    private val btnRight by lazy { findViewById<AppCompatTextView>(R.id.dialog_notification_btn_right) }
    private val imgIcon by lazy { findViewById<AppCompatImageView>(R.id.dialog_notification_img_icon) }

    init {
        // This goes through the overridden setContentView(Int), which passes only this layout on
        // to the window. Every later layout is inflated into subParent.
        this.setContentView(R.layout.layout_my_dialog)
    }

    fun createSingleChoice(
        title: Int = -1, icon: Int = -1,
        items: Array<out Any?>, checkedItem: Int,
        listener: MyDialogInterface.OnChangeListenerSingleChoice
    ) {
        // The left button becomes a Cancel button that calls cancel(). The adapter starts with
        // checkedItem highlighted.
        createVerticalList(title, icon, SingleChoiceAdapter(context, items, checkedItem, listener))
        setTitle(title)
        setIcon(icon)
        setCancelDefault()
    }


    fun setCancelDefault() {
        setOnClickLeftButton(listener = object : MyDialogInterface.OnClickListener {
            override fun onClick() {
                cancel()
            }
        })
    }

    fun createVerticalList(
        title: Int = -1,
        icon: Int = -1,
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>
    ) {
        // The list layout is inflated into subParent, so the RecyclerView can still be found
        // through the dialog's findViewById. If it is not found, no adapter is attached.
        setContentView(R.layout.all_recycler_view)
        findViewById<RecyclerView>(R.id.all_recycler_view)?.let {
            val layoutManager = LinearLayoutManager(it.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
        setTitle(title)
        setIcon(icon)
    }

    fun createEditText(
        lines: Int = -1,
        maxLines: Int = -1,
        maxLength: Int = -1,
        hint: Int = -1
    ): AppCompatEditText {
        // Each -1 argument leaves that property at its default. The returned view is the only way
        // for the caller to read what was typed.
        val editText = AppCompatEditText(context)
        editText.setBackgroundColor(Color.WHITE)
        val padding = editText.context.getDimensionPixelSize(R.dimen.dm_16dp)
        editText.setPadding(padding, padding, padding, padding)
        editText.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (lines != -1) editText.setLines(lines)
        if (maxLines != -1) editText.maxLines = maxLines
        if (hint != -1) editText.setHint(hint)
        // This replaces any existing input filters with a single length limit. For example,
        // maxLength = 10 stops input at ten characters.
        if (maxLength != -1) editText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(maxLength)
        )
        setContentView(editText)
        return editText
    }

    override fun setTitle(title: Int) {
        // -1 becomes null, which hides the title view.
        setTitle(if (title == -1) null else context.getString(title))
    }

    override fun setTitle(title: CharSequence?) {
        // A null or empty title hides the view, so it takes up no space. Any other text makes it
        // visible again.
        if (title == null || title.isEmpty()) {
            txtTitle.visibility = View.GONE
        } else {
            if (txtTitle.visibility == View.GONE)
                txtTitle.visibility = View.VISIBLE
            txtTitle.text = title
        }
    }

    override fun setContentView(view: View) {
        // Any previous body is removed first, so the sub parent holds only one body at a time.
        subParent.removeAllViews()
        subParent.addView(view)
    }

    // The dialog's own frame layout goes to the window; any other layout is placed inside the sub parent.
    override fun setContentView(layoutResID: Int) {
        if (layoutResID == R.layout.layout_my_dialog) {
            super.setContentView(R.layout.layout_my_dialog)
        } else {
            subParent.removeAllViews()
            LayoutInflater.from(context).inflate(layoutResID, subParent, true)
        }
    }

    fun setOnClickLeftButton(
        title: Int = R.string.my_dialog_cancel,
        listener: MyDialogInterface.OnClickListener
    ) {
        // Each call makes the button visible, sets its label and replaces its earlier click
        // listener.
        btnLeft?.let {
            it.visibility = View.VISIBLE
            it.setText(title)
            it.setOnClickListener { listener.onClick() }
        }
    }

    fun setOnClickRightButton(
        title: Int = R.string.my_dialog_ok,
        listener: MyDialogInterface.OnClickListener
    ) {
        btnRight?.let {
            it.visibility = View.VISIBLE
            it.setText(title)
            it.setOnClickListener { listener.onClick() }
        }
    }


    private fun setIcon(idIcon: Int) {
        // -1 hides the icon. Any other value is shown as a drawable resource.
        if (idIcon != -1) {
            if (imgIcon.visibility == View.GONE) imgIcon.visibility = View.VISIBLE
            imgIcon.setImageResource(idIcon)
        } else hideIcon()
    }

    fun hideIcon() {
        imgIcon.visibility = View.GONE
    }


    fun setBackgroundDrawableResource(resId: Int) {
        // If there is no window, nothing happens.
        window?.setBackgroundDrawableResource(resId)
    }

    /**
     * itemChecked is the only selection state. Rows compare their position with it on every bind.
     */
    inner class SingleChoiceAdapter(
        val context: Context,
        val items: Array<out Any?>,
        var itemChecked: Int = 0,
        val mListener: MyDialogInterface.OnChangeListenerSingleChoice
    ) : RecyclerView.Adapter<ItemChoiceHolder?>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemChoiceHolder {
            return ItemChoiceHolder(parent)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ItemChoiceHolder, position: Int) {
            // Items that are neither an Int nor a CharSequence return here, so they get no styling
            // and no click handler.
            if (!setTitleChoice(
                    holder.csvText,
                    position
                )
            ) return
            if (itemChecked == position) holder.vColorChoice.setBackgroundResource(R.drawable.item_single_choice_shape_color_click)
            else holder.vColorChoice.background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.non_choice))
                cornerRadius = context.resources.getDimension(R.dimen.dm_16dp)
            }


            holder.lnParentItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Tapping the row that is already checked does nothing. For example, if row 2
                    // is checked and row 5 is tapped, both rows are marked changed, the listener
                    // receives 5 and items[5], and on rebind row 2 gets the plain background while
                    // row 5 gets the checked shape.
                    if (itemChecked != position) {
                        notifyItemChanged(itemChecked)
                        itemChecked = position
                        mListener.onChangeSingleChoice(itemChecked, items[itemChecked])
                        notifyItemChanged(itemChecked)
                    }
                }
            })
        }

        private fun setTitleChoice(
            view: TextView,
            position: Int
        ): Boolean {
            val item = items[position]
            // An Int is first treated as a string resource id. If no string has that id, the
            // number itself is shown as text.
            if (item is Int) {
                try {
                    view.setText(item)
                } catch (e: Resources.NotFoundException) {
                    view.text = item.toString()
                }
                return true
            } else if (item is CharSequence) {
                view.text = item
                return true
            } else return false
        }


    }

    fun createWarning(idString: Int, listenerContinue: MyDialogInterface.OnClickListener){
        // The message goes into the dialog_notification_csv_message view. Title, icon, title
        // colour and right-button colour are set to red warning styles. The left button cancels,
        // and the right button is labelled "continue" and calls listenerContinue.
        findViewById<ChangeSizeTextView>(R.id.dialog_notification_csv_message).setText(idString)
        setTitle(R.string.warning)
        setIcon(R.drawable.ic_error_red)
        setCancelDefault()
        txtTitle.setTextColor(Color.RED)
        btnRight.setTextColor(Color.RED)
        setCancelDefault()
        setOnClickRightButton(R.string.do_continue, listenerContinue)
    }
}

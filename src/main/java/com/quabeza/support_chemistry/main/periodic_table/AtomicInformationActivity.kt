/*
 * Shows the details of one chemical element, picked by atomic number 1 to 118, and lets the user
 * step to the previous or next element with wrap-around. Text is scaled to a stored percentage.
 * onCreate resolves the number, builds an ElementPresenter through setAtomicNumber, applies the
 * text size, then calls loadElementData, which binds the presenter in a coroutine and refreshes
 * the neighbour name labels. Every navigation listener keeps the same order: change atomicNumber,
 * rebuild the presenter, then reload. Setup failures and IO failures while binding both hide the
 * content and show the error view.
 */
package com.quabeza.support_chemistry.main.periodic_table

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import b6.TableDataManager

import c6.ElementPresenter

import com.google.android.gms.internal.measurement.n3_2
import com.quabeza.support_chemistry.main.periodic_table.views.ElementPropertyLayout
import com.quabeza.support_chemistry.main.views.DynamicSizeTextView
import com.viet.periodic.table.R

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import l5.AppPreferences

import m5.BaseActivity

class AtomicInformationActivity : BaseActivity() {
    private lateinit var tableDataManager: TableDataManager
    private lateinit var presenter: ElementPresenter
    /**
     * Holds the latest load coroutine so the next navigation can cancel it before starting
     * another.
     */
    private var loadJob: Job? = null
    private val backButton by lazy { findViewById<View>(R.id.activity_information_btn_back) }
    private val nextButton by lazy { findViewById<View>(R.id.activity_information_btn_next) }
    private val mainTextView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_main) }
    private val sizeButton by lazy { findViewById<AppCompatImageButton>(R.id.activity_information_btn_size) }
    private val reportBugButton by lazy { findViewById<AppCompatImageButton>(R.id.activity_information_btn_report_bug) }
    private val wikipediaButton by lazy { findViewById<AppCompatImageButton>(R.id.activity_information_btn_wikipedia) }

    private val nextNameView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_next_name) }
    private val previousNameView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_previous_name) }

    private val atomicMassView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_atomic_mass) }
    private val symbolView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_symbol) }
    private val groupView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_group) }
    private val periodView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_period) }
    private val blockView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_block) }
    private val categoryView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_category) }
    private val electronConfigView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_electron_config) }
    private val electronegativityView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_electronegativity) }
    private val densityView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_density) }
    private val meltingPointView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_melting_point) }
    private val boilingPointView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_boiling_point) }
    private val discoveryView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_discovery) }
    private val discovererView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_discoverer) }
    private val radiusView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_radius) }
    private val ionizationView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_ionization) }
    private val stateView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_state) }
    private val appearanceView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_appearance) }
    private val summaryView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_summary) }
    private val uses by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_use) }
    private val hazardsView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_hazards) }
    private val isotopesView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_isotopes) }
    private val oxidationView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_oxidation) }
    private val cardView by lazy { findViewById<View>(R.id.activity_information_card) }
    private val imageView by lazy { findViewById<AppCompatImageView>(R.id.activity_information_image) }
    private val phaseView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_phase) }
    private val heatView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_heat) }
    private val sourceView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_source) }
    private val referenceView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_reference) }
    private val linkView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_link) }
    private val extraView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_extra) }
    private val footerView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_footer) }
    private val titleView by lazy { findViewById<DynamicSizeTextView>(R.id.activity_information_text_title) }
    private val previousArrowView by lazy { findViewById<AppCompatImageView>(R.id.activity_information_image_previous_arrow) }
    private val nextArrowView by lazy { findViewById<AppCompatImageView>(R.id.activity_information_image_next_arrow) }
    private val contentScrollView by lazy { findViewById<NestedScrollView>(R.id.activity_information_content_scroll_view) }
    private val errorView by lazy { findViewById<AppCompatTextView>(R.id.activity_information_error) }
    /**
     * Stays -1 until onCreate resolves a number. It is written to the saved state so recreation
     * reopens the same element.
     */
    private var atomicNumber = -1

    companion object {
        private const val INITIAL_VALUE = 0
        // Tác dụng tint lên các nút
        fun tintButtons(activity: AtomicInformationActivity, color: Int) {
            ((activity.backButton.background as RippleDrawable)
                .getDrawable(INITIAL_VALUE) as GradientDrawable)
                .setColor(color)

            ((activity.nextButton.background as RippleDrawable)
                .getDrawable(INITIAL_VALUE) as GradientDrawable)
                .setColor(color)
        }

        // Cập nhật tên của nguyên tố trước và sau
        fun updateNeighbourLabels(activity: AtomicInformationActivity) {
            // Neighbours wrap around the table. At atomic number 1 the previous label shows
            // element 118, and at 118 the next label shows element 1.
            val minNum = 1
            val maxNum = 118
            activity.previousNameView.text = activity.tableDataManager.getElement(when {
                activity.atomicNumber - 1 < minNum -> maxNum
                activity.atomicNumber - 1 > maxNum -> minNum
                else -> activity.atomicNumber - 1
            }).nameResId.takeIf { it != -1 }?.let {
                try { activity.getString(it) }
                catch (_: Resources.NotFoundException) { "" }
            } ?: ""

            activity.nextNameView.text = activity.tableDataManager.getElement(
                when {
                    activity.atomicNumber + 1 < minNum -> maxNum
                    activity.atomicNumber + 1 > maxNum -> minNum
                    else -> activity.atomicNumber + 1
                }
            ).nameResId.takeIf { it != -1 }?.let {
                try { activity.getString(it) }
                catch (_: Resources.NotFoundException) { "" }
            } ?: ""
        }

        // Đoạn code này mang tính tổng quát để update các thành phần một cách dễ dàng
        // khi áp dụng kích thước chữ
        fun applySizeRecursively(
            viewGroup: View?,
            textSize: Int
        ) {
            // Trường hợp yếu chung để tránh xảy ra những lỗi NUllException
            if (viewGroup == null) return

            // Vì không phải mọi view đều là ViewGroup, nên
            // thử ép kiểu trường hợp có vẻ là ViewGroup, trường hợp không phải sẽ bỏ qua
            if (viewGroup is ViewGroup) {
                // The children are copied into a list first, then each one is handled by type.
                // ElementPropertyLayout and ResizableLayout take the percent themselves and are
                // not descended into. Other ViewGroups are walked recursively. Plain views met
                // here are left unchanged.
                List(viewGroup.childCount) {
                    viewGroup.getChildAt(it)
                }.forEach { child: View ->
                    when (child) {
                        is ElementPropertyLayout -> child.setSizePercent(textSize)
                        is r5.ResizableLayout -> child.setSizePercent(textSize)
                        is ViewGroup -> applySizeRecursively(child, textSize)
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        // Any exception in this block, such as an out-of-range number thrown by setAtomicNumber,
        // hides the content and shows errorView instead of crashing.
        try {
            // This must be assigned before setAtomicNumber, which looks the element up through it.
            tableDataManager = TableDataManager.getInstance()
            // Gán số nguyên tử
            setAtomicNumber(
                savedInstanceState?.getInt("ATOMIC_NUMBER", atomicNumber)
                    ?: intent.getBundleExtra("BUNDLE")?.getInt("ATOMIC_NUMBER")
                    ?: -1
            )
            // The stored percentage, 100 when never set, is applied before the first load.
            AppPreferences.getInstance(this).preferences.getInt("percent_size", 100).also(::applyTextSize)
            loadElementData()
            // The buttons get new RippleDrawable backgrounds with no mask. tintButtons relies on
            // them being RippleDrawables.
            y.b_2.b(this@AtomicInformationActivity, R.color.black50000)?.let {
                backButton.background = RippleDrawable(
                    it,
                    z.b_2.b(this@AtomicInformationActivity, R.drawable.shape_btn_back_atomic),
                    null
                )
                nextButton.background = RippleDrawable(
                    it,
                    z.b_2.b(this@AtomicInformationActivity, R.drawable.shape_btn_next_atomic),
                    null
                )
            }
            bindClickListeners()
        } catch (_: Exception) {
            setContentHidden(true)
            errorView.visibility = View.VISIBLE
        }
    }

    /**
     * The presenter is rebuilt for each number that passes the check. Values outside 1..118 throw
     * IllegalArgumentException after the field has already been written.
     */
    fun setAtomicNumber(value: Int) {
        atomicNumber = value
        if (value !in 1..118) throw IllegalArgumentException("Atomic number is not exists")
        val element = tableDataManager.getElement(value)
        presenter = ElementPresenter(this, element)
    }

    // Các listeners được gán vào đây
    fun bindClickListeners() {
        sizeButton.setOnClickListener {
        }

        reportBugButton.setOnClickListener {
        }

        wikipediaButton.setOnClickListener {
        }

        // Nút đóng chỉ cần backPressed nội bộ là được
        findViewById<AppCompatImageButton>(R.id.activity_information_btn_close).setOnClickListener {
            // Close goes through the back dispatcher, so it behaves like the system back action.
            onBackPressedDispatcher.onBackPressed()
        }

        // Hệ thống sẽ cho biết nguyên tử ở trước (gửi số nguyên tử trước rồi load lên)
        backButton.setOnClickListener {
            // This steps back with wrap-around: from 1 it goes to 0, which becomes 118, so
            // setAtomicNumber always receives a valid number here.
            atomicNumber -= 1
            if (atomicNumber < 1) atomicNumber = 118
            setAtomicNumber(atomicNumber)
            loadElementData()
        }

        // Hệ thống sẽ cho biết nguyên tử sau (gửi số nguyên tử sau rồi load lên)
        nextButton.setOnClickListener {
            // This steps forward with wrap-around: from 118 it goes to 119, which becomes 1.
            atomicNumber += 1
            if (atomicNumber > 118) atomicNumber = 1
            setAtomicNumber(atomicNumber)
            loadElementData()
        }

        // Nguyên tử trước kế bên
        previousArrowView.setOnClickListener {
            atomicNumber -= 1
            if (atomicNumber < 1) atomicNumber = 118
            setAtomicNumber(atomicNumber)
            loadElementData()
        }

        // Còn đây là nguyên tử sau kế bên
        nextArrowView.setOnClickListener {
            atomicNumber += 1
            if (atomicNumber > 118) atomicNumber = 1
            setAtomicNumber(atomicNumber)
            loadElementData()
        }
    }

    // Lấy thông tin của chất sẽ được tải lên trên trang
    fun loadElementData() {
        // Cancelling the earlier job before launching keeps one load in flight per activity. The
        // new job runs on the main thread because it touches views.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                // The neighbour labels and the content's visibility are updated only after bind
                // returns without an IOException. An IOException switches to the error view; other
                // exceptions are not caught here.
                presenter.bind()
                updateNeighbourLabels(this@AtomicInformationActivity)
                setContentHidden(false)
            } catch (ioException: IOException) {
                setContentHidden(true)
                errorView.visibility = View.VISIBLE
            }
        }
    }

    // Ẩn hiện nội dung
    fun setContentHidden(value: Boolean) {
        // INVISIBLE keeps the layout space, so the screen does not jump when the content returns.
        // The back, next and close buttons are not in this list and stay visible.
        val visibility = if (value) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        contentScrollView.visibility = visibility
        sizeButton.visibility = visibility
        reportBugButton.visibility = visibility
        wikipediaButton.visibility = visibility
        nextArrowView.visibility = visibility
        previousArrowView.visibility = visibility
    }

    fun applyTextSize(textSize: Int) {
        // The three header texts are resized directly because they sit outside the scroll view
        // that the recursive walk covers.
        nextNameView.setSizePercent(textSize)
        previousNameView.setSizePercent(textSize)
        mainTextView.setSizePercent(textSize)

        // The view found for the scroll view id is walked recursively. A null result is ignored by
        // applySizeRecursively.
        n3_2.s(this, R.id.activity_information_content_scroll_view).also {
            applySizeRecursively(it, textSize)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads this key first when the activity is recreated.
        outState.putInt("ATOMIC_NUMBER", atomicNumber)
    }
}

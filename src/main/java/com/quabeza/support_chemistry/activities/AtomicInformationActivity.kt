/*
 * Shows a detail screen for one chemical element, picked by atomic number from the launching
 * intent or from saved state. onCreate applies the theme, builds ripple backgrounds for the back
 * and next buttons, resolves the number and element, then wires listeners, applies the stored text
 * size and calls show. show fills the header, tints the buttons, labels the neighbouring elements
 * and fills every property row. The back and next buttons change atomicNumber and rerun show, so
 * atomicNumber and elementPTable are the state every display method reads. A dialog picks a text
 * size that is kept in shared preferences and applied by walking the view tree.
 */
package com.quabeza.support_chemistry.activities

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.github.chrisbanes.photoview.PhotoView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.MyDialogInterface
import com.quabeza.support_chemistry.interfaces.OnChangeTextSize
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager
import com.quabeza.support_chemistry.model.ElementPTable
import com.quabeza.support_chemistry.utils.MyTheme
import com.quabeza.support_chemistry.utils.connectWed
import com.quabeza.support_chemistry.utils.sendReportBugImage
import com.quabeza.support_chemistry.utils.toastError
import com.quabeza.support_chemistry.utils.extensions.getDimensionPixelSize
import com.quabeza.support_chemistry.utils.extensions.getIntShareReferences
import com.quabeza.support_chemistry.utils.extensions.getStringArrayResources
import com.quabeza.support_chemistry.utils.extensions.putIntShareReferences
import com.quabeza.support_chemistry.utils.extensions.toastLengthShort
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.getAllChild
import com.quabeza.support_chemistry.utils.extensions.getIntBundle
import com.quabeza.support_chemistry.views.layouts.AtomicPropertyLayout
import com.quabeza.support_chemistry.views.layouts.periodic.ElementPTableReductionLayout
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class AtomicInformationActivity : AppCompatActivity() {
    /**
     * -1 means no element has been resolved; createData finishes the activity if the value is
     * still -1 after reading the intent and saved state. The value is saved under "SCREEN", so
     * recreation keeps the element the user moved to with back and next.
     */
    private var atomicNumber = -1

    /**
     * Assigned in createData before any listener is set or show runs, so the later methods can use
     * it without a check.
     */
    private lateinit var pManager: PeriodicTableManager

    /**
     * Nullable because it is loaded only after createData succeeds; the back/next listener
     * replaces it each time atomicNumber changes.
     */
    private var elementPTable: ElementPTable? = null

    //Tiêu đề
    private val vBack: View by lazy { findViewById(R.id.activity_information_ln_back) }
    /**
     * These views are looked up lazily on first use, which happens after setContentView in
     * onCreate. Their backgrounds are replaced by createBackgroundNextBackButton before show
     * recolours them.
     */
    private val vNext: View by lazy { findViewById(R.id.activity_information_ln_next) }
    private val eprElementTitle: ElementPTableReductionLayout by lazy { findViewById(R.id.activity_information_title) }
    private val csvNameTitle: ChangeSizeTextView by lazy { findViewById(R.id.activity_information_title_name) }
    private val csvNextTitle: ChangeSizeTextView by lazy { findViewById(R.id.activity_information_txt_title_btn_next) }
    private val csvBackTitle: ChangeSizeTextView by lazy { findViewById(R.id.activity_information_txt_title_btn_back) }
    //Phần đọc Bản giới thiệu Atomic
    private val csvIntroduceContent: ChangeSizeTextView by lazy { findNotNull(R.id.activity_information_csv_introduce_content) }
    //Cơ bản - Cơ bản
    private val aplAppearance: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_appearance) }
    private val aplName: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_name) }
    private val aplNotation: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_notation) }
    private val aplPeriod: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_period) }
    private val aplGroup: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_group) }
    private val aplAtomicNumber: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_atomic_number) }
    private val aplWeight: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_weight) }
    //Cơ bản - Electron
    private val aplEPerShell: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_electrons_per_shell) }
    private val aplEgativity: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_electronegativity) }
    private val aplOxiStates: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_oxidation_states) }
    private val aplEConfiguration: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_basic_electron_configuration) }
    //Tính chất vật lý - Tính chất kích thước
    private val aplIonEnergies: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_ionization_energies) }
    private val aplCovalentRadius: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_covalent_radius) }
    private val aplVanDerWaalsRadius: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_van_der_waals_radius) }
    //Tính chất vật lý - Điểm nhiệt độ
    private val aplPhase: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_phase) }
    private val aplBoilingPoint: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_boiling_point) }
    private val aplMeltingPoint: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_melting_point) }
    private val aplSublimationPoint: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_sublimation_point) }
    private val aplThermalExpansion: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_thermal_expansion) }
    private val aplThermalConductivity: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_thermal_conductivity) }
    private val aplHeatOfVaporization: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_heat_of_vaporization) }
    private val aplTriplePoint: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_triple_point) }
    private val aplCriticalPoint: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_physical_property_critical_point) }
    //Nguyên tử khác
    private val aplDiscovery: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_atomic_other_property_discovery) }
    private val aplYearDiscovery: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_atomic_other_property_year_discovery) }
    private val aplCasNumber: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_atomic_other_property_cas_number) }
    private val aplSpeedOfSound: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_atomic_other_property_speed_of_sound) }
    private val aplMagneticOrdering: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_atomic_other_property_magnetic_ordering) }
    private val aplMohsHardness: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_atomic_other_property_mohs_hardness) }
    private val aplEmissionSpectrum: AtomicPropertyLayout by lazy { findNotNull(R.id.activity_information_apl_atomic_other_property_emission_spectrum) }

    //Photo
    private val imgAtomicImage: AppCompatImageView by lazy { findNotNull(R.id.activity_information_img_introduce_image) }
    private val imgESpectrum: AppCompatImageView by lazy { findNotNull(R.id.activity_information_img_atomic_property_emission_spectrum) }
    /**
     * Index into the font_size string array, persisted under SHARE_FORMAT_SIZE/FORMAT_SIZE.
     * getPercentSize turns it into a percentage. It stays -1 only until createData reads the
     * preference, which defaults to 1.
     */
    internal var formatSize = -1

    /**
     * The order is required. The theme is set before super.onCreate so that it applies when the
     * layout inflates. The ripple backgrounds must exist before show, because changeBackground
     * casts the button backgrounds to RippleDrawable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        MyTheme.changeTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        createBackgroundNextBackButton()
        createData(savedInstanceState)
        // createData calls finish when no atomic number was found; stopping here keeps show from
        // running, since show dereferences elementPTable with !! and would throw on null.
        if (isFinishing) return
        createListenerAll()
        changeSize()
        show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the number currently on screen, which may differ from the intent's value after
        // back/next presses; createData reads it back and lets it override the intent.
        outState.putInt("SCREEN", atomicNumber)
    }

    /**
     * Tạo cho button [vBack] và [vNext] thêm chức năng đổ màu khi nhấn giống như khi nhấn vào item khi sử dụng Application
     */
    private fun createBackgroundNextBackButton() {
        // The semi-transparent colour becomes the ripple tint. The shape drawables become layer 0,
        // which changeBackground later recolours per element.
        val color = ContextCompat.getColorStateList(this, R.color.black50000)
        if (color != null) {
            vBack.background = RippleDrawable(color, ContextCompat.getDrawable(this, R.drawable.shape_btn_back_atomic),null)
            vNext.background = RippleDrawable(color, ContextCompat.getDrawable(this, R.drawable.shape_btn_next_atomic),null)
        }
    }

    /**
     * Tạo dữ liệu mới dựa vào số nguyên tử được chuyển đến hoặc trạng thái cũ
     * @param savedInstanceState trạng thái cũ có thể `null`
     */
    private fun createData(savedInstanceState: Bundle?) {
        // The default of 1 maps to a 0 percent size change in getPercentSize.
        formatSize = getIntShareReferences("SHARE_FORMAT_SIZE", "FORMAT_SIZE", 1)
        pManager = PeriodicTableManager.getInstance(this)
        // Reads ATOMIC_NUMBER from the intent extra bundle named BUNDLE; a saved state, if
        // present, overrides it on the next line.
        atomicNumber = intent.getIntBundle("BUNDLE", "ATOMIC_NUMBER")
        // Lấy số nguyên từ trạng thái đến [atomicNumber]
        savedInstanceState?.also { atomicNumber = it.getInt("SCREEN",atomicNumber) }
        //Check [atomicNumber]
        if (atomicNumber==-1) {
            //[atomicNumber] sai token
            toastError()
            // finish only marks the activity as finishing; the return here and the isFinishing
            // check in onCreate stop the rest of setup.
            finish()
            return
        }
        // Loaded once here; later changes come from the back/next listener.
        elementPTable = pManager.getAtomic(atomicNumber)
    }

    /**
     * Hiển thị tất cả thông tin của [elementPTable]
     */
    fun show() {
        //Display toolbar (Tiêu đề)
        setDisplayToolbar()
        //Change background
        changeBackground(PeriodicTableManager.getColorDefault(this, elementPTable!!))
        //Hiển thị tên nguyên tử trước và sau trên nút [vBack] [vNext]
        setTitleBackNext()
        //giới thiệu chung
        setContent()
    }

    /**
     * Hiển thị cơ bản của Atomic bằng [ElementPTable] [elementPTable]
     */
    private fun setDisplayToolbar() {
        // The safe call skips the header entirely when no element is loaded.
        elementPTable?.apply {
            csvNameTitle.text = name
            eprElementTitle.apply {
                setAtomicNumber(atomicNumber)
                setNotation(notation)
            }
        }
    }

    /**
     * Đổi màu cho [vBack] [vNext] và [eprElementTitle]
     * @param color mã màu : Kiểu [Int]
     */
    private fun changeBackground(color: Int) {
        (vBack.background as RippleDrawable).getDrawable(0).let { (it as GradientDrawable).setColor(color) }
        (vNext.background as RippleDrawable).getDrawable(0).let { (it as GradientDrawable).setColor(color) }
        // The two lines above recolour layer 0 of each ripple, the shape set in
        // createBackgroundNextBackButton; the title block gets the same element colour here.
        eprElementTitle.setBackgroundDrawableColor(color)
    }

    /**
     * Hiển thị tên atomic của [vBack] [vNext] bằng số nguyên tử trước và sau số nguyên tử hiện tại: `atomicNumber`.
     */
    private fun setTitleBackNext() {
        // Labels come from the numbers either side of the current one; for example atomicNumber 8
        // shows element 7 on back and element 9 on next.
        csvBackTitle.text = pManager.getAtomic(atomicNumber - 1).name
        csvNextTitle.text = pManager.getAtomic(atomicNumber + 1).name
    }

    /**
     * Cho phép hiển thị thông tin Atomic vào [aplWeight] [aplPeriod]
     */
    private fun setContent() {
        // apply on the nullable field makes this an ElementPTable?, so the null check must come
        // first. Finishing here ends the screen instead of showing empty rows.
        elementPTable.apply {
            if (this==null) {
                toastError()
                finish()
                return
            }
            // Every row is overwritten on each call, so navigating with back/next leaves no values
            // from the previous element.
            csvIntroduceContent.text = introduce
            aplAppearance.setContent(appearance)
            aplName.setContent(name)
            aplNotation.setContent(notation)
            aplPeriod.setContent(period)
            aplGroup.setContent(groupDefault)
            aplAtomicNumber.setContent(atomicNumber)
            aplWeight.setContent(weigh)
            aplEConfiguration.setContent(electronFotmatted)
            aplEPerShell.setContent(electronsPerShell)
            aplEgativity.setContent(electronegativity)
            aplOxiStates.setContent(oxidationStates)
            aplAppearance.setContent(appearance)
            aplIonEnergies.setContent(ionizationEnergies)
            aplCovalentRadius.setContent(covalentRadius)
            aplVanDerWaalsRadius.setContent(vanDerWaalsRadius)
            aplPhase.setContent(phase)
            aplBoilingPoint.setContent(boilingPoint)
            aplMeltingPoint.setContent(meltingPoint)
            aplThermalConductivity.setContent(thermalConductivity)

            aplTriplePoint.setContent(triplePoint)
            aplCriticalPoint.setContent(criticalPoint)
            aplDiscovery.setContent(discovery)
            aplYearDiscovery.setContent(yearDiscovery)
            aplCasNumber.setContent(casNumber)
            aplSpeedOfSound.setContent(speedOfSound)
            aplMagneticOrdering.setContent(magneticOrdering)
            aplMohsHardness.setContent(mohsHardness)

            aplThermalExpansion.setContent(thermalExpansion)
            aplSublimationPoint.setContent(sublimationPoint)
            aplHeatOfVaporization.setContent(heatOfVaporization)

            //Kiểm tra nguyên tố có hình ảnh atomic và phóng xạ spectrum trước khi hiển thị
            image.apply image@{
                // The image@ label lets the inner apply, whose receiver is the ImageView, still
                // refer to the element's drawable.
                if (this != null) {
                    imgAtomicImage.apply {
                        setImageDrawable(this@image)
                        visibility = View.VISIBLE
                    }
                } else imgAtomicImage.visibility = View.GONE
            }

            // When there is no spectrum, the whole property row is hidden, not just its image, so
            // no empty row is left.
            emissionSpectrum.apply {
                if (this != null) {
                    imgESpectrum.setImageDrawable(this)
                    aplEmissionSpectrum.visibility = View.VISIBLE
                } else aplEmissionSpectrum.visibility = View.GONE
            }
        }

    }

    /**
     * Sets up three listeners. Each single View.OnClickListener is shared by several views and
     * picks its action by view id.
     */
    private fun createListenerAll() {
        //Report bug
        //Vào Wikipedia
        //Đổi cỡ chữ
        //Tắt màn hình
        View.OnClickListener {
            // Inside the listener lambda, this still refers to the activity, so finish and
            // sendReportBugImage(this) act on the screen itself.
            when (it.id) {
                R.id.activity_information_btn_close -> finish()
                R.id.activity_information_btn_report_bug-> sendReportBugImage(this)
                R.id.activity_information_btn_format_size-> createOptionSize()
                // The catch covers elementPTable being null and an element with no link, whose
                // link text is empty.
                R.id.activity_information_btn_connect_wikipedia-> try {
                    connectWed(elementPTable!!.linkWedInformation.takeIf { it.isNotEmpty() }!!.toString())
                } catch (e: NullPointerException) {
                    toastLengthShort(R.string.element_have_link)
                }
            }
        }.apply {
            // Within apply, this is the listener, which is attached to each of the four toolbar
            // buttons.
            findViewById<AppCompatImageButton>(R.id.activity_information_btn_report_bug).setOnClickListener(this)
            findViewById<AppCompatImageButton>(R.id.activity_information_btn_connect_wikipedia).setOnClickListener(this)
            findViewById<AppCompatImageButton>(R.id.activity_information_btn_format_size).setOnClickListener(this)
            findViewById<AppCompatImageButton>(R.id.activity_information_btn_close).setOnClickListener(this)
        }
        //Back - Next
        //vBack: Quay trở về ô nguyên tử trước
        //vNext: Quay trở về ô nguyên tử sau
        View.OnClickListener { view ->
            when (view.id) {
                // limitAtomicNumber is applied to the stepped number before it is stored, so the
                // value kept, saved and reloaded is the one the manager returns.
                R.id.activity_information_ln_back -> atomicNumber = pManager.limitAtomicNumber(atomicNumber - 1)
                R.id.activity_information_ln_next -> atomicNumber=pManager.limitAtomicNumber(atomicNumber + 1)
            }
            // Reloads the element and reruns the whole display for the new number; text size is
            // not reapplied because the same views are reused.
            elementPTable = pManager.getAtomic(atomicNumber)
            show()
        }.apply {
            findNotNull<FrameLayout>(R.id.activity_information_ln_back).setOnClickListener(this)
            findNotNull<FrameLayout>(R.id.activity_information_ln_next).setOnClickListener(this)
        }
        // Phóng to các Drawable:
        //   -Hình ảnh
        //   -Hình ảnh phóng xạ khi đun nóng
        View.OnClickListener { view ->
            when (view.id) {
                // Passes the current element's drawable; a null drawable is ignored by zoomImage.
                R.id.activity_information_img_introduce_image -> zoomImage(elementPTable?.image)
                R.id.activity_information_img_atomic_property_emission_spectrum -> zoomImage(elementPTable?.emissionSpectrum)
            }
        }.apply {
            imgESpectrum.setOnClickListener(this)
            imgAtomicImage.setOnClickListener(this)
        }
    }

    /**
     * Cuộn và phóng to hình ảnh [imgAtomicImage] - [AppCompatImageView]
     * @param image hình ảnh đó chiếu đến ở kiểu `Drawable`
     */
    private fun zoomImage(image: Drawable?) {
        // No dialog is created when the element has no such image.
        if (image==null) return
        // The transparent window background lets only the image show over the dimmed screen.
        Dialog(this).apply {
            //Nền trong suốt cho cửa sổ
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            //Khởi tạo ảnh
            PhotoView(context).apply {
                // PhotoView adds pinch zoom and panning; CENTER_INSIDE first fits the whole image
                // inside the view without enlarging it.
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setBackgroundResource(android.R.color.transparent)
                setImageDrawable(image)
                // The 16dp padding keeps the image off the dialog's edges; the view then becomes
                // the dialog's content through setContentView.
                val padding = getDimensionPixelSize(R.dimen.dm_16dp)
                setPadding(padding,padding,padding,padding)
            }.also(::setContentView)
        }.show()
    }

    private fun createOptionSize() {
        // The choice is held in a local copy, so closing the dialog without the right button
        // leaves formatSize unchanged.
        var state = formatSize
        MyDialog(this).apply {
            // checkedItem preselects the current size; each tap only updates the local state.
            createSingleChoice(R.string.format_size,checkedItem = state, items = context.getStringArrayResources(R.array.font_size),listener = object : MyDialogInterface.OnChangeListenerSingleChoice {
                override fun onChangeSingleChoice(position: Int, value: Any?) {
                    if (state != position) {
                        state = position
                    }
                }
            })

            // Lưu cỡ chữ khi nhấn nút phải
            setOnClickRightButton(listener = object : MyDialogInterface.OnClickListener{
                override fun onClick() {
                    // Only a changed choice is saved and applied. For example, picking index 2
                    // while formatSize is 1 stores 2 and rescales the text by 25 percent. Either
                    // way the dialog is closed by cancel.
                    if (formatSize != state) {
                        //Hiển thị ra màn hình
                        formatSize = state
                        putIntShareReferences("SHARE_FORMAT_SIZE", "FORMAT_SIZE", formatSize)
                        changeSize()
                    }
                    this@apply.cancel()
                }
            })
            show()
        }
    }

    /**
     * Called from onCreate and after a new size is saved. It applies the percentage to the three
     * header texts and then to everything under the scroll parent; for example, formatSize 3 gives
     * 50.
     */
    fun changeSize() {
        val percent = getPercentSize(formatSize)
        csvNextTitle.onChangeTextSize(percent)
        csvBackTitle.onChangeTextSize(percent)
        csvNameTitle.onChangeTextSize(percent)
        // activity_information_ns_parent is the root of the body content; findNotNull supplies it
        // to the recursive walk.
        changeSizeElement(percent, findNotNull<View>(R.id.activity_information_ns_parent))
    }

    /**
     * Walks the tree depth-first. The order of the when branches matters: the first matching type
     * wins, so an AtomicPropertyLayout or OnChangeTextSize view resizes itself and its children
     * are not visited. Plain ViewGroups are searched further, and other views are left alone.
     */
    private fun changeSizeElement(percent: Int, view: View?) {
        if (view==null) return
        if (view is ViewGroup) {
            view.getAllChild().forEach { child ->
                when (child) {
                    is AtomicPropertyLayout -> child.onChangeTextSize(percent)
                    is OnChangeTextSize -> child.onChangeTextSize(percent)
                    is ViewGroup -> changeSizeElement(percent, child)
                }
            }
        }
    }

    /**
     * Maps the size index to a percentage change: 0 → -25, 2 → 25, 3 → 50. Index 1 and any other
     * value, including -1, give 0.
     */
    private fun getPercentSize(type: Int): Int {
        return when (type) {
            0 -> -25
            2 -> 25
            3 -> 50
            else -> 0
        }
    }
}

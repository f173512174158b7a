package com.briralia.handshop.douyin_followed.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The titles drawn over a template's video (TemplateEditFra): one text view per [TitleConfig], at
 * its place and scale. A tap on a title edits it in a row at the bottom (the text, "换一换" for
 * another title, "选标题" for the title list, "完成"); [getConfigList] gives the titles as they
 * now read, [getBitmap] draws one title for the work's title image.
 */
class TextStickerContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val configs = mutableListOf<TitleConfig>()
    private val editText = EditText(context).apply { setTextColor(Color.WHITE) }
    private val btnChange = button("换一换") { randomTitle?.invoke()?.let { editText.setText(it) } }
    private val btnBack = button("完成") { setEdit(false) }
    private val editRow = LinearLayout(context).apply {
        setBackgroundColor(0xCC000000.toInt())
        gravity = Gravity.CENTER_VERTICAL
        addView(editText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(btnChange)
        addView(button("选标题") { selectTitle?.invoke(editText.text.toString()) })
        addView(btnBack)
        visibility = View.GONE
    }
    private var editing: TitleConfig? = null
    private var editHide = false
    private var showTips = true
    private val tipView = TextView(context).apply {
        text = TIP
        setTextColor(Color.WHITE)
        visibility = View.GONE
    }
    private var onShow: ((Boolean) -> Unit)? = null
    private var onTipsShow: ((String?) -> Unit)? = null
    private var randomTitle: (() -> String?)? = null
    private var selectTitle: ((String) -> Unit)? = null

    init {
        addView(editRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(tipView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
    }

    private fun button(text: String, click: () -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(20, 10, 20, 10)
        setOnClickListener { click() }
    }

    /** Shows [list] as the titles, each at its place and scale (none for null). */
    fun initByConfig(list: List<TitleConfig>?) {
        setEdit(false)
        configs.forEach { config -> findViewWithTag<View>(config.tag)?.let { removeView(it) } }
        configs.clear()
        list?.forEachIndexed { index, config ->
            config.tag = "title$index"
            configs.add(config)
            val view = TextView(context).apply {
                tag = config.tag
                text = config.content
                config.size?.let { setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
                setTextColor(parseColor(config.color, Color.WHITE))
                config.bgColor?.let { setBackgroundColor(parseColor(it, Color.TRANSPARENT)) }
                gravity = when (config.align) {
                    0 -> Gravity.START
                    2 -> Gravity.END
                    else -> Gravity.CENTER
                }
                config.x?.let { x = it }
                config.y?.let { y = it }
                config.scale?.let { scaleX = it; scaleY = it }
                setOnClickListener { edit(config) }
            }
            addView(view, configs.size - 1, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        showTip(if (configs.isEmpty()) null else TIP)
    }

    /** Shows [tip] over the titles (when the container shows its own tips) and tells the listener. */
    private fun showTip(tip: String?) {
        tipView.visibility = if (tip != null && showTips) View.VISIBLE else View.GONE
        onTipsShow?.invoke(tip)
    }

    private fun parseColor(color: String?, fallback: Int): Int =
        runCatching { Color.parseColor(color) }.getOrDefault(fallback)

    private fun edit(config: TitleConfig) {
        editing?.let { prev ->
            prev.content = editText.text.toString()
            (findViewWithTag<View>(prev.tag) as? TextView)?.text = prev.content
        }
        editing = config
        editText.setText(config.content)
        setEdit(true)
    }

    /** The titles with the text each view now shows. */
    fun getConfigList(): List<TitleConfig> {
        configs.forEach { config ->
            (findViewWithTag<View>(config.tag) as? TextView)?.let { config.content = it.text?.toString() }
        }
        return configs
    }

    fun getViewByTag(tag: String?): View? = tag?.let { findViewWithTag<View>(it) }

    /** The title view drawn into a bitmap, or null while it has no size. */
    fun getBitmap(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    fun getPoint(view: View): PointF? = PointF(view.x, view.y)

    fun getScale(view: View): Float = view.scaleX

    /**
     * Enters or leaves editing; leaving puts the edited text into its title. The listener of
     * [setOnShowListener] hears the change.
     */
    fun setEdit(edit: Boolean) {
        if (!edit) {
            editing?.let { config ->
                config.content = editText.text.toString()
                (findViewWithTag<View>(config.tag) as? TextView)?.text = config.content
            }
            editing = null
        }
        val wasShown = editRow.visibility == View.VISIBLE
        editRow.visibility = if (edit || !editHide) View.VISIBLE else View.GONE
        if (edit) showTip(null)
        if (wasShown != edit) onShow?.invoke(edit)
    }

    /** Whether the editing row hides while no title is edited. */
    fun setEditHide(hide: Boolean) {
        editHide = hide
        if (editing == null) editRow.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun setOnShowListener(listener: (Boolean) -> Unit) {
        onShow = listener
    }

    fun setRandomTitle(random: () -> String?) {
        randomTitle = random
    }

    fun setSelectTitle(select: (String) -> Unit) {
        selectTitle = select
    }

    fun showBack(show: Boolean) {
        btnBack.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowChangeBtn(show: Boolean) {
        btnChange.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Keeps emoji (characters outside the basic plane) out of the edited text. */
    fun filterEmoji(filter: Boolean) {
        editText.filters = if (!filter) arrayOf() else arrayOf(InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            var i = start
            while (i < end) {
                val c = source[i]
                if (Character.isSurrogate(c)) i++ else kept.append(c)
                i++
            }
            if (kept.length == end - start) null else kept
        })
    }

    /** Whether the container shows its own tip on the titles before one is tapped. */
    fun setShowTips(show: Boolean) {
        showTips = show
        if (!show) tipView.visibility = View.GONE
    }

    /** [listener] hears the tip shown over the titles, or null when it goes. */
    fun setOnTipsShow(listener: (String?) -> Unit) {
        onTipsShow = listener
    }

    companion object {
        private const val TIP = "点击标题可修改"
    }
}

/*
 * Radio button that switches its text color between a normal and an alternative color resource
 * when setUseAlternative is called.
 */
package de.velravik.gui

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.RadioButton
import de.velravik.maptrip.R

class IwRadioButton : RadioButton, CustomViewSwitcher {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    val swResId: Int = R.color.iw_normal_text
    val swAltResId: Int = R.color.iw_normal_text_alt


    /**
     * true applies swAltResId and false applies swResId, so each call replaces the whole text
     * color.
     */
    override fun setUseAlternative(alternative: Boolean) {
        when {
            alternative -> updateTextColor(swAltResId)
            else -> updateTextColor(swResId)
        }
    }

    override fun enableSingleViewScale() {
        TODO("not implemented")
    }

    override fun forceViewScale(value: Float) {
        TODO("not implemented")
    }

    /**
     * The resource is loaded as a ColorStateList rather than a single color, so any per-state
     * colors it defines follow the button's state.
     */
    private fun updateTextColor(resId: Int) {
        setTextColor(ContextCompat.getColorStateList(context, resId))
    }

    override fun setFont(fontName: String?) {
        //stub implementation
    }
}

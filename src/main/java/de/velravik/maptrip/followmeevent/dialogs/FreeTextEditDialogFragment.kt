/*
 * Shows a dialog where the user types free text for a FollowMeEvent and hands the updated event
 * back. newInstance stores the flag and the event in the arguments bundle, and onCreateView reads
 * them back before inflating the layout. onViewCreated then binds the views, shows the event's
 * button text, switches the heading to the remark string when the flag is set, and wires the
 * buttons. Pressing OK writes the trimmed input into event.value, calls okClickHandler and
 * dismisses the dialog.
 */
package de.velravik.maptrip.followmeevent.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import de.velravik.gui.FontButton
import de.velravik.gui.FontCheckBox
import de.velravik.gui.FontEditText
import de.velravik.gui.FontTextView
import de.velravik.maptrip.AppDialogFragment
import de.velravik.maptrip.R
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.util.Constants

class FreeTextEditDialogFragment : AppDialogFragment() {

    companion object {
        private const val USE_FOR_REMARKS_KEY = "useForRemarks"
        private const val EVENT_KEY = "event"

        /**
         * Passing the values through arguments rather than fields lets them survive fragment
         * recreation, because onCreateView reads only the bundle.
         */
        fun newInstance(useForFollowMeRemarks: Boolean, event: FollowMeEvent): FreeTextEditDialogFragment {
            val fragment = FreeTextEditDialogFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(USE_FOR_REMARKS_KEY, useForFollowMeRemarks)
                putSerializable(EVENT_KEY, event)
            }
            return fragment
        }
    }

    lateinit var event: FollowMeEvent
    var useForFollowMeRemarks = false

    lateinit var cbut: CheckBox
    lateinit var etfree: FontTextView
    lateinit var etforbutton: EditText
    lateinit var text: EditText
    lateinit var buttonOk: Button
    lateinit var buttonCancel: Button
    lateinit var edittitle: FontTextView
    /**
     * The creator must assign this before OK is pressed; reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var okClickHandler: (FollowMeEvent) -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialogTransparent)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The not-null assertion throws if the fragment was built without newInstance and so has
        // no arguments.
        event = arguments!!.getSerializable(EVENT_KEY) as FollowMeEvent
        useForFollowMeRemarks = arguments!!.getBoolean(USE_FOR_REMARKS_KEY)

        return inflater.inflate(R.layout.followme_edit_view, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUiViews()

        etfree.text = event.buttonText
        if (useForFollowMeRemarks) {
            edittitle?.setText(R.string.followme_remark_text)
        }
        setButtonCLickListeners()
    }

    /**
     * This must run after onCreateView has returned a view, since requireView throws before that;
     * the last three lines leave only the free-text heading visible.
     */
    private fun initUiViews() {
        cbut = requireView().findViewById<View>(R.id.CBFmrUseTitle) as FontCheckBox
        etfree = requireView().findViewById<View>(R.id.followme_event_freetext_title) as FontTextView
        etforbutton = requireView().findViewById<View>(R.id.fmr_title) as FontEditText
        text = requireView().findViewById<View>(R.id.fmr_text) as FontEditText
        buttonOk = requireView().findViewById<View>(R.id.button_ok) as FontButton
        buttonCancel = requireView().findViewById<View>(R.id.button_cancel) as FontButton
        edittitle = requireView().findViewById<View>(R.id.followme_event_edit_title) as FontTextView

        cbut.visibility = View.GONE
        etfree.visibility = View.VISIBLE
        etforbutton.visibility = View.GONE
    }

    private fun setButtonCLickListeners() {
        buttonOk.setOnClickListener {
            // Trimming means whitespace-only input counts as empty and keeps the dialog open with
            // the event unchanged, while "  hi " is stored as "hi".
            val value = text.text.toString().trim()
            if (value.isEmpty()) {
                return@setOnClickListener
            }
            // The event is changed in place before the handler runs, so the handler already sees
            // the new value.
            event.value = value
            okClickHandler(event)
            dismiss()
        }

        buttonCancel.setOnClickListener { dismiss() }
    }

    override fun getDialogId(): Int {
        return Constants.DIALOG_FRAGMENT_FOLLOWMEEVENT_FREE_TEXT
    }
}

/*
 * Dialog for editing one FollowMeEvent's title and text. newInstance packs the event and two flags
 * into the arguments, and onCreateView reads them back before inflating the layout. onViewCreated
 * then binds the views, fills them and wires the buttons, in that order. On OK the input is
 * validated and written into the event read from the arguments, and the event and addEvent flag go
 * to okClickHandler before the dialog closes. Type 2 events are edited through their title alone.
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

import kotlin.Pair

class EditDialogFragment : AppDialogFragment() {

    lateinit var event: FollowMeEvent
    var useForFollowMeRemarks = false
    var addEvent = false
    /**
     * The caller must assign this before OK is tapped, or the lateinit access throws; it receives
     * the changed event and the addEvent flag.
     */
    lateinit var okClickHandler: (Pair<FollowMeEvent,Boolean>) -> Unit
    lateinit var useTitle: CheckBox
    lateinit var text: EditText
    lateinit var title: EditText
    lateinit var buttonOk: Button
    lateinit var buttonCancel: Button
    lateinit var edittitle: FontTextView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_CustomDialogTransparent)
    }

    override fun getDialogId(): Int
        = Constants.DIALOG_FRAGMENT_FOLLOWMEEVENT_EDIT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Requires the bundle written by newInstance; a fragment created without it throws here.
        event = arguments!!.getSerializable(EVENT_KEY) as FollowMeEvent
        useForFollowMeRemarks = arguments!!.getBoolean(USE_FOR_REMARKS_KEY)
        addEvent = arguments!!.getBoolean(ADD_EVENT_KEY)
        return inflater.inflate(R.layout.followme_edit_view,null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters, because both later steps use the lateinit view fields set in
        // initUiViews.
        initUiViews()
        setValuesToUiViews()
        setButtonCLickListeners()
    }

    private fun initUiViews() {
        // view is non-null only after onCreateView has returned, which is why this runs from
        // onViewCreated.
        useTitle = view!!.findViewById<FontCheckBox>(R.id.CBFmrUseTitle)
        text = view!!.findViewById<FontEditText>(R.id.fmr_text)
        title = view!!.findViewById<FontEditText>(R.id.fmr_title)
        buttonOk = view!!.findViewById<FontButton>(R.id.button_ok)
        buttonCancel = view!!.findViewById<FontButton>(R.id.button_cancel)
        edittitle = view!!.findViewById<FontTextView>(R.id.followme_event_edit_title)
    }

    // Events of type 2 are edited by their title only; the text field is hidden for them.
    private fun setValuesToUiViews() {

        if (useForFollowMeRemarks) edittitle.setText(R.string.followme_remark_text)
        if (event!!.type == 2) {
            text.visibility = View.GONE
        }
        // For other types, a null buttonText means no title: the title field starts hidden and the
        // box unchecked. Type 2 always gets the box ticked, even without a title.
        if (event!!.buttonText == null && event!!.type != 2) {
            title.visibility = View.GONE
        } else {
            useTitle.isChecked = true
        }
        if (event!!.type != 2) {
            // Only non-type-2 events let the box toggle the title field, so for type 2 the title
            // stays visible.
            useTitle.setOnCheckedChangeListener { buttonView, isChecked -> title.visibility = if (isChecked) View.VISIBLE else View.GONE }
            text.setText(event!!.value)
        }
        title.setText(event!!.buttonText)
    }

    private fun setButtonCLickListeners() {
        buttonOk.setOnClickListener {
            val newTitle = title!!.text.toString().trim()
            val newText = text!!.text.toString().trim()
            // An empty trimmed text blocks other types and an empty title blocks type 2; the
            // dialog stays open and nothing is reported.
            if (newText.isEmpty() && event!!.type != 2) return@setOnClickListener
            if (newTitle.isEmpty() && event!!.type == 2) return@setOnClickListener
            // Example: a non-type-2 event with the box unchecked gets buttonText null even if a
            // title was typed, while type 2 always stores the trimmed title.
            if (!useTitle!!.isChecked && event!!.type != 2) {
                event!!.buttonText = null
            } else {
                event!!.buttonText = newTitle
            }
            // Type 2 keeps its value unchanged, since its text field is hidden.
            if (event!!.type != 2) event!!.value = newText
            okClickHandler(Pair(event, addEvent))
            dismiss()
        }
        buttonCancel.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val EVENT_KEY = "event"
        private const val ADD_EVENT_KEY = "addEvent"
        private const val USE_FOR_REMARKS_KEY = "useForRemarks"

        /**
         * Stores all three inputs under the keys onCreateView reads back, so the event must be
         * Serializable.
         */
        fun newInstance(useForFollowMeRemarks: Boolean, event: FollowMeEvent, addEvent: Boolean): EditDialogFragment {
            val fragment = EditDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(USE_FOR_REMARKS_KEY, useForFollowMeRemarks)
            bundle.putBoolean(ADD_EVENT_KEY, addEvent)
            bundle.putSerializable(EVENT_KEY, event)
            fragment.arguments = bundle
            return fragment
        }
    }
}

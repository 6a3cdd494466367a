package de.velravik.gui.helper

import android.view.View

/**Set visibility of View, if View is not null and not already set*/
fun View?.setVisibilityWithCheck(visibility: Int) {
    // A null receiver is ignored, and the setter runs only when the value really changes.
    if(this == null) return
    if(this.visibility != visibility) this.visibility = visibility
}

/*
 * Shows the map-loading splash dialog, built from its arguments bundle. create stores an optional
 * image file path, an optional image URI and a progress bar color resource, and onCreateView reads
 * them back when the view is built. A file that decodes to a bitmap selects the PNG splash layout
 * and is displayed; otherwise the default layout shows the URI image. The progress bar is made
 * visible in either case, and tinted only when the color is not -1.
 */
package de.velravik.gui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import de.velravik.maptrip.AppDialogFragment
import de.velravik.maptrip.R
import de.velravik.util.Constants

/**
 * This is a DialogFragment to bring up a special splash screen while the map is loaded.
 * The user can optionally specify an image file or an image URI that contains a splash image
 * that is presented to the user while the map is loading.
 */
class MapLoaderDialogFragment : AppDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate, before the dialog is built, so the title-less theme applies to
        // it.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val splashImagePath = arguments?.getString(SPLASH_IMAGE_FILE)
        val splashUri = arguments?.getParcelable<Uri>(SPLASH_IMAGE_URI)
        // A missing arguments bundle yields -1, which leaves the progress bar untinted.
        val color = arguments?.getInt(COLOR_PROGRESS_BAR) ?: -1
        var bmp: Bitmap? = null

        // decodeFile returns null instead of throwing when it cannot decode the file, so the catch
        // alone cannot tell whether a bitmap exists.
        var usePNG = if(splashImagePath?.isNotEmpty() == true) {
            try {
                bmp = BitmapFactory.decodeFile(splashImagePath)
                true
            }
            catch (e: Exception) {
                false
            }
        }
        else {
            false
        }
        // Example: a path to a missing file leaves bmp null, so usePNG becomes false and
        // start_screen is inflated.
        usePNG = usePNG && bmp != null
        val layoutId = if (usePNG) { R.layout.start_screen_splashpng  }  else { R.layout.start_screen }
        val mainLayout: View? = inflater.inflate(layoutId, container, false)

        val splashImage: ImageView? = mainLayout?.findViewById(R.id.splash_image)

        // A decoded file takes precedence over the URI.
        if (bmp != null) {
            splashImage?.setImageBitmap(bmp)
        }
        else {
            splashImage?.setImageURI(splashUri)
        }


        val progressBar = mainLayout?.findViewById<ProgressBar?>(R.id.progressbar)
        progressBar?.let { p ->
            p.visibility = View.VISIBLE
            if(color != -1) {
                // color is a color resource ID resolved through resources, not an ARGB value;
                // SRC_IN paints that color over the spinner drawable while keeping its shape.
                val circleColor = resources.getColor(color)
                p.indeterminateDrawable.setColorFilter(circleColor, PorterDuff.Mode.SRC_IN)
            }
        }

        return mainLayout
    }

    override fun getDialogId(): Int {
        return Constants.DIALOG_FRAGMENT_MAP_LOADER
    }

    companion object {
        /**
         * Either splash source may be null; pass -1 as colorProgressBar to keep the default
         * progress bar color.
         */
        fun create(splashImageFile: String?, splashImageUri: Uri?, colorProgressBar: Int) : MapLoaderDialogFragment {
            val dialogFragment = MapLoaderDialogFragment()
            val args = Bundle()
            args.putString(SPLASH_IMAGE_FILE, splashImageFile)
            args.putParcelable(SPLASH_IMAGE_URI, splashImageUri)
            args.putInt(COLOR_PROGRESS_BAR, colorProgressBar)
            dialogFragment.arguments = args

            return dialogFragment
        }
        /**
         * (Optional) file to be displayed as a splash image
         */
        const val SPLASH_IMAGE_FILE = "SPLASH_IMAGE_FILE"
        /**
         * Bundle key for the splash image Uri, shown when no bitmap is decoded from the file.
         */
        const val SPLASH_IMAGE_URI = "SPLASH_IMAGE_URI"
        /**
         * Bundle key for the progress bar color resource ID.
         */
        const val COLOR_PROGRESS_BAR = "COLOR_PROGRESS_BAR"
    }
}

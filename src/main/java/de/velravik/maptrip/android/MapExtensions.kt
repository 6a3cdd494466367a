package de.velravik.maptrip.android

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Puts all items from a Map to a Bundle.
 *
 * @param bundle the Bundle to which the data should be inserted. If this parameter is omitted, a new
 * Bundle will be created.
 *
 * @return a Bundle holding the data of the map.
 *
 * @throws IllegalArgumentException if any value of the map is not of a supported type.
 */
@Suppress("UNCHECKED_CAST")
fun <V : Any?> Map<String, V>.toBundle(bundle: Bundle = Bundle()): Bundle {
    for ((key, value) in this) {
        // The first matching branch wins, so a value that is both Parcelable and Serializable is
        // stored as Parcelable. Boxed numbers without their own branch, such as Int, land in
        // putSerializable. A null value falls through to the else branch and throws.
        when (value) {
            is Bundle -> bundle.putBundle(key, value)
            is Byte -> bundle.putByte(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is Char -> bundle.putChar(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Float -> bundle.putFloat(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Short -> bundle.putShort(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is ArrayList<*> -> when (value.firstOrNull()) {
                is Int -> bundle.putIntegerArrayList(key, value as ArrayList<Int>)
                is Parcelable -> bundle.putParcelableArrayList(key, value as ArrayList<out Parcelable>)
                is CharSequence -> bundle.putCharSequenceArrayList(key, value as ArrayList<CharSequence>)
                is String -> bundle.putStringArrayList(key, value as ArrayList<String>)
                else -> bundle.putSerializable(key, value)
            }
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("$value is of a type that is not currently supported")
        }
    }
    // The same Bundle that was passed in is returned, so keys already in it are overwritten by map
    // entries with the same key.
    return bundle
}

/*
 * Parses an INI file for one boolean setting, the DownloadMap parameter of the application
 * section. It passes itself as the listener, so entries arrive in onFoundEntry, and the flag stays
 * false until such an entry is read.
 */
package de.velravik.settings

import de.velravik.util.IniFileReader
import de.velravik.util.IniFileReaderListener

/**
 * Reads the download map property from the specified file.
 **/
class DownloadMapSettingsReader : IniFileReader(""), IniFileReaderListener {

    var downloadMap: Boolean = false


    override fun onFoundEntry(section : String, parameter : String, value : String): Boolean {
        val intValue = atoi(value)
        if (section.equals("application", ignoreCase = true)) {
            if (parameter.equals("DownloadMap", ignoreCase = true)) {
                // Any casing of true counts, as does any positive number, so "2" sets the flag and
                // "0" or "-1" clears it.
                downloadMap = value.equals("true", ignoreCase = true) || intValue > 0
            }
        }
        return true
    }

    fun readit(fn: String) = scanIniFile(fn, this)

    // Returns 0 for empty or non-numeric input instead of throwing
    fun atoi(s: String): Int {
        if (s.isEmpty()) {
            return 0
        }
        val first = s[0]
        // Text that starts any other way yields 0 without parsing, and a failed parse also keeps
        // 0, so "12abc" gives 0.
        if (first in '0'..'9' || first == '-' || first == '+' || first == ' ') {
            var result = 0
            try {
                result = Integer.valueOf(s)
            } catch (e: Exception) {
            }
            return result
        }
        return 0
    }

}

/*
 * Callback for each entry scanIniFileContents parses; returning false stops the scan.
 */
package de.velravik.util;

public interface IniFileReaderListener 
{
	boolean onFoundEntry(String section, String parameter, String value); 
}

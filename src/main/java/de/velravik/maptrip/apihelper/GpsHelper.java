/*
 * Keeps process-wide static state for one GPS track recording and for a follow-me recording mode,
 * and forwards commands to the Gps API. startGpsRecording creates the file's folders, starts
 * logging and stores the logger id, file and type. Pause, continue and stop then act on that
 * stored id, and stop asks the SystemManager to rescan the file's folder before resetting the
 * state. Follow-me flags are reset by the follow-me start and stop calls and changed by
 * addActionToLog, which writes a log entry only while a recording runs; the query methods combine
 * these flags.
 */
package de.velravik.maptrip.apihelper;

import android.content.Context;

import de.velravik.android.api.Gps;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.GpsFileType;
import de.velravik.maptrip.R;
import de.velravik.settings.SystemManager;

import java.io.File;

public class GpsHelper
{
	/**
	 * Id returned by Gps.startLogging; a negative value means the start failed, and the same id is
	 * reused by pause, continue and stop.
	 */
	private static int loggerId;
	private static boolean isPaused;
	private static boolean isGpsRecording;
	private static GpsFileType gpsRecordingFileType;
	private static String recordingFile = "";

    private static boolean _isFollowMeRecording = false;
    private static boolean _isFollowMeRecordingTransfer = false;
    private static boolean _isFollowMeRecordingOffroad = false;
    private static boolean _isFollowMeRecordingLeft = false;
    private static boolean _isFollowMeRecordingRight = false;

    /**
     * Created lazily without synchronisation; all state lives in static fields, so the instance
     * carries none of its own.
     */
    static GpsHelper instance = null;

    public static GpsHelper Instance() {
        if (null == instance)
        {
            instance = new GpsHelper();
        }
        return instance;
    }

	/**
	 * Returns true when the Gps log accepted the entry, and also for a repeated ONROAD or OFFROAD
	 * that is not logged; it returns false while no recording runs. For example, event "Lane" with
	 * COLLECT_LEFT logs "Lane " followed by the short left-side text.
	 */
	public static boolean addActionToLog(final FmrActionType a_type, Context a_context, String a_followme_event)
	{
		boolean success = false;

        // A non-null event becomes a prefix with one trailing blank; a null event gives an empty
        // prefix, which selects the long stand-alone texts below.
        final String preText = (a_followme_event != null) ? a_followme_event + " " : "";

		String l_logtext = preText;
		
		switch( a_type )
		{
			case TRANSFER_START:
			{
				_isFollowMeRecordingTransfer = true;

                _isFollowMeRecordingLeft = false;
                _isFollowMeRecordingRight = false;

                // Transfer start drops the prefix and always logs the fixed transfer text, unlike
                // the collect cases.
                l_logtext = a_context.getString( R.string.map_fmr_event_transfer_start );
			}
			break;
			
			case COLLECT_START:
			{
                _isFollowMeRecordingTransfer = false;

                if(preText == null || preText.length() == 0)
                    l_logtext = a_context.getString( R.string.map_fmr_event_collect_start );
                else
                    l_logtext = preText + a_context.getString( R.string.fmr_start );
			}
			break;
			
			case COLLECT_RIGHT:
			{
                _isFollowMeRecordingLeft = false;
                _isFollowMeRecordingRight = true;

                _isFollowMeRecordingTransfer = false;
				
				if(preText == null || preText.length() == 0)
                    l_logtext = a_context.getString( R.string.map_fmr_event_collect_rightside );
                else
                    l_logtext = preText + a_context.getString( R.string.map_fmr_event_rightside );
			}
			break;
			
			case COLLECT_LEFT:
			{
                _isFollowMeRecordingLeft = true;
                _isFollowMeRecordingRight = false;

                _isFollowMeRecordingTransfer = false;

                if(preText == null || preText.length() == 0)
                    l_logtext = a_context.getString( R.string.map_fmr_event_collect_leftside );
                else
                l_logtext = preText + a_context.getString( R.string.map_fmr_event_leftside );
			}
			break;
			
			case COLLECT_BOTH:
			{
                _isFollowMeRecordingLeft = true;
                _isFollowMeRecordingRight = true;

                _isFollowMeRecordingTransfer = false;

                if(preText == null || preText.length() == 0)
                    l_logtext = a_context.getString( R.string.map_fmr_event_collect_bothsides );
                else
                l_logtext = preText + a_context.getString( R.string.map_fmr_event_bothsides );
			}
			break;
			
			case COLLECT_UNKNOWN:
			{
                _isFollowMeRecordingLeft = false;
                _isFollowMeRecordingRight = false;

                _isFollowMeRecordingTransfer = false;

                if(preText == null || preText.length() == 0)
                    l_logtext = a_context.getString( R.string.map_fmr_event_collect_noside );
                else
                l_logtext = preText + a_context.getString( R.string.map_fmr_event_noside );
			}
			break;
			
			case ONROAD:
            {
				// ONROAD and OFFROAD act as a toggle: if the state already matches, the method
				// returns true without logging, so only changes are written, and the logged text
				// is just the prefix.
				if( _isFollowMeRecordingOffroad == false )
					return true;
				else
					_isFollowMeRecordingOffroad = false;
            }
			break;
			
			case OFFROAD:
            {
				if( _isFollowMeRecordingOffroad == true )
					return true;
				else
					_isFollowMeRecordingOffroad = true;
            }
			break;
			
			// Other action types change no flags and log the prefix alone.
			default:
			break;
		}
		
		// The flags above change even when nothing is recording; only the write to the log depends
		// on isGpsRecording.
		if( isGpsRecording == true )
		{
			ApiError error = Gps.addActionToLog( a_type, l_logtext );
			success = ( error == ApiError.OK );
		}
		
		return success;
	}

	
	public static void continueGpsRecording()
	{
		// Returns early only when neither recording nor paused; otherwise continue is sent for the
		// stored id and the paused flag is cleared.
		if ( !isGpsRecording ) {
			if ( !isPaused ) {
				return;
			}
		}
		Gps.continueLogging( loggerId );
		isPaused = false;
	}
	
	
	public static GpsFileType getCurrentRecordingFileType()
	{
		return gpsRecordingFileType;
	}
	
	
	public static String getRecordingFile()
	{
		return recordingFile;
	}

    // Followme
    public static boolean isFollowmeRecording(){
        return _isFollowMeRecording;
    }

    public static boolean isFollowMeRecordingTransfer(){
        // Transfer and collect are opposite views of the same flag, and both are false while
        // follow-me is off.
        return _isFollowMeRecording && _isFollowMeRecordingTransfer;
    }

    public static boolean isFollowMeRecordingCollect(){
        return _isFollowMeRecording && !_isFollowMeRecordingTransfer;
    }

    public static boolean isFollowMeRecordingCollectLeft(){
        return _isFollowMeRecording && !_isFollowMeRecordingTransfer && _isFollowMeRecordingLeft;
    }

    public static boolean isFollowMeRecordingCollectRight(){
        return _isFollowMeRecording && !_isFollowMeRecordingTransfer  && _isFollowMeRecordingRight;
    }

    public static boolean isFollowMeRecordingOnroad(){
        return _isFollowMeRecording && !_isFollowMeRecordingOffroad;
    }

    public static boolean isFollowMeRecordingOffroad(){
        return _isFollowMeRecording && _isFollowMeRecordingOffroad;
    }

	public static boolean isGpsRecordingPaused()
	{
		return isPaused;
	}
	
	
	public static boolean isRecording()
	{
		return isGpsRecording;
	}
	
	
	public static void pauseGpsRecording()
	{
		// Pausing is ignored while no recording runs, so isPaused stays unchanged.
		if ( !isGpsRecording )
			return;

		Gps.pauseLogging( loggerId );
		isPaused = true;
	}

    public static void startFollowMeRecording(){
        // Start and stop reset every sub-flag, so each session begins as collect, with no side and
        // on-road.
        _isFollowMeRecording = true;
        _isFollowMeRecordingTransfer = false;
        _isFollowMeRecordingLeft = false;
        _isFollowMeRecordingRight = false;
        _isFollowMeRecordingOffroad = false;
    }

    public static void stopFollowMeRecording(){
        _isFollowMeRecording = false;
        _isFollowMeRecordingTransfer = false;
        _isFollowMeRecordingLeft = false;
        _isFollowMeRecordingRight = false;
        _isFollowMeRecordingOffroad = false;
    }

	
	public static int startGpsRecording( String recordingFile, GpsFileType fileType )
	{
		File file = new File(recordingFile);

		// The parent folders are created before logging starts so the path exists; the mkdirs
		// result is not checked.
		if (null != file.getParentFile())
		{
			// make directory tree if necessary
			file.getParentFile().mkdirs();
		}

		loggerId = Gps.startLogging( recordingFile, fileType );
		
		// Recording counts as running only for a non-negative id, yet file and type are stored
		// even when the start failed; the id is returned so callers can check.
		isGpsRecording = loggerId >= 0;
        gpsRecordingFileType = fileType;
		GpsHelper.recordingFile = recordingFile;
		return loggerId;
	}
	
	
	public static void stopGpsRecording( SystemManager a_systemManager )
	{
		// Stops the stored id without checking whether a recording runs.
		Gps.stopLogging( loggerId );
		
		// An empty or null path skips the rescan; otherwise the SystemManager rescans the folder
		// that holds the file.
		if( ( GpsHelper.recordingFile != null ) && ( GpsHelper.recordingFile.length() > 0 ) )
		{
			File file = new File( GpsHelper.recordingFile );
			String dirName = file.getParent();
			
			a_systemManager.rescanDir( dirName );
		}
		
		// After the reset isRecording is false, the file type is null and getRecordingFile returns
		// "".
		isGpsRecording = false;
		isPaused = false;
		gpsRecordingFileType = null;
		GpsHelper.recordingFile = "";
	}
}

package de.velravik.android.api;

import android.support.annotation.Keep;

/**
 *
 * This interface implements the callback method for uploading traces to the server.
 *
 */
@Keep
public interface FollowMeServerListener {

	/**
	 * This method is called when a upload request is made. Use your own implementation here to establish connection to transmit traces to the server. Make
	 * sure a task object is given or you have to call Task.fail(Enum errorcode) or Task.complete(Enum resultcode) to mark a task as finished.
	 * 
	 * @param filename - the file to upload
	 * @param task - a reference to a {@link Task} object
	 */
	public void followMeUploadFile(String filename, Task<Void> task);
}

package de.velravik.license;

/**
 * Represents the licence type of the app.<br>
 * <ul>
 * <li>
 * A licence type of <{@link #NONE}> means there is no licence an as a result,
 * maps can not be used.</li>
 * <li>
 * A licence of type <{@link #FULL}> is a full licence unlocking most of the
 * apps functions.</li>
 * <li>
 * A licence of type <{@link #STAND_ALONE}> is similar to {@link #FULL} but app
 * is standalone.</li>
 * <li>
 * A licence of type <{@link #CALLING_APP}> is a limited version unlocking only
 * very few of the apps functions.</li>
 * </ul>
 * 
 */
public enum AppLicenceType {
	/**
	 * Started as calling app. User may not access all app functions
	 */
	CALLING_APP,

	/**
	 * Full licence, app is stand alone (not started as calling app).
	 */
	STAND_ALONE,

	/**
	 * Full licence
	 */
	FULL,

	/**
	 * Indicates that the user does not have any licence.
	 */
	NONE,
}

/*
 * Holds a class reference and a Bundle together as one Serializable value.
 */
package de.velravik.maptrip.fragments;

import android.os.Bundle;

import java.io.Serializable;

public class FragmentContainerBundle implements Serializable {

	public Class className;
	public Bundle bundle;
}

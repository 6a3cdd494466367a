/*
 * Marker interface for views bound to a presenter; declares no methods.
 */
package de.velravik.FameworkUtils;

public interface BaseView<T> {

}

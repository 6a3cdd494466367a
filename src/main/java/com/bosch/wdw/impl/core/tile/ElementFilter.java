/*
 * A predicate over stored elements; ElementStore.removeElements drops every element it matches.
 */
package com.bosch.wdw.impl.core.tile;

public abstract class ElementFilter {

    public abstract boolean matches(Object element);
}

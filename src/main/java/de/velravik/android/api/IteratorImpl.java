/*
 * Wraps a native list handle so it is both its own Iterable and its own Iterator. iterator()
 * resets a shared cursor and returns this same object, and next() reads each element by index
 * through native calls.
 */
package de.velravik.android.api;

import android.support.annotation.Keep;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A native list of engine objects, read by index. Iterating walks it once from the start.
 */
@Keep
public final class IteratorImpl<T> extends Handle implements Iterable<T>, Iterator<T> {

    static {
        System.loadLibrary("maptripApi");
    }

    private int position = 0;

    private IteratorImpl(int handle) {
        super(handle);
    }

    private IteratorImpl(Integer handle) {
        super(handle);
    }

    public native int count();

    public native T get(int index);

    @Override
    public Iterator<T> iterator() {
        // The cursor is shared, so a second call to iterator() restarts any loop that is still
        // walking this object.
        position = 0;
        return this;
    }

    @Override
    public boolean hasNext() {
        // count() is a native call and is asked on every check rather than cached.
        return position < count();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return get(position++);
    }
}

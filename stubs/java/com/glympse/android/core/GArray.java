// Stand-in for com.glympse.android.core.GArray (Glympse SDK, served by no registry).
package com.glympse.android.core;

public interface GArray<T> extends Iterable<T> {
    int length();

    T at(int index);
}

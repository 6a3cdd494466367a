// Stand-in for ThirtyInch's net.grandcentrix.thirtyinch.ViewAction.
package net.grandcentrix.thirtyinch;

public interface ViewAction<V extends TiView> {
    void call(V view);
}

// Stand-in for ThirtyInch's net.grandcentrix.thirtyinch.TiView (library not served by any registry).
package net.grandcentrix.thirtyinch;

public interface TiView {
}

/*
 * An empty interface with no members.
 */
package com.app.fragment;

public interface FeaturedMarker {
}

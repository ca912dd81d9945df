// Stand-in for the Google Play services class, written for running the app under Robolectric.
package com.google.android.gms.maps.model;

/** The shape drawn at an end of a polyline. */
public class Cap {

    protected Cap() {
    }
}

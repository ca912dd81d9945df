// Stand-in for the Google Play services class, written for running the app under Robolectric.
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int ROUND = 2;

    private JointType() {
    }
}

// Stand-in for the Google Play services class, written for running the app under Robolectric.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon: keeps the bitmap it was made from. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

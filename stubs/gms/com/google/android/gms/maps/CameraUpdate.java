// Stand-in for the Google Play services class, written for running the app under Robolectric.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera change: a new centre (with or without a zoom), or a whole new position. */
public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final CameraPosition position;

    CameraUpdate(LatLng target, Float zoom, CameraPosition position) {
        this.target = target;
        this.zoom = zoom;
        this.position = position;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        CameraPosition.Builder builder = CameraPosition.builder(current).target(target);
        if (zoom != null) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}

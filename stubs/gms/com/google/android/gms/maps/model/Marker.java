// Stand-in for the Google Play services class, written for running the app under Robolectric.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final String id;
    private final String title;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final GoogleMap map;
    private Object tag;
    /** The view the info-window adapter gave on the last showInfoWindow, or null. */
    private View infoWindow;

    /** Made by GoogleMap.addMarker, which gives the id ("m" + add-order index). */
    public Marker(String id, MarkerOptions options, GoogleMap map) {
        this.id = id;
        this.title = options.title;
        this.position = options.position;
        this.icon = options.icon;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Asks the map's info-window adapter for the window, then for its contents if that is null. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter == null) {
            return;
        }
        View view = adapter.getInfoWindow(this);
        if (view == null) {
            view = adapter.getInfoContents(this);
        }
        infoWindow = view;
    }
}

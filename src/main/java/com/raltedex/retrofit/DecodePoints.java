/*
 * Decodes a string in the Google encoded-polyline format into a list of LatLng points. Each
 * character minus 63 gives five data bits plus a continuation flag (0x20). Two such values, a
 * latitude delta and then a longitude delta, make up each point.
 */
package com.raltedex.retrofit;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DecodePoints {

    public static List decodePoly(String encoded) {

        List poly = new ArrayList();
        int len = encoded.length();
        int lat = 0, lng = 0;
        int index = 0;
        while (index < len) {
            int result = 0;
            int cantidadDecodificada = 0;
            int shift = 0;
            do {
                cantidadDecodificada = encoded.charAt(index++) - 63;
                result |= (cantidadDecodificada & 0x1f) << shift;
                shift += 5;
            } while (cantidadDecodificada >= 0x20);
            // An odd result means a negative value: 4 gives 2, and 3 gives ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = result = cantidadDecodificada = 0;
            do {
                cantidadDecodificada = encoded.charAt(index++) - 63;
                result |= (cantidadDecodificada & 0x1f) << shift;
                shift += 5;
            } while (cantidadDecodificada >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The deltas add up, and dividing by 1E5 restores degrees. Empty input returns an
            // empty list, and a value cut short throws StringIndexOutOfBoundsException.
            LatLng p = new LatLng(lat / 1E5,
                    lng / 1E5);
            poly.add(p);
        }
        return poly;
    }

}

/*
 * Shows a home menu with a map centred on the device's last known location and menu tiles that
 * open other screens, each passing the same UserDTO on under "user_key". onCreate wires the tiles,
 * builds the camera-idle listener and asks for the map. onMapReady then installs that listener and
 * checks location permission: it either requests permission or enables the location layer and
 * moves the camera through getLocalizacion and setMyLocation. A granted request re-enters
 * onMapReady. Whenever the camera stops, the listener reverse-geocodes the camera target into
 * mDestinoLatLng and mDestino.
 */
package com.raltedex.thebigburguer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltedex.Utilidades.UserDTO;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class MainMenu extends AppCompatActivity implements OnMapReadyCallback {
    LinearLayout iniciarviaje = null;
    LinearLayout metodosDePago = null;
    LinearLayout setinggs = null;
    LinearLayout produtos_ = null;
    LinearLayout historial = null;
    Context context;
    GoogleMap mGoogleMap;
    public UserDTO user = null;
    /**
     * Request code used by requestPermissions in getLocalizacion and tested in
     * onRequestPermissionsResult; the two must stay equal for map setup to resume after the user
     * grants access.
     */
    private final int requestCodePermission = 1;
    private GoogleMap mMap;
    /**
     * Text form of the place under the map centre: the first geocoder result's address line and
     * locality joined by a space, refreshed on each camera idle.
     */
    private String mDestino;
    private LatLng mDestinoLatLng;
    /**
     * Built once by camaraListener in onCreate and installed on the map in onMapReady.
     */
    private GoogleMap.OnCameraIdleListener mCamaraListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // The user arrives as a Parcelable under "user_key" and is passed on unchanged under the
        // same key by each tile that opens a screen.
        user = getIntent().getParcelableExtra("user_key");
        iniciarviaje = findViewById(R.id.iniciarviaje);
        produtos_ = findViewById(R.id.produtos_);
        historial= findViewById(R.id.historial);
        metodosDePago= findViewById(R.id.metodosDePago);
        setinggs = findViewById(R.id.setinggs);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapMenu);
        // onMapReady runs later on the main thread, once the map is ready; mMap stays null until
        // then, so nothing in onCreate may touch it.
        mapFragment.getMapAsync(this);
        // Must run before onMapReady so that mCamaraListener is already non-null when it is
        // installed on the map.
        camaraListener();
        produtos_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainProductos.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
        historial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainCategorias.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
        iniciarviaje.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainMapPuntos.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
        metodosDePago.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        setinggs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
    }







    void setMyLocation(){
        // Needs location permission already granted; getLocalizacion calls this only after its
        // coarse-permission check passes.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        FusedLocationProviderClient fusedLocationPC = LocationServices.getFusedLocationProviderClient(this);
        // getLastLocation completes asynchronously and can yield null, for example when the device
        // has no cached fix; the camera then stays where it was.
        fusedLocationPC.getLastLocation().addOnSuccessListener( new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // No last known location available yet
                if (location == null) {
                    return;
                }
                LatLng myCoordinates = new LatLng(location.getLatitude(), location.getLongitude());
                // The instant move puts the map on the user first; the animation then zooms to
                // street level (zoom 18) and turns the camera so east points up (bearing 90).
                mMap.moveCamera(CameraUpdateFactory.newLatLng(myCoordinates));
                CameraPosition myPosition = new CameraPosition.Builder().target(myCoordinates).zoom(18)
                        .bearing(90).build();
                mMap.animateCamera( CameraUpdateFactory.newCameraPosition(myPosition));
            }
        });
    }
    /**
     * Checks coarse permission but requests fine and coarse together with request code 1; when a
     * rationale should be shown, nothing is requested and the camera is not moved.
     */
    private void getLocalizacion() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
            }
            else {
                //Se piden los permisos de ubicación al Usuario de la App (fina y aproximada juntas)
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        requestCodePermission);
            }
        }else {
            setMyLocation();
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Also called a second time from onRequestPermissionsResult with this stored map, so every
        // step here runs again on that call.
        mMap = googleMap;
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.setOnCameraIdleListener(mCamaraListener);
        // Either fine or coarse permission is enough to continue. Without either, location is
        // asked for, and onRequestPermissionsResult comes back here once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getLocalizacion();
            return;
        }
        // Reached with either permission. getLocalizacion below checks coarse only, so when just
        // fine is granted it asks again instead of moving the camera.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        getLocalizacion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the location asked for from onMapReady is granted, the map goes on from there.
        if (requestCode == requestCodePermission && permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onMapReady(mMap);
        }
    }

    public void camaraListener(){
        mCamaraListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                try{
                    Geocoder geocoder = new Geocoder(MainMenu.this);
                    // The camera target is the map centre, so the place read is whatever the user
                    // left under the middle of the map.
                    mDestinoLatLng =  mMap.getCameraPosition().target;
                    // getFromLocation blocks the calling thread and asks for at most one result.
                    // Any failure, including an empty list that makes get(0) throw, lands in the
                    // catch and leaves mDestino at its previous value.
                    List<Address> addressList = geocoder.getFromLocation(mDestinoLatLng.latitude,mDestinoLatLng.longitude,1);
                    String city = addressList.get(0).getLocality();
                    String address = addressList.get(0).getAddressLine(0);
                    mDestino = address +" "+ city;
                }catch (Exception e){

                    Log.d("error ","mensaje error: "+e.getMessage());

                }

            }
        };
    }



}

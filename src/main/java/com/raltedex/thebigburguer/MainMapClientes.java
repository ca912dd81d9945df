/*
 * Shows a map of the business's branches to the user passed in the intent, and lets them pick one
 * to order from. onCreate colors the header, footer and detail button from a stored preference,
 * asks for the map and builds a five-second order-count poll. onMapReady centers on the user once
 * location permission is held, then calls addMarkers. conexion sends every server call as a Volley
 * POST and routes the reply by its action name: the branch list goes to inflar_Sucursales, which
 * places one icon marker per branch and starts the poll, and each count reply updates the badge on
 * the orders button. Tapping a marker fills a detail panel whose button opens the product screen
 * with the branch and the user's coordinates.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltedex.Utilidades.ColaVolley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltedex.Utilidades.UserDTO;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so getMapAsync(this) in onCreate delivers the map to onMapReady.
 * Most state lives in fields that the map, Volley and Glide callbacks read and write, all of them
 * on the main thread.
 */
public class MainMapClientes extends AppCompatActivity implements OnMapReadyCallback {
        Context context;
        /**
         * Shared by the storage request in onCreate and the location request in getLocalizacion.
         * onRequestPermissionsResult tells them apart by the first permission name, not by this
         * code.
         */
        private final int requestCodePermission = 1;

        LinearLayout setinggs = null;
        LinearLayout produtos_ = null;
        LinearLayout pedidosXUsuarios = null;
        /**
         * Read from the starting intent's user_key extra. Its getUsuario() feeds every order-count
         * poll, and the same object is passed under the same key to the orders, settings and
         * products screens.
         */
        public UserDTO user = null;

                /**
                 * Branch detail panel. The marker click listener shows it and the back callback
                 * hides it.
                 */
                RelativeLayout detallePunto = null;
                TextView irapunto = null;
                TextView textView15 = null;
                TextView nombrePunto = null;
                /**
                 * Badge on the orders button, rewritten by every poll reply.
                 */
                TextView notPedidosUsuarios = null;
                TextView nombredescripcionPunto = null;

                ImageView img_detalle_prunto = null;
                ImageView img_baner_prunto = null;

                /**
                 * Holds the header-control-color value that tints the screen.
                 */
                SharedPreferences configApp= null;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_main_map_clientes);

                // Read before any listener below can use it; every navigation and poll hands on
                // this same object.
                user= getIntent().getParcelableExtra("user_key");


                notPedidosUsuarios= findViewById(R.id.notPedidosUsuarios);
                produtos_= findViewById(R.id.produtos_);
                pedidosXUsuarios= findViewById(R.id.pedidosXUsuarios);
                setinggs= findViewById(R.id.setinggs);
                detallePunto= findViewById(R.id.detallePunto);
                irapunto= findViewById(R.id.irapunto);
                textView15= findViewById(R.id.textView15);
                nombrePunto= findViewById(R.id.nombrePunto);
                nombredescripcionPunto= findViewById(R.id.nombredescripcionPunto);
                img_detalle_prunto= findViewById(R.id.img_detalle_prunto);
                img_baner_prunto= findViewById(R.id.img_baner_prunto);

                configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
                String configColor = configApp.getString("header-control-color","");

                // The stored value must be a string Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB. Anything else, the default included, makes it throw and onCreate
                // stops here.
                int color = Color.parseColor(configColor);

                // Configurar el layout de encabezado
                LinearLayout headerLayout = findViewById(R.id.headerLayout);
                headerLayout.setBackgroundColor(color);

                LinearLayout footerLayout = findViewById(R.id.footerMenu);
                footerLayout.setBackgroundColor(color);

                TextView tituloPuntos = findViewById(R.id.tituloPuntos);
                tituloPuntos.setTextColor(color);

                // Rounded rectangle in the same color, with a 15-pixel corner radius, used as the
                // background of the detail panel's button.
                GradientDrawable backgrounDetalle = new GradientDrawable();
                backgrounDetalle.setShape(GradientDrawable.RECTANGLE);
                backgrounDetalle.setCornerRadius(15);
                backgrounDetalle.setColor(color);

                irapunto.setBackground(backgrounDetalle);

                // The cast needs mapMenu to be a SupportMapFragment in the layout; the map itself
                // arrives later in onMapReady.
                SupportMapFragment mapFrag = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapMenu);
                mapFrag.getMapAsync(this);

                // Builds mCamaraListener here, because onMapReady attaches whatever that field
                // holds to the map.
                camaraListener();
                produtos_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                });

                // Opens the user's order history with the same user object.
                pedidosXUsuarios.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Intent intent= new Intent(getApplicationContext(), MainHistorialPedidosUsuarios.class);
                                intent.putExtra("user_key", user);
                                startActivity(intent);
                        }
                });

                // Opens the settings screen with the same user object.
                setinggs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                Intent intent= new Intent(getApplicationContext(), MainSetings.class);
                                intent.putExtra("user_key", user);
                                startActivity(intent);
                        }
                });

                // Because this callback stays enabled, it takes every back press. With the panel
                // open it closes the panel; with the panel hidden nothing happens and the activity
                // stays open.
                OnBackPressedCallback callback = new OnBackPressedCallback(true /** Habilitar por defecto */) {
                        @Override
                        public void handleOnBackPressed() {
                                if (detallePunto.getVisibility() == View.VISIBLE) {
                                        detallePunto.setVisibility(View.GONE);
                                }
                        }
                };

                // Tied to this activity's lifecycle, so the callback is only active while the
                // activity is at least started.
                getOnBackPressedDispatcher().addCallback(this, callback);


                               // Verifica y solicita permisos si no se han concedido
                              if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                     // Uses requestCodePermission like the location request, so
                                     // results of both requests arrive with one code.
                                     ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodePermission);
                               }

                // With Long.MAX_VALUE as its length the timer in practice never finishes, so it
                // works as a poll repeating every 5000 ms. It is only created here; its first
                // start comes from the getSucursales reply in conexion.
                timer_Pedidos = new CountDownTimer(Long.MAX_VALUE, 5000) {

                        // Each tick posts getCountPedidosUsuario for the current user; conexion's
                        // listener turns the reply into the badge.
                        public void onTick(long millisUntilFinished) {
                                System.out.println("timer: ------------------------ : ACCION_GET_CONVERSACION_CHAT");
                                try {
                                        Map<String, String> parametros = new HashMap<>();
                                        parametros.put("rest", "getCountPedidosUsuario");
                                        parametros.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                                        parametros.put("idUsuario", user.getUsuario());
                                        System.out.println("ESTOS SON LOS PARAMETROS DE POST ACCION_GET_CONTADOR_PEDIDOS_X_USUARIOS "+ parametros + " -- ");
                                        conexion("getCountPedidosUsuario", parametros);
                                } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                }
                                // Marks that polling has run at least once, which is what lets
                                // onResume start it again after a pause.
                                IsStarTimer=1;
                        }
                        public void onFinish() {
                        }
                };
        }


        /**
         * Polling timer, created in onCreate, started from conexion and restarted from onResume.
         */
        CountDownTimer timer_Pedidos = null;
        /**
         * 0 until the first tick, then 1 for the rest of the activity's life.
         */
        Integer IsStarTimer=0;

        @Override
        protected void onPause() {
                super.onPause();
                // Stops polling while the activity is not in the foreground.
                if (timer_Pedidos != null) {
                        timer_Pedidos.cancel();
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Before the first tick a resume leaves the timer alone, so the first start stays
                // with the branch list reply.
                if(IsStarTimer==1){
                        timer_Pedidos.start();
                }
        }

        @Override
        protected void onDestroy() {
                // Cancels pending ticks so no poll is sent after the activity is gone.
                super.onDestroy();
                if (timer_Pedidos != null) {
                        timer_Pedidos.cancel();
                }
        }
        /*
         * Permite localizar al usuario actual
         * */


        void setMyLocation(){
            // Needs mMap from onMapReady and a granted location permission, since
            // setMyLocationEnabled throws SecurityException without one. getLocalizacion calls
            // this only once coarse location is granted.
            GoogleMap map = mMap;

            map.setMyLocationEnabled(true);
            map.getUiSettings().setTiltGesturesEnabled(true);

            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

            // getLastLocation hands back the cached fix asynchronously and can give null, for
            // example when no fix has been taken yet.
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<android.location.Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Sin ubicación conocida no hay nada que centrar
                            if (location == null) {
                                return;
                            }
                            // Jumps to the fix, then animates to zoom 20 with a bearing of 90
                            // degrees, so east is at the top of the screen.
                            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                            map.moveCamera(CameraUpdateFactory.newLatLng(point));
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(point) // Establecer las coordenadas del centro de la cámara
                                    .zoom(20) // Nivel de zoom para seguir cerca
                                    .bearing(90) // Rumbo o orientación de la cámara
                                    .build();
                            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            // Obtiene la posición actual de la cámara
                            CameraPosition currentCameraPosition = map.getCameraPosition();

                            // Crea una nueva posición basada en la anterior
                                CameraPosition newPosition = new CameraPosition.Builder()
                                        .target(currentCameraPosition.target)
                                        .zoom(currentCameraPosition.zoom)
                                        .bearing(currentCameraPosition.bearing)
                                        .tilt(currentCameraPosition.tilt)
                                        .build();

                                // The target moves 50 metres north; a degree of latitude is about
                                // 111 320 m.
                                LatLng adjustedTarget = new LatLng(newPosition.target.latitude + 50 / 111320.0, newPosition.target.longitude);
                                // For a user at latitude 4.600000 the shifted target is 4.600000 +
                                // 50 / 111320 ≈ 4.600449, with longitude unchanged. This second
                                // animation replaces the first.
                                CameraPosition adjustedPosition = CameraPosition.builder(newPosition)
                                        .target(adjustedTarget)
                                        .build();
                                map.animateCamera(CameraUpdateFactory.newCameraPosition(adjustedPosition));
                                // Stored unshifted. The detail panel's button reads it and refuses
                                // to open the products while it is still null.
                                coordenadasDeUsuario=point;
                                System.out.println(" Coordenadas de usuario :::: "+ point.latitude +" --- "+ point.longitude);
                        }
                    });
        }



        /**
         * Decides on the coarse permission alone. If it is granted the camera goes to the user; if
         * not, both location permissions are requested together.
         */
        private void getLocalizacion(){
            // When a rationale should be shown nothing is requested, and the camera is not
            // centered on the user.
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_DENIED){
                //validamos si está aceptado el permiso o no

                if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)){


                }else{
                    // Fine location comes first in the array, which is what
                    // onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCodePermission);
                }

            }else{
                // Coarse permission is enough for setMyLocation's calls.
                setMyLocation();

            }


        }

        /**
         * Can run more than once: first from getMapAsync, then again from
         * onRequestPermissionsResult after location is granted. Each run reattaches the idle
         * listener and, when permission is held, asks for the branch list again.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
                    // Almacena el GoogleMap como objeto de clase
                mMap = googleMap;
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            // The listener built by camaraListener reverse-geocodes the map center each time the
            // camera stops.
            mMap.setOnCameraIdleListener(mCamaraListener);


                // Without either location permission this asks for it and returns before addMarkers.
                // onRequestPermissionsResult comes back here once it is granted; the branches,
                // and the order-count polling that starts from that response, wait until then.
                if (ActivityCompat.checkSelfPermission(MainMapClientes.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainMapClientes.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        getLocalizacion();
                        return;
                }
                // Reached only with fine or coarse location granted, which setMyLocationEnabled
                // requires.
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setTiltGesturesEnabled(true);
                mMap.getUiSettings().setCompassEnabled(false);
                mMap.getUiSettings().setMapToolbarEnabled(true);
                // With coarse location granted, getLocalizacion goes straight to setMyLocation.
                // addMarkers then requests the branch list without waiting for the location fix.
                getLocalizacion();
                addMarkers();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Once the location asked for from onMapReady is granted, the map goes on from there.
            if (requestCode == requestCodePermission && permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // mMap is already set here, because the location request is only made from
                // getLocalizacion, which only onMapReady calls. The storage request from onCreate
                // shares the request code but lists WRITE_EXTERNAL_STORAGE first, so it never
                // passes the check. If the user refuses, no markers are placed and polling never
                // starts.
                onMapReady(mMap);
            }
        }

        /**
         * Only sends the request. The markers are placed by inflar_Sucursales when conexion's
         * listener receives the reply.
         */
        public void addMarkers(){
                try {
                        // The rest entry names the action on the server. conexion's first argument
                        // is only the local key that routes the reply.
                        Map<String,String> parametros = new Hashtable<>();
                        parametros.put("rest", "getSucursales");
                        System.out.println("PARAMETROS DE POST ACCION_TRAER_SUCURSALES::: "+ parametros);
                        conexion("getSucursales", parametros);
                } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Sends params as a form POST to Constantes.STRING_URL and handles the reply
         * asynchronously in the listener that matches accion. The return value is always null, so
         * callers get results only through those listeners.
         */
        public String  conexion(final String accion, Map<String, String> params) throws UnsupportedEncodingException {
                // Every call goes through the queue ColaVolley.getCola returns for the application
                // context.
                RequestQueue queue = ColaVolley.getCola(getApplicationContext());




                System.out.println("push --------- : "+Constantes.STRING_URL);
                StringRequest stringRequest=new StringRequest(Request.Method.POST, Constantes.STRING_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                                System.out.println("respuestaVolley: DATA SERVICE ::: "+response);
                                // Routes by the accion argument captured from the caller, not by
                                // anything in the reply. An accion with no case is still sent, but
                                // its reply is ignored.
                                switch (accion) {
                                        case "getSucursales":
                                              inflar_Sucursales(response);

                                                // Starting polling here means the badge is not
                                                // fetched until the branch list has come back. A
                                                // failed branch request leaves polling off. A
                                                // repeated onMapReady calls start again.
                                                timer_Pedidos.start();
                                              break;

                                        case "getCountPedidosUsuario":
                                                try {
                                                        JSONObject jsonData = new JSONObject(response);

                                                        // cantidadPedidos is read as text and parsed. A
                                                        // count of 3 shows the badge reading 3, while 0
                                                        // hides it.
                                                        if(Integer.parseInt(jsonData.getString("cantidadPedidos"))>0){
                                                                notPedidosUsuarios.setText(jsonData.getString("cantidadPedidos"));
                                                                notPedidosUsuarios.setVisibility(View.VISIBLE);
                                                        }else{
                                                                notPedidosUsuarios.setVisibility(View.GONE);
                                                        }


                                                } catch (JSONException e) {
                                                        e.printStackTrace();
                                                }
                                                break;
                                }
                        }
                }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                                System.out.println("ESTE ES EL ERROR :::  "+error);
                                // networkResponse is null when no HTTP reply arrived, for example
                                // on a timeout or with no connection, so the body is logged only
                                // when the server answered.
                                if(error.networkResponse != null && error.networkResponse.data!=null) {
                                        try {
                                                String body = new String(error.networkResponse.data,"UTF-8");
                                                System.out.println("ESTE ES EL ERROR 2 ::: "+body);
                                        } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                        }
                                }
                                // Shown for every failed call. While polling runs, an unreachable
                                // server brings one toast per five-second tick.
                                Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                        }
                }) {

                        @Override
                        public Map<String, String> getHeaders() {
                                // Accept asks the server for JSON. Both reply cases parse the body
                                // as JSON.
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/x-www-form-urlencoded");
                                headers.put("Accept","application/json");
                                return headers;
                        }


                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                                return params;
                        }

                };
                queue.add(stringRequest);
                return null;
        }

        /**
         * Expects a JSON object with success and a data array. Each entry holds goCoordinates as
         * "lat,lng", url_icono, url_baner, nombre, descripcion, apertura, cierre and idpublicidad.
         */
        public void inflar_Sucursales(String param_respuesta){
            try {
                JSONObject jsonLocalizacion= new JSONObject(param_respuesta);
                // success is compared through toString, so both a JSON boolean true and the string
                // "true" pass. Any other value leaves the map as it is.
                if(jsonLocalizacion.get("success").toString().equals("true")){
                        JSONArray sucursales= jsonLocalizacion.getJSONArray("data");


                        List<LatLng> puntos = new ArrayList<>();

                        for (int a=0; a<sucursales.length(); a++){
                               // Copy of the loop index that the anonymous Glide target can
                               // capture; it becomes the marker's tag.
                               int finalA=a;
                                // A value such as "4.6097,-74.0817" splits into "4.6097" and
                                // "-74.0817", which are parsed below as latitude and longitude.
                                String[] separadas = (sucursales.getJSONObject(a).get("goCoordinates").toString()).split(",");
                                (sucursales.getJSONObject(sucursales.length()-1).get("goCoordinates").toString()).split(",");

                                System.out.println("COORDENADAS ----- "+ separadas[0] + " ----- " + separadas[1]);

                                LatLng ubicacionSucursal = new LatLng(Double.parseDouble(separadas[0]), Double.parseDouble(separadas[1]));
                                // The same point is kept in puntos for the camera average below.
                                puntos.add(new LatLng(Double.parseDouble(separadas[0]), Double.parseDouble(separadas[1])));


                                // Appending a JSON value to a string uses its text form, so a JSON
                                // null becomes the word null in the URL.
                                String linkImagen = Constantes.STRING_URL_IMG_SUCURSALES + sucursales.getJSONObject(finalA).get("url_icono");
                                String linkImagenBaner = Constantes.STRING_URL_IMG_SUCURSALES + sucursales.getJSONObject(finalA).get("url_baner");


                                    // Loads the icon asynchronously and scales it to 70 by 70
                                    // pixels. The marker is added only in onResourceReady, so it
                                    // appears once its icon arrives, and a branch whose icon never
                                    // loads gets no marker.
                                    Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .load(linkImagen)
                                            .into(new SimpleTarget<Bitmap>(70, 70) {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        try {
                                                                 // Markers can appear in a different order from the
                                                                 // list, since each waits for its own image. The tag
                                                                 // keeps each marker tied to its entry in sucursales.
                                                                 mMap.addMarker(new MarkerOptions()
                                                                    .icon(BitmapDescriptorFactory.fromBitmap(resource))
                                                                    .title("[" + sucursales.getJSONObject(finalA).get("nombre")+"]")
                                                                    .position(ubicacionSucursal)).setTag(finalA);
                                                        } catch (JSONException e) {
                                                                e.printStackTrace();
                                                        }
                                                }

                                            });

                                    // Set again on every pass of the loop, so the last listener
                                    // stays; all of them read the same sucursales.
                                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                                            // Fills the detail panel from the tapped marker's
                                            // entry, loads its icon and banner into the panel's
                                            // images, and shows the panel.
                                            @Override
                                            public boolean onMarkerClick(Marker marker) {
                                                    //Mostramos el diálogo
                                                    try {
                                                            // The marker's tag is the position in sucursales of
                                                            // the entry the marker was created from.
                                                            nombrePunto.setText(sucursales.getJSONObject((Integer) marker.getTag()).get("nombre")+"");
                                                            nombredescripcionPunto.setText(sucursales.getJSONObject((Integer) marker.getTag()).get("descripcion")+"");
                                                            // Shows opening and closing times joined by a dash,
                                                            // for example 10:00 - 22:00.
                                                            textView15.setText(sucursales.getJSONObject((Integer) marker.getTag()).get("apertura")+" - "+sucursales.getJSONObject((Integer) marker.getTag()).get("cierre"));

                                                            String linkImagen = Constantes.STRING_URL_IMG_SUCURSALES + sucursales.getJSONObject((Integer) marker.getTag()).get("url_icono");
                                                            String linkImagenBaner = Constantes.STRING_URL_IMG_SUCURSALES + sucursales.getJSONObject((Integer) marker.getTag()).get("url_baner");



                                                            // Each tap loads into the same two ImageViews, so
                                                            // the panel always shows the last tapped branch.
                                                            Glide.with(getApplicationContext())
                                                                    .asBitmap()
                                                                    .load(linkImagen)
                                                                    .into(img_detalle_prunto);

                                                            Glide.with(getApplicationContext())
                                                                    .asBitmap()
                                                                    .load(linkImagenBaner)
                                                                    .into(img_baner_prunto);

                                                            detallePunto.setVisibility(View.VISIBLE);
                                                    } catch (JSONException e) {
                                                            e.printStackTrace();
                                                    }


                                                    // Replaced on every marker tap, so the button always
                                                    // acts on the most recently tapped branch.
                                                    irapunto.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                    // Without the user's location the order has
                                                                    // no place to go, so the products stay shut.
                                                                    if (coordenadasDeUsuario == null) {
                                                                            Toast.makeText(getApplicationContext(), "No se pudo obtener tu ubicación.", Toast.LENGTH_LONG).show();
                                                                            return;
                                                                    }
                                                                    try {

                                                                            // Every extra is passed as a string. Coordinates are
                                                                            // turned into text by string concatenation, for
                                                                            // example 4.6097 and -74.0817.
                                                                            Intent intent= new Intent(getApplicationContext(), MainProductos.class);
                                                                            intent.putExtra("user_key", user);
                                                                            intent.putExtra("idSucursal", sucursales.getJSONObject((Integer) marker.getTag()).get("idpublicidad")+"");
                                                                            intent.putExtra("nombre", sucursales.getJSONObject((Integer) marker.getTag()).get("nombre")+"");
                                                                            intent.putExtra("icono_sucursal", sucursales.getJSONObject((Integer) marker.getTag()).get("url_icono")+"");
                                                                            intent.putExtra("Descripcion", sucursales.getJSONObject((Integer) marker.getTag()).get("descripcion")+"");
                                                                            intent.putExtra("latitudePunto",  marker.getPosition().latitude+"");
                                                                            intent.putExtra("longitudePunto", marker.getPosition().longitude+"");
                                                                            intent.putExtra("latitudeUsuario",  coordenadasDeUsuario.latitude+"");
                                                                            intent.putExtra("longitudeUsuario", coordenadasDeUsuario.longitude+"");

                                                                            startActivity(intent);
                                                                    } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                    }

                                                            }
                                                    });



                                                    // Returning false keeps the map's default handling,
                                                    // so the camera also centers on the marker and its
                                                    // bracketed title opens in an info window.
                                                    return false;
                                            }
                                    });
                        }

                        // Centra la cámara en el promedio de los puntos
                        double numPuntos = puntos.size();
                        double sumLat = 0, sumLng = 0;

                        for (LatLng punto : puntos) {
                                sumLat += punto.latitude;
                                sumLng += punto.longitude;
                        }

                        // For two branches at 4.60,-74.08 and 4.70,-74.04 this gives 4.65,-74.06.
                        // With an empty list it divides 0 by 0 and gives NaN, which the check
                        // below keeps away from the camera.
                        double aveLat = sumLat / numPuntos;
                        double aveLng = sumLng / numPuntos;

                        LatLng centro = new LatLng(aveLat, aveLng);
                        // City-level zoom. This move and the one in setMyLocation's location
                        // callback don't wait for each other, so either can decide the final view.
                        float nivelZoom = 11;
                        // With no branch there is no average and the camera stays.
                        if (!puntos.isEmpty()) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, nivelZoom));
                        }

            }



            }catch (JSONException e){
                // A missing key or a malformed entry stops the whole pass. Later entries get no
                // marker and the camera is not centered, while image loads already started for
                // earlier entries still add their markers.
                e.printStackTrace();
            }
        }

        /**
         * Downloads and decodes an image in full on the calling thread, returning null when an
         * IOException occurs. On Android this has to run off the main thread, where network access
         * throws an exception that is not an IOException and is not caught here.
         */
        public static Bitmap getBitmapFromURL(String src) {
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                Log.e("Bitmap","returned");
                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Exception",e.getMessage());
                return null;
            }
        }

        /**
         * Set in onMapReady. setMyLocation, the idle listener and the branch code all read it.
         */
        private GoogleMap mMap;
        GoogleMap mGoogleMap;
        /**
         * Null until setMyLocation receives a last known location.
         */
        LatLng coordenadasDeUsuario=null;

        /**
         * Built by camaraListener in onCreate and attached in onMapReady.
         */
        private GoogleMap.OnCameraIdleListener mCamaraListener;
        /**
         * Camera center at the last time the camera stopped.
         */
        private LatLng mDestinoLatLng;
        /**
         * Address text for that center: the first address line, a space, then the locality. A null
         * locality shows as the word null.
         */
        private String mDestino;

        /**
         * Only builds the listener. Attaching it to the map happens in onMapReady.
         */
        public void camaraListener() {
                mCamaraListener = new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                                try {
                                        // getFromLocation is a blocking lookup and can need the
                                        // network; it runs again each time the camera stops.
                                        Geocoder geocoder = new Geocoder(MainMapClientes.this);

                                        // Obtiene la lat y lng del centro del mapa
                                        mDestinoLatLng = mMap.getCameraPosition().target;

                                        // Obtiene la dirección
                                        List<Address> addressList = geocoder.getFromLocation(mDestinoLatLng.latitude, mDestinoLatLng.longitude, 1);

                                        // An empty result list makes get(0) throw. The catch below
                                        // logs it and leaves mDestino and its previous text
                                        // unchanged.
                                        String city = addressList.get(0).getLocality();
                                        String address = addressList.get(0).getAddressLine(0);

                                        mDestino = address + " " + city;
                                } catch (Exception e) {
                                        Log.d("error ", "mensaje error: " + e.getMessage());
                                }
                        }
                };
        }


        /**
         * Offers to open the system location settings. Yes starts the settings screen and No just
         * closes the dialog; nothing is checked again when the user comes back.
         */
        public void  alertaPermiso(){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Habilitar ubicación");
                builder.setMessage("Para utilizar esta función, es necesario habilitar la ubicación. ¿Deseas habilitarla ahora?");

                builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                        }
                });

                builder.setNegativeButton("No", null);

                AlertDialog dialog = builder.create();
                dialog.show();
        }
}

/*
 * Shows branches as markers on a Google map and, once the map is ready and a location permission
 * is held, centres the camera on the user's last known position. onCreate colours the header,
 * footer and button from a stored colour, asks for the map asynchronously and prepares a polling
 * timer. onMapReady checks permissions, reads the location and posts a branch request through
 * conexion; the response builds the markers and starts the timer. Each tick posts an order-count
 * request through the same conexion and shows or hides a badge. Tapping a marker fills a detail
 * panel whose button opens the product screen with the branch and user coordinates, shared through
 * the coordenadasDeUsuario field.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map callback in onCreate, so onMapReady receives the map that every
 * marker, camera and location call below uses through mMap.
 */
public class MainMapPuntos extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Both request codes are 1, so the storage request and the location request come back to
     * onRequestPermissionsResult with the same code.
     */
    private final int requestCodePermission = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Null until onMapReady runs; setMyLocation, inflar_Sucursales and the camera listener all
     * dereference it, and each is reached only from onMapReady or from a request that onMapReady
     * starts.
     */
    private GoogleMap mMap;
    private LatLng mDestinoLatLng;
    private String mDestino;

    Context context;

    /**
     * Built by camaraListener in onCreate, before the map exists, so that onMapReady has a
     * listener to attach; it writes mDestinoLatLng and mDestino.
     */
    private GoogleMap.OnCameraIdleListener mCamaraListener;

    GoogleMap mGoogleMap;
    LinearLayout setinggs = null, produtos_ = null, pedidosXUsuarios = null;
    /**
     * Comes from the launching intent under user_key and is passed on under the same key to every
     * screen this activity opens; onCreate reads getUsuario at once, so the extra must be present.
     */
    public UserDTO user = null;
    RelativeLayout detallePunto = null;
    TextView irapunto = null,textView15 = null,nombrePunto = null, notPedidosUsuarios = null,
            nombredescripcionPunto = null;

    ImageView img_detalle_prunto = null,img_baner_prunto = null;
    SharedPreferences configApp = null;


    /**
     * Null until setMyLocation gets a non-null last location; until then the timer and addMarkers
     * send an empty coordenadas value and the go-to-branch button refuses to open the products.
     */
    LatLng coordenadasDeUsuario = null;
    CountDownTimer timer_Pedidos = null;

    /**
     * 0 until the timer's first tick sets it to 1; onResume reads it to decide whether polling had
     * already been running.
     */
    Integer IsStarTimer = 0;
    String token = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map_puntos);

        user = getIntent().getParcelableExtra("user_key");

        System.out.println("este es el el usuario en log :: "+user.getUsuario()+"  -- "+user.getTelefono());

        notPedidosUsuarios = findViewById(R.id.notPedidosUsuarios);

        produtos_ = findViewById(R.id.produtos_);
        pedidosXUsuarios = findViewById(R.id.pedidosXUsuarios);
        setinggs = findViewById(R.id.setinggs);

        detallePunto = findViewById(R.id.detallePunto);
        irapunto = findViewById(R.id.irapunto);
        textView15 = findViewById(R.id.textView15);
        nombrePunto = findViewById(R.id.nombrePunto);
        nombredescripcionPunto = findViewById(R.id.nombredescripcionPunto);
        img_detalle_prunto = findViewById(R.id.img_detalle_prunto);
        img_baner_prunto = findViewById(R.id.img_baner_prunto);

        configApp = getSharedPreferences("configApp",MODE_PRIVATE);
        String headerControlColor = configApp.getString("header-control-color","");//barras fondo y textos
        // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws on anything
        // else, including the empty default, so the configApp preference header-control-color must
        // already hold a colour when this screen opens.
        int controlColor = Color.parseColor(headerControlColor);

        LinearLayout toolbarTop =         findViewById(R.id.headerLayout);//toolbar
        LinearLayout footerMenu =         findViewById(R.id.footerMenu);//footer

        toolbarTop.setBackgroundColor(controlColor);
        footerMenu.setBackgroundColor(controlColor);
        TextView tituloPuntos =         findViewById(R.id.tituloPuntos);
        tituloPuntos.setTextColor(controlColor);

        //IR AL PUNTO
        // Crea un objeto GradientDrawable con el valor de control
GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels; the button is filled with the same control colour as the bars.
        shape.setCornerRadius(15);
        shape.setColor(controlColor);

// Asigna el objeto GradientDrawable a la vista
        irapunto.setBackground(shape);

        System.out.println("FIREBASE TOKEN :: "+ configApp.getString("push_token",""));

        //getting reference to the Map from the layout
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapMenu);
        // The map arrives later in onMapReady; camaraListener builds the idle listener here so
        // that onMapReady has one to attach.
        mapFragment.getMapAsync(this);
        camaraListener();

        produtos_.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){


            }
        });
        pedidosXUsuarios.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getApplicationContext(), MainHistorialPedidosUsuarios.class);
                intent.putExtra("user_key", user);
                startActivity(intent);

            }
        });
        setinggs.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);

            }
        });

        // The callback stays enabled for the life of the activity, so it receives every back
        // press: a visible detail panel is hidden, and when the panel is already gone the press
        // does nothing further.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(detallePunto.getVisibility() == View.VISIBLE){
                    detallePunto.setVisibility(View.GONE );
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


        // The result reaches onRequestPermissionsResult with WRITE_EXTERNAL_STORAGE as the first
        // permission, which fails that method's check, so it never reruns onMapReady.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodePermission);
        }

        // Built with the longest possible span and a 5000 ms interval; nothing runs until start()
        // is called, first from the getSucursales response in conexion and later from onResume.
        timer_Pedidos = new CountDownTimer(Long.MAX_VALUE, 5000) {
            public void onTick(long millisUntilFinished) {
                System.out.println("timer: ------------------------ : ACCION_GET_CONVERSACION_CHAT");
                // Formats with Java's default double printing, e.g. 4.65 and -74.05 give
                // 4.65,-74.05; before any location it is the empty string.
                String coordenadas = coordenadasDeUsuario == null ? "" : ""+ coordenadasDeUsuario.latitude +","+  coordenadasDeUsuario.longitude;

                try {
                    Map<String, String> params = new HashMap<>();

                    params.put("rest", "getCountPedidosUsuario");
                    params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                    params.put("idUsuario", user.getUsuario());
                    params.put("push_token",  configApp.getString("push_token",""));
                    params.put("coordenadas", coordenadas);
                    params.put("operiativeVersionApp", Constantes.APP_VERCION);
                    System.out.println("ESTOS SON LOS PARAMETROS DE POST ACCION_GET_CONTADOR_PEDIDOS_X_USUARIOS "+params+" -- ");

                    // conexion only queues the request; the count comes back in its
                    // getCountPedidosUsuario branch, which updates the notPedidosUsuarios badge.
                    conexion("getCountPedidosUsuario",params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Tells onResume that polling had been running before a pause.
                IsStarTimer = 1;
            }

            public void onFinish() {

            }
        };





    }


    @Override
    protected void onPause() {
        super.onPause();
        if(timer_Pedidos != null){
            // Stops further ticks while the activity is not in the foreground; onResume starts
            // them again.
            timer_Pedidos.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the flag is still 0, so resuming never starts polling
        // before the branch response has started it once.
        if(IsStarTimer == 1){
            timer_Pedidos.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer_Pedidos != null){
            timer_Pedidos.cancel();
        }
    }


    /**
     * Called from getLocalizacion only when coarse location is granted, which setMyLocationEnabled
     * needs. Reads the cached last location once, without asking for a fresh fix, and stores it in
     * coordenadasDeUsuario for the order poll, the branch request and the go-to-branch button.
     */
    void setMyLocation() {
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);

        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // No last known location yet
                        if (location == null) {
                            return;
                        }
                        LatLng currentPosition = new LatLng(location.getLatitude(), location.getLongitude());

                        // moveCamera applies at once, so the position read below already has the
                        // user's location as its target.
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentPosition));
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(currentPosition)
                                .zoom(20)
                                .bearing(90)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));




                        CameraPosition cameraLocation = mMap.getCameraPosition();

                        // Copies the current target, zoom, bearing and tilt so that only the
                        // target differs in cameraPosition3.
                        CameraPosition cameraPosition2 = new CameraPosition.Builder()
                                .target(cameraLocation.target)
                                .zoom(cameraLocation.zoom)
                                .bearing(cameraLocation.bearing)
                                .tilt(cameraLocation.tilt)
                                .build();

                        // The target moves 50 metres north; a degree of latitude is about 111 320 m.
                        CameraPosition cameraPosition3 = CameraPosition.builder(cameraPosition2)
                                .target(new LatLng(cameraPosition2.target.latitude + 50 / 111320.0, cameraPosition2.target.longitude))
                                .build();

                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition3));

                        // Stored only here, so every reader sees either null or the last
                        // successful location.
                        coordenadasDeUsuario = currentPosition;

                        System.out.println(" Coordenadas de usuario :::: "+currentPosition.latitude + " --- "+currentPosition.longitude);
                    }
                });
    }

    /**
     * Either asks for location or goes straight to setMyLocation; when Android says a rationale
     * should be shown, the inner branch is empty, so neither a request nor a location read
     * happens.
     */
    private void getLocalizacion() {
        // The check uses the coarse permission while the rationale check uses the fine one; the
        // request asks for both.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainMapPuntos.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {


            } else {
                ActivityCompat.requestPermissions(MainMapPuntos.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        } else {
            setMyLocation();
        }

    }

    @Override
    //When the map is ready
    public void onMapReady(GoogleMap googleMap) {
        // onRequestPermissionsResult calls this again with the stored mMap, so the body can run
        // twice; the idle listener is simply attached again.
        mMap = googleMap;

        mMap.getUiSettings().setZoomGesturesEnabled(true);

        mMap.setOnCameraIdleListener(mCamaraListener);


        //check run time permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without either location permission the method asks for it and stops here, so no
            // markers are requested and the order poll waits until onRequestPermissionsResult
            // comes back here with it granted.
            getLocalizacion();
            return;//exit from here
        }
        //if we have permission then
        //lets show how to draw Markers
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        // setMyLocation's location arrives asynchronously, so addMarkers can post the branch
        // request before coordenadasDeUsuario is set and then sends an empty coordenadas value.
        getLocalizacion();
        addMarkers();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the location asked for from onMapReady is granted, the map goes on from there.
        if (requestCode == REQUEST_LOCATION_PERMISSION && permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onMapReady(mMap);
        }
    }
    /**
     * Posts the getSucursales request; markers are drawn later by inflar_Sucursales when the
     * response arrives, and that response also starts the order poll.
     */
    public void addMarkers(){

        String coordenadas = coordenadasDeUsuario == null ? "" : ""+ coordenadasDeUsuario.latitude +","+  coordenadasDeUsuario.longitude;

        try {
            // Hashtable rejects null values with a NullPointerException, so user.getUsuario() must
            // not be null here, unlike in the HashMap built by the timer.
            Map<String, String> params = new Hashtable<String, String>();

            params.put("rest", "getSucursales");
            params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
            params.put("usr", user.getUsuario());
            params.put("push_token",  configApp.getString("push_token",""));
            params.put("coordenadas", coordenadas);
            params.put("operiativeVersionApp", Constantes.APP_VERCION);
            System.out.println("PARAMETROS DE POST ACCION_TRAER_SUCURSALES::: "+params);

            conexion("getSucursales",params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues one POST to Constantes.STRING_URL and returns null at once; the outcome is handled in
     * the listener by the accion name, and only getSucursales and getCountPedidosUsuario have a
     * success branch.
     */
    public String conexion(final String accion, final Map<String, String> parametros) throws UnsupportedEncodingException {

        RequestQueue queue = ColaVolley.getCola(getApplicationContext());

        System.out.println("push --------- : "+Constantes.STRING_URL);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        System.out.println("respuestaVolley: DATA SERVICE ::: " + response);
                        switch (accion){
                            case "getSucursales":
                                inflar_Sucursales(response);
                                // Runs after inflar_Sucursales returns, whatever the success flag
                                // and even when it caught a JSON error, so any branch response
                                // starts the poll.
                                timer_Pedidos.start();

                                break;
                            case "getCountPedidosUsuario":
                                try {
                                    JSONObject data = new JSONObject(response);
                                    // cantidadPedidos is read as a string and parsed: "3" shows
                                    // the badge with 3, while "0" or a negative count hides it.
                                    if (Integer.parseInt(data.getString("cantidadPedidos")) > 0) {
                                        notPedidosUsuarios.setText(data.getString("cantidadPedidos"));
                                        notPedidosUsuarios.setVisibility(View.VISIBLE);
                                    } else {
                                        notPedidosUsuarios.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ESTE ES EL ERROR :::  "+error);
                        // networkResponse is null when no HTTP answer arrived, such as on a
                        // timeout or no connection, so the body is logged only when the server did
                        // reply.
                        if(error.networkResponse != null && error.networkResponse.data != null){
                            try {
                                String body =  new String(error.networkResponse.data,"UTF-8");
                                System.out.println("ESTE ES EL ERROR 2 ::: "+body);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        //This code is executed if there is an error.
                        Toast.makeText(getApplicationContext(),"No se pudo realizar la solicitud",Toast.LENGTH_SHORT).show();
                    }
                }
        )
        {
            // Volley form-encodes this map into the POST body; the map passed to conexion is
            // returned as it is.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
            {
                return parametros;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/x-www-form-urlencoded");
                headers.put("Accept","application/json");
                return headers;
            }
        };

        queue.add(postRequest);

        return null;
    }


    /**
     * Expects an object with success and a data array whose items carry goCoordinates as "lat,lng"
     * plus idpublicidad, nombre, descripcion, apertura, cierre, url_icono and url_baner. Each
     * marker waits for its 70x70 icon from Glide, so markers appear in load order rather than
     * array order, and a branch is on the map only once its icon has loaded. The camera is centred
     * on the plain average of all branch coordinates.
     */
    public void inflar_Sucursales(String respuesta) {
        int height = 70;
        int width = 70;
        try {
            final JSONObject data = new JSONObject(respuesta);
            // toString lets both a JSON boolean true and the string "true" pass; any other value
            // leaves the map untouched.
            if (data.get("success").toString().equals("true")) {
                final JSONArray sucursales = data.getJSONArray("data");

                List<LatLng> sucursalesC = new ArrayList<>();
                for (int x = 0; x < sucursales.length(); x++) {

                    // "4.65,-74.05" splits into 4.65 and -74.05; the first part is used as
                    // latitude and the second as longitude.
                    String datos[] = sucursales.getJSONObject(x).get("goCoordinates").toString().split(",");
                    String datos2[] = sucursales.getJSONObject( sucursales.length() - 1).get("goCoordinates").toString().split(",");
                    System.out.println("COORDENADAS ----- "+datos[0] + " ----- "+datos[1]);

                    LatLng ubicacionSucursal = new LatLng(Double.parseDouble(datos[0]),Double.parseDouble(datos[1]));
                    sucursalesC.add(new LatLng(Double.parseDouble(datos[0]),Double.parseDouble(datos[1])));

                    // The stored names are appended to Constantes.STRING_URL_IMG_SUCURSALES with
                    // no separator, so each path must already fit right after that prefix.
                    String url_image =Constantes.STRING_URL_IMG_SUCURSALES+sucursales.getJSONObject(x).get("url_icono");
                    String url_baner =Constantes.STRING_URL_IMG_SUCURSALES+sucursales.getJSONObject(x).get("url_baner");

                    // Keeps the index for the callback, which runs after the loop has moved on.
                    final int finalX = x;
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(url_image)
                            .into(new SimpleTarget<Bitmap>(width, height) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    try {
                                        InfoWindowClass iwc = new InfoWindowClass(sucursales.getJSONObject(finalX).get("idpublicidad").toString() , sucursales.getJSONObject(finalX).get("nombre").toString() , sucursales.getJSONObject(finalX).get("descripcion").toString() , sucursales.getJSONObject(finalX).get("apertura").toString() , sucursales.getJSONObject(finalX).get("cierre").toString(),sucursales.getJSONObject(finalX).get("url_icono").toString(),sucursales.getJSONObject(finalX).get("url_baner").toString());

                                        Marker punto1 = mMap.addMarker(new MarkerOptions()
                                                .icon(BitmapDescriptorFactory.fromBitmap(resource))
                                                .title("["+sucursales.getJSONObject(finalX).get("nombre")+"]")
                                                .position(ubicacionSucursal));

                                        // The tag carries the branch data to the info-window
                                        // adapter, which reads it back with a cast.
                                        punto1.setTag(iwc);

                                        // Every loaded icon sets a new adapter, but each reads
                                        // only the tapped marker's tag, so whichever was set last
                                        // serves all markers alike.
                                        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                            // Returning null keeps the default window frame and
                                            // asks getInfoContents for the inner view.
                                            public View getInfoWindow(Marker marker) {return null;}

                                            // Runs when a marker's info window is shown. Besides
                                            // building the window view, it fills and shows the
                                            // detail panel and rebinds the go-to-branch button to
                                            // this marker, so the panel shows the last marker
                                            // opened.
                                            public View getInfoContents(Marker marker) {

                                                View view = getLayoutInflater().inflate(R.layout.item_marker, null);
                                                InfoWindowClass infoWindowData = (InfoWindowClass) marker.getTag();
                                                TextView nombre = view.findViewById(R.id.TextoNombreCliente);

                                                nombre.setText(marker.getTitle());
                                                nombrePunto.setText(""+infoWindowData.getnombre());
                                                nombredescripcionPunto.setText(""+infoWindowData.getdescripcion());
                                                // Opening and closing times 08:00 and 22:00 show as
                                                // 08:00 - 22:00.
                                                textView15.setText(infoWindowData.getapertura()+" - "+ infoWindowData.getcierre());

                                                String ICONO =Constantes.STRING_URL_IMG_SUCURSALES+infoWindowData.geturl_icono();
                                                String BANER =Constantes.STRING_URL_IMG_SUCURSALES+infoWindowData.geturl_baner();

                                                Glide.with(getApplicationContext())
                                                        .asBitmap()
                                                        .load(ICONO)
                                                        .into(img_detalle_prunto);

                                                Glide.with(getApplicationContext())
                                                        .asBitmap()
                                                        .load(BANER)
                                                        .into(img_baner_prunto);

                                                detallePunto.setVisibility(View.VISIBLE);

                                                irapunto.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Without the user's location the order has
                                                        // no place to go, so the products stay shut.
                                                        if (coordenadasDeUsuario == null) {
                                                            Toast.makeText(getApplicationContext(), "No se pudo obtener tu ubicación.", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        Intent intent = new Intent(getApplicationContext(), MainProductos.class);
                                                        intent.putExtra("user_key", user);
                                                        intent.putExtra("idSucursal", ""+infoWindowData.getidpublicidad()+"");
                                                        intent.putExtra("nombre", ""+infoWindowData.getnombre()+"");
                                                        intent.putExtra("icono_sucursal", ""+infoWindowData.geturl_icono()+"");
                                                        intent.putExtra("Descripcion", ""+infoWindowData.getdescripcion()+"");
                                                        // Branch and user coordinates travel as strings with
                                                        // Java's default double printing.
                                                        intent.putExtra("latitudePunto", ""+marker.getPosition().latitude+"");
                                                        intent.putExtra("longitudePunto", ""+marker.getPosition().longitude+"");
                                                        intent.putExtra("latitudeUsuario", ""+coordenadasDeUsuario.latitude+"");
                                                        intent.putExtra("longitudeUsuario", ""+coordenadasDeUsuario.longitude+"");
                                                        startActivity(intent);

                                                     }
                                                });

                                                return view;

                                            }
                                        });

                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                // Sums the parsed coordinates of every branch that got past parsing; the icon
                // loads do not affect this list.
                Iterator<LatLng> iterator = sucursalesC.iterator();
                double sumaLatitud = 0;
                double sumaLongitud = 0;

                while (iterator.hasNext()) {
                    LatLng latLng = iterator.next();
                    sumaLatitud += latLng.latitude;
                    sumaLongitud += latLng.longitude;
                }
                // Branches at (4.60, -74.08) and (4.70, -74.04) average to (4.65, -74.06); an
                // empty list divides by zero and gives NaN, which the check below keeps from
                // reaching the camera.
                double promedioLatitud = sumaLatitud / sucursalesC.size();
                double promedioLongitud = sumaLongitud / sucursalesC.size();
                LatLng promedioLatLng = new LatLng(promedioLatitud, promedioLongitud);

                // This runs before the asynchronous icon loads, so the camera moves before any
                // marker is on the map. With no branch there is no average and the camera stays.
                if (!sucursalesC.isEmpty()) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(promedioLatLng, 11f));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Opens a blocking connection and decodes the whole stream, so it must run off the main
     * thread, where Android rejects network calls. It returns null on an I/O error, and
     * BitmapFactory also returns null for data it cannot decode.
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
            Log.e("Bitmap", "returned");
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
            return null;
        }
    }

    /**
     * Builds the idle listener that onMapReady attaches. After each camera stop it
     * reverse-geocodes the camera centre into mDestino as the address line followed by the city;
     * an empty result makes get(0) throw, which the catch logs like any geocoder error, leaving
     * the earlier mDestino in place.
     */
    public void camaraListener(){
        mCamaraListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                try {
                    Geocoder geocoder = new Geocoder(MainMapPuntos.this);
                    mDestinoLatLng = mMap.getCameraPosition().target;
                    // getFromLocation blocks until the geocoder answers, and camera listeners run
                    // on the main thread.
                    List<Address> addressList = geocoder.getFromLocation(mDestinoLatLng.latitude, mDestinoLatLng.longitude, 1);
                    String city = addressList.get(0).getLocality();
                    String adrres = addressList.get(0).getAddressLine(0);
                    mDestino = adrres + " " + city;

                }catch (Exception e){
                    Log.d("error ", "mensaje error: "+ e.getMessage());
                }
            }
        };
    }

    /**
     * Shows a two-button dialog: Sí opens the system location-source settings and No only
     * dismisses it.
     */
    public void alertaPermiso(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Habilitar ubicación");
        builder.setMessage("Para utilizar esta función, es necesario habilitar la ubicación. ¿Deseas habilitarla ahora?");

        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("No", null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}

/*
 * Activity that shows the branches on a Google map and lets the user go from one to its products
 * screen. onCreate binds the views, paints them with colors from the "configApp" preferences, asks
 * for the map and builds a polling timer. When the map is ready and location is allowed,
 * setMyLocation centres on the user and stores coordenadasDeUsuario, while addMarkers posts
 * "getSucursales" through conexion. The reply goes to inflar_Sucursales, which places one icon
 * marker per branch and centres the camera on their average; then the timer starts polling
 * "getCountPedidosUsuario" every five seconds for the order badge. mMap, coordenadasDeUsuario and
 * the branch fields are shared by these callbacks, so a marker tap or button press only works once
 * the step that fills them has run.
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
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the map through onMapReady because onCreate registers it with getMapAsync.
 */
public class MainCategorias extends AppCompatActivity  implements OnMapReadyCallback {

    /**
     * Holds "street locality" for the map centre, rewritten by the camera-idle listener each time
     * the camera stops.
     */
    private String mDestino;


    /**
     * Camera target last read by the camera-idle listener; it is the point that gets
     * reverse-geocoded into mDestino.
     */
    private LatLng mDestinoLatLng;
    /**
     * Built by camaraListener and handed to the map in onMapReady, so it is null unless
     * camaraListener has run by then.
     */
    private GoogleMap.OnCameraIdleListener mCamaraListener;
    /**
     * Request code for the storage permission. It equals REQUEST_LOCATION_PERMISSION (both 1), so
     * onRequestPermissionsResult tells the two apart by the first permission name, not by the
     * code.
     */
    private final int requestCodePermission = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    LinearLayout setinggs     = null;
    LinearLayout produtos_    = null;
    LinearLayout pedidosXUsuarios = null;



    GoogleMap mGoogleMap   ;
    private GoogleMap mMap ;

    /**
     * Read from the "user_key" extra in onCreate and forwarded, under the same key, to every
     * screen this activity opens.
     */
    public UserDTO user     = null;
    Context context         ;

    /**
     * Branch detail panel: filled and shown from the marker info window, hidden by the back
     * button.
     */
    RelativeLayout detallePunto = null;
    TextView       irapunto     = null;
    TextView       textView15   = null;
    TextView       nombrePunto  = null;
    TextView       notPedidosUsuarios = null;
    TextView       nombredescripcionPunto = null;
    ImageView      img_detalle_prunto     = null;
    ImageView      img_baner_prunto       = null;

    /**
     * Holds the saved colors and the "push_token" that goes with each request.
     */
    SharedPreferences configApp   = null;
    /**
     * User position set only by setMyLocation once a last location is known; null until then, and
     * the poll sends "" in its place.
     */
    LatLng  coordenadasDeUsuario  = null;



    /**
     * Order-count poller, created in onCreate and first started when the branch list arrives.
     */
    CountDownTimer timer_Pedidos=null;
    /**
     * Becomes 1 on the first tick, so onResume restarts the timer only if it had already run;
     * before the branches load, a resume does not start polling.
     */
    Integer IsStarTimer =0;

    // variables de de configuracion del aplicativo
    String token = "";
    /**
     * Settings panel that onColorSetings paints with the curved white shape and the four-color
     * gradient.
     */
    LinearLayout        setinglayout   = null;
    LinearLayout        chatUsuarios   = null;

    /**
     * Coordinates of the last branch in the list, passed by the chatUsuarios button together with
     * idSucursal, nombreSucursal and icono_sucursal.
     */
    String lat_puntoprincipal     = "";
    String long_puntoprincipal    = "";

    /**
     * Filled in inflar_Sucursales and overwritten on every loop pass, so after the loop they hold
     * the last branch in the server list.
     */
    String idSucursal      ="";
    String nombreSucursal  ="";
    String icono_sucursal ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main_categorias);

        // The caller must pass a UserDTO under "user_key"; the next line and both requests read
        // its username.
        user =  getIntent().getParcelableExtra("user_key");
         System.out.println("este es el el usuario en log :: "+user.getUsuario() +"  -- "+ user.getTelefono());


       notPedidosUsuarios = findViewById(R.id.notPedidosUsuarios);

        produtos_           = findViewById(R.id.produtos_);
        pedidosXUsuarios    = findViewById(R.id.pedidosXUsuarios);
        setinggs            = findViewById(R.id.setinggs);
        detallePunto        = findViewById(R.id.detallePunto);

        irapunto= findViewById(R.id.irapunto);
        textView15     = findViewById(R.id.textView15);
        nombrePunto    = findViewById(R.id.nombrePunto);
        nombredescripcionPunto= findViewById(R.id.nombredescripcionPunto);

        img_detalle_prunto = findViewById(R.id.img_detalle_prunto);
        img_baner_prunto   = findViewById(R.id.img_baner_prunto);

        setinglayout       = findViewById(R.id.setinglayout);
        chatUsuarios       = findViewById(R.id.chatUsuarios);


        //ELEMENTOS DE CONTROLES GORUPOS
        LinearLayout headerLayout = findViewById(R.id.headerLayout);
        LinearLayout footerMenu   = findViewById(R.id.footerMenu);
        TextView tituloPuntos     = findViewById(R.id.tituloPuntos);

        // Every color below is read from this file, so it must already hold "header-control-color"
        // and the four "gradient-control-color" keys when this activity opens.
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // Recuperar el color guardado
        int savedColor = Color.parseColor(configApp.getString("header-control-color", ""));


        // FUNCION DEL COLOR DE FONDO AL MENU
        onColorSetings(setinglayout);

        // aplicas estilos a de header, footer  , icono de mista de sucursales
        headerLayout.setBackgroundColor(savedColor);
        // The same saved color goes on the header and footer backgrounds, the branch-list title
        // and the rounded background of the go-to-branch button.
        footerMenu.setBackgroundColor(savedColor);
        tituloPuntos.setTextColor(savedColor);

        // The rounded rectangle lets the button take the header color while keeping 15 px rounded
        // corners.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE); // O GradientDrawable.OVAL si quieres una forma circular
        shape.setCornerRadius(15); // Esquinas redondeadas (ajustar según necesidad)
        shape.setColor(savedColor); // Establecer color de fondo
        irapunto.setBackground(shape); // Aplicar a un TextView


        System.out.println("FIREBASE TOKEN :: "+configApp.getString( "push_token" , ""));
        // The map arrives later in onMapReady; everything that needs mMap starts from there.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapMenu);
        mapFragment.getMapAsync(this);
        // Builds mCamaraListener now so it exists when onMapReady attaches it.
        camaraListener();


       produtos_.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           }
       });


        // Opens the user's order history, passing the same user object.
        pedidosXUsuarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent =  new Intent(getApplicationContext(), MainHistorialPedidosUsuarios.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });



        // Opens the settings screen with the current user.
        setinggs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent =  new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });



        // FUNCION DEL BOTON ATRAS: oculta el detalle del punto si esta visible
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            // The callback stays enabled, so each back press reaches it: a visible detail panel is
            // hidden, and otherwise the press is consumed without leaving the activity.
            @Override
            public void handleOnBackPressed() {
                if(detallePunto.getVisibility() == View.VISIBLE ){
                    detallePunto.setVisibility(View.GONE);
                    return;
                }
            }
        };        // Registrar el callback en el dispatcher de la actividad
        // Registering with this activity as owner ties the callback to its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, callback);



        // solicitud los permisos de escribir en memoria
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult with code 1; its first
            // permission is the storage one, so the location branch there does not fire.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodePermission);
        }

        // Long.MAX_VALUE as the total makes the timer keep ticking every 5000 ms; it stops only
        // through cancel in onPause or onDestroy.
        timer_Pedidos = new CountDownTimer(Long.MAX_VALUE, 5000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                System.out.println("timer: ------------------------ : ACCION_GET_CONVERSACION_CHAT");
                // Sends the position as "lat,lng", for example (4.6, -74.08) gives "4.6,-74.08",
                // or an empty string while the location is unknown.
                String  latitudeUsuario  = coordenadasDeUsuario==null?"":coordenadasDeUsuario.latitude +","+ coordenadasDeUsuario.longitude;
                try{
                    Map<String, String> parameters = new HashMap<String, String>();
                    // "rest" selects the server action; the same name is passed to conexion so its
                    // reply is routed to the badge branch.
                    parameters.put("rest", "getCountPedidosUsuario");
                    parameters.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                    parameters.put("idUsuario", user.getUsuario());
                    parameters.put("push_token", configApp.getString( "push_token" , ""));
                    parameters.put("coordenadas", latitudeUsuario );
                    parameters.put("operiativeVersionApp", Constantes.APP_VERCION);


                    System.out.println("ESTOS SON LOS PARAMETROS DE POST ACCION_GET_CONTADOR_PEDIDOS_X_USUARIOS "+ parameters +" -- "  );
                    // The reply is asynchronous and updates notPedidosUsuarios in conexion, not
                    // here.
                    conexion( "getCountPedidosUsuario" , parameters );

                }catch (UnsupportedEncodingException e){e.printStackTrace();}

                // Marks the timer as started so a later onResume may restart it.
                IsStarTimer = 1;
            }
            @Override
            public void onFinish()
            {
            }
        };


    }
    @Override
    protected void onPause(){
        super.onPause();
        // Cancelling on pause stops the polling while the screen is hidden; onResume starts it
        // again.
        if(timer_Pedidos != null) {
            timer_Pedidos.cancel();
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // The flag makes sure the timer is restarted only after it has ticked at least once.
        if(IsStarTimer == 1){ timer_Pedidos.start(); }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Cancelling here keeps the timer from sending requests after the activity is gone.
        if(timer_Pedidos  != null) {
            timer_Pedidos.cancel();
        }
    }



    /**
     * Called from getLocalizacion once coarse location is granted. It turns on the my-location
     * layer, reads the last known location and, when there is one, centres the camera there and
     * stores it in coordenadasDeUsuario.
     */
    void setMyLocation(){
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);

        // Inicializar el cliente de ubicación
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Obtener la ubicación actual
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can give null, for example when no recent fix exists;
                        // then nothing is moved, stored or wired.
                        if (location != null) {
                            LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                            // The camera jumps to the user first, then two animations follow: zoom
                            // 20 with bearing 90, and a target moved 50 m north, about 50 / 111320
                            // ≈ 0.00045 degrees of latitude.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng( currentLocation ));


                            // Crear un objeto CameraPosition para configurar la inclinación y la orientación
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(currentLocation)
                                    .zoom(20) // Ajustar el nivel de zoom según sea necesario
                                    .bearing(90) // Ajustar la orientación según sea necesario
                                    .build();

                            // Mover la cámara del mapa con la nueva configuración
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                            // Obtener la posición actual de la cámara
                            CameraPosition originalPosition = mMap.getCameraPosition();
                            // Copia de la posición actual de la cámara
                            CameraPosition adjustedPosition = new CameraPosition.Builder()
                                    .target(originalPosition.target)
                                    .zoom(originalPosition.zoom)
                                    .bearing(originalPosition.bearing)
                                    .tilt(originalPosition.tilt)
                                    .build();
                            // Desplaza el objetivo 50 metros hacia el norte (un grado de latitud mide unos 111 320 m)

                            CameraPosition newPosition = CameraPosition.builder(adjustedPosition)
                                    .target(new LatLng(adjustedPosition.target.latitude + 50 / 111320.0, adjustedPosition.target.longitude))
                                    .build();

                            // Actualizar la posición de la cámara
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition));


                            // variables de de localizacion de usaurio
                            // Kept in coordenadasDeUsuario so the order poll and the product
                            // screens can send the user's position.
                            coordenadasDeUsuario = currentLocation;

                            // From here on, the poll and the product buttons can send the user's
                            // coordinates.
                            System.out.println(" Coordenadas de usuario :::: "+currentLocation.latitude+" --- "+currentLocation.longitude);



                            // LISTENER PARA ENVIAR EL USUARIO A LOS PRODUCTOS DE LA SUCURSAL
                            chatUsuarios.setOnClickListener(new View.OnClickListener() {
                                // This listener is set only after a location is found, so before
                                // that the chatUsuarios button does nothing. It opens the products
                                // of the branch held in the shared fields, which is the last one
                                // loaded, or empty strings if no list has arrived.
                                @Override
                                public void onClick(View v) {
                                    Intent  intent =  new Intent(getApplicationContext(), MainProductos.class);
                                    intent.putExtra("user_key", user);
                                    intent.putExtra("idSucursal", idSucursal);
                                    intent.putExtra("nombre", nombreSucursal);
                                    intent.putExtra("icono_sucursal", icono_sucursal);
                                    intent.putExtra("Descripcion", "");

                                    // Coordinates travel as strings, built by concatenating with
                                    // "".
                                    intent.putExtra("latitudePunto",  ""+lat_puntoprincipal);
                                    intent.putExtra("longitudePunto", ""+long_puntoprincipal);
                                    intent.putExtra("latitudeUsuario", ""+coordenadasDeUsuario.latitude);
                                    intent.putExtra("longitudeUsuario",""+coordenadasDeUsuario.longitude);


                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Asks for location when coarse location is not granted. If a rationale should be shown,
     * nothing is requested and no location is read.
     */
    private void getLocalizacion() {
        // Only coarse location is checked here; when it is granted the method goes straight to
        // setMyLocation.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {}
            else
            {
                // Fine location comes first in this array, which is what
                // onRequestPermissionsResult looks for in permissions[0] before it runs onMapReady
                // again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        }
        else{  setMyLocation();}
    }

    /**
     * Runs once the map is ready. Without either location permission it asks for it and returns
     * early, so the branches are loaded once permission is granted, when
     * onRequestPermissionsResult runs this again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in a field because markers, camera moves and the info window all use this same map
        // later.
        mMap = googleMap;
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        // Attaches the listener made in camaraListener, which reverse-geocodes the map centre each
        // time the camera stops.
        mMap.setOnCameraIdleListener(mCamaraListener);

        // Verificar los permisos de ubicación antes de habilitar la capa de ubicación
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Reached when fine or coarse location is granted; then the location layer is
                // turned on and the branches are requested below.
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setTiltGesturesEnabled(true);
                mMap.getUiSettings().setCompassEnabled(false);
                mMap.getUiSettings().setMapToolbarEnabled(true);

                // If only fine location is granted, getLocalizacion sees coarse denied and asks
                // again, but addMarkers below still runs.
                getLocalizacion();
        }
        else
        { getLocalizacion(); return; }

        // dibuja las etiquetas en el mapa
        addMarkers();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Requests with code 1 come from both the storage and the location asks, so the checks
        // below make sure this is the location answer and coarse is now granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the location asked for from onMapReady is granted, the map goes on from there.
        if (requestCode == REQUEST_LOCATION_PERMISSION && permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Runs the whole map set-up again, now taking the branch that loads the markers.
            onMapReady(mMap);
        }
    }

    /**
     * Asks the server for the branch list. The reply is handled by inflar_Sucursales through
     * conexion, which then starts the order timer.
     */
    public void addMarkers()
    {
        // Same coordinate string as in the timer; here it is usually still "" because
        // setMyLocation fills coordenadasDeUsuario asynchronously.
        String  latitudeUsuario  = coordenadasDeUsuario==null?"":coordenadasDeUsuario.latitude +","+ coordenadasDeUsuario.longitude;


        try {
            // A Hashtable rejects null values, so a null username or version constant would throw
            // here instead of sending.
            Map<String, String> parameters = new Hashtable<String, String>();
            parameters.put("rest", "getSucursales");
            parameters.put("RALTEDEX_EMPRESA_NIT_APP", "15");
            parameters.put("usr", user.getUsuario());
            parameters.put("push_token", configApp.getString( "push_token" , ""));
            parameters.put("coordenadas", latitudeUsuario );
            parameters.put("operiativeVersionApp", Constantes.APP_VERCION);


            System.out.println("PARAMETROS DE POST ACCION_TRAER_SUCURSALES::: "+parameters );
            // The action name "getSucursales" is what routes the reply to inflar_Sucursales.
            conexion( "getSucursales" , parameters );

        }catch (UnsupportedEncodingException e){e.printStackTrace();}






    }

    /**
     * Posts the parameters as a form to Constantes.STRING_URL through the shared Volley queue and
     * returns at once with null; the result arrives later in onResponse, chosen by the accion
     * string.
     */
    public String conexion(final String accion ,Map<String, String> parameters ) throws  UnsupportedEncodingException
    {
        // ColaVolley.getCola gives the queue for the application context, so requests do not hold
        // this activity as their context.
        RequestQueue requestQueue = ColaVolley.getCola(this.getApplicationContext());
        System.out.println("push --------- : "+Constantes.STRING_URL );
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("respuestaVolley: DATA SERVICE ::: "+response);

                        // Only "getSucursales" and "getCountPedidosUsuario" are handled; a reply
                        // for any other action is only printed.
                        switch (accion){
                            case ("getSucursales"):
                                inflar_Sucursales(response);
                                // Polling starts only after the branch list arrives, which is also
                                // what lets onResume restart it later.
                                timer_Pedidos.start(); // iniciamos el contador de los pediso
                            break;

                            case ("getCountPedidosUsuario"):
                                try {
                                    JSONObject respuesta = new JSONObject(response);
                                    // The count arrives as a string and is parsed to an int; a
                                    // value above zero shows it on the badge, and zero or less
                                    // hides the badge.
                                    if( Integer.parseInt(respuesta.getString("cantidadPedidos")) > 0  ) {
                                        notPedidosUsuarios.setText( respuesta.getString("cantidadPedidos")  );
                                        notPedidosUsuarios.setVisibility(View.VISIBLE);
                                    }
                                    else{ notPedidosUsuarios.setVisibility(View.GONE); }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On failure the error, and any response body decoded as UTF-8, are printed,
                    // and the user sees a short toast; no retry is made.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ESTE ES EL ERROR :::  " +error);
                        if(error.networkResponse != null && error.networkResponse.data !=null){
                            try {
                            String body = new String(error.networkResponse.data,"UTF-8");
                            System.out.println("ESTE ES EL ERROR 2 ::: " +body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }}

                        Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Volley calls this to build the form body, so the map passed to conexion becomes the
            // POST fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parameters;
            }
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // The form content type matches the form fields built by getParams, and the JSON
                // accept header matches the JSON replies parsed above.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(stringRequest);


        // The method always returns null; results reach the screen only through the listeners
        // above.
        return null;
    }

    /**
     * Reads the branch reply. Nothing is done unless "success" prints as "true". For each entry of
     * "data", it parses "goCoordinates", updates the shared branch fields and loads the icon that
     * becomes the marker, then centres the camera on the average of all points.
     */
    public void inflar_Sucursales(String response){
        try {
            JSONObject object = new JSONObject(response);
            // get(...).toString() accepts both a boolean true and the string "true".
            if(object.get("success").toString().equals("true")) {
                JSONArray data = object.getJSONArray("data");
                List<LatLng> latLngList = new ArrayList<>();

                for (int i = 0; i < data.length() ; i++) {

                    // "goCoordinates" must be "lat,lng": for example "4.60,-74.08" splits into
                    // "4.60" and "-74.08". A value without a comma fails on index 1 below.
                    String[] coordenadas        = data.getJSONObject(i).get("goCoordinates").toString().split(",");
                    String[] coordenadas_ultimo = data.getJSONObject( data.length() -1 ).get("goCoordinates").toString().split(",");
                    System.out.println("COORDENADAS ----- "+ coordenadas[0] +" ----- " + coordenadas[1]  );

                    // Each pass has its own currentLocation, so the icon callback places its
                    // marker at the right branch even though it runs after the loop.
                    LatLng currentLocation = new LatLng(Double.parseDouble( coordenadas[0] ) ,  Double.parseDouble( coordenadas[1] ));
                    latLngList.add(new LatLng( Double.parseDouble( coordenadas[0] ), Double.parseDouble( coordenadas[1] )) );


                    // These fields are overwritten every pass, so after the loop they describe the
                    // last branch in the list.
                    idSucursal      =""+data.getJSONObject(i).get("idpublicidad") ;
                    nombreSucursal  =""+data.getJSONObject(i).get("nombre") ;
                    icono_sucursal  =""+data.getJSONObject(i).get("url_icono") ;

                    // Parsing and printing again normalises the text, for example "4.60" becomes
                    // "4.6".
                    lat_puntoprincipal  = ""+ Double.parseDouble(coordenadas[0]);
                    long_puntoprincipal = ""+ Double.parseDouble(coordenadas[1]);

                    // The banner URL built on the next line is not used in this loop; the banner
                    // is loaded later from the info window.
                    String imagen_icono = Constantes.STRING_URL_IMG_SUCURSALES+data.getJSONObject(i).get("url_icono");
                    String imagen_baner = Constantes.STRING_URL_IMG_SUCURSALES+data.getJSONObject(i).get("url_baner");

                    // Iniciar la descarga del bitmap
                    final int finalI = i;
                    // Glide loads the icon asynchronously at 70 x 70, so markers appear one by one
                    // after this method has returned and after the camera has already moved.
                    Glide.with(this.getApplicationContext())
                            .asBitmap()
                            .load(imagen_icono) // Utilizar url_icono como enlace de imagen
                            .into(new SimpleTarget<Bitmap>(70, 70) { // Utilizar un tamaño de 70x70, puedes cambiarlo según tu necesidad
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Marker para las sucursales
                                    try {
                                        // The marker's tag carries the branch data, so the info
                                        // window can read it without searching the list.
                                        InfoWindowClass iwc = new InfoWindowClass(
                                                data.getJSONObject(finalI).get("idpublicidad").toString(),
                                                data.getJSONObject(finalI).get("nombre").toString(),
                                                data.getJSONObject(finalI).get("descripcion").toString(),
                                                data.getJSONObject(finalI).get("apertura").toString(),
                                                data.getJSONObject(finalI).get("cierre").toString(),
                                                data.getJSONObject(finalI).get("url_icono").toString(),
                                                data.getJSONObject(finalI).get("url_baner").toString()
                                        );


                                        // The title is the branch name wrapped in square brackets,
                                        // and it is shown in the info window.
                                        Marker mark =  mMap.addMarker( new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(resource))
                                                .title("["+data.getJSONObject(finalI).get("nombre")+"]")
                                                .position(currentLocation));
                                        // getInfoContents casts this tag back to InfoWindowClass,
                                        // so every marker must carry one.
                                        mark.setTag(iwc);

                                        // este evento es para [popslide - evento de click de marcador]
                                        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                            @Override
                                            public View getInfoWindow(@NonNull Marker marker) { return  null; }
                                            @Override
                                            public View getInfoContents(@NonNull Marker marker) {



                                                // The adapter is set again for each marker, but each
                                                // copy reads everything from the marker it is given,
                                                // so the last one set serves all markers.
                                                View v = getLayoutInflater().inflate(R.layout.item_marker, null);
                                                InfoWindowClass infoWindowData = (InfoWindowClass) marker.getTag();

                                                //es importante destacar que algunos objetos del popslide se estan tomando del ojeto de detalle de sucursal
                                                TextView nombre_cliente     = v.findViewById(R.id.TextoNombreCliente);
                                                nombre_cliente.setText(marker.getTitle());

                                                // informacion del punto
                                                nombrePunto.setText(""+infoWindowData.getnombre());
                                                nombredescripcionPunto.setText(""+infoWindowData.getdescripcion());
                                                textView15.setText(""+infoWindowData.getapertura() +" - "+infoWindowData.getcierre());

                                                String imagen_icono = Constantes.STRING_URL_IMG_SUCURSALES+infoWindowData.geturl_icono();
                                                String imagen_baner = Constantes.STRING_URL_IMG_SUCURSALES+infoWindowData.geturl_baner();

                                                // Icon and banner load into the panel views with the
                                                // application context, so the loads do not depend on
                                                // this activity.
                                                Glide.with(getApplicationContext()).asBitmap().load(imagen_icono).into(img_detalle_prunto);
                                                Glide.with(getApplicationContext()).asBitmap().load(imagen_baner).into(img_baner_prunto);

                                                // The back callback hides this panel again.
                                                detallePunto.setVisibility(View.VISIBLE); // Muestra el panel #detallePunto
                                                // LISTENER PARA ENVIAR AL CLIENTE A COMPRAR
                                                irapunto.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Without the user's location the order has
                                                        // no place to go, so the products stay shut.
                                                        if (coordenadasDeUsuario == null) {
                                                            Toast.makeText(getApplicationContext(), "No se pudo obtener tu ubicación.", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        // The button is set again on each info window, so it
                                                        // always opens the branch whose marker was tapped
                                                        // last.
                                                        Intent  intent =  new Intent(getApplicationContext(), MainProductos.class);
                                                        intent.putExtra("user_key", user);

                                                        intent.putExtra("idSucursal", ""+infoWindowData.getidpublicidad());
                                                        intent.putExtra("nombre", ""+infoWindowData.getnombre());
                                                        intent.putExtra("icono_sucursal", ""+infoWindowData.geturl_icono());
                                                        intent.putExtra("Descripcion", ""+infoWindowData.getdescripcion());
                                                        // The branch position is read from the marker, not
                                                        // from the shared fields, so it matches the tapped
                                                        // branch.
                                                        intent.putExtra("latitudePunto",  ""+marker.getPosition().latitude);
                                                        intent.putExtra("longitudePunto", ""+marker.getPosition().longitude);
                                                        // coordenadasDeUsuario is set only by setMyLocation.
                                                        intent.putExtra("latitudeUsuario", ""+coordenadasDeUsuario.latitude);
                                                        intent.putExtra("longitudeUsuario",""+coordenadasDeUsuario.longitude);
                                                        startActivity(intent);
                                                    }
                                                });

                                                // Returning the inflated view makes the map use it
                                                // inside its default frame, since getInfoWindow
                                                // returns null.
                                                return v;
                                            }
                                        });
                                        //fin popslide - evento de click de marcador
                                    } catch (JSONException e) {e.printStackTrace(); }
                                }

                            });


                }

                // calcular el punto promedio
                double promLatitud = 0;
                double promLongitud = 0;

                // The centre is the mean of all branch points: (4.6, -74.0) and (4.8, -74.2) give
                // (4.7, -74.1), shown at zoom 11.
                for (LatLng latLng : latLngList) {
                    promLatitud += latLng.latitude;
                    promLongitud += latLng.longitude;
                }
                // With an empty list this divides by zero and gives NaN, which is why the camera
                // move below checks the list first.
                promLatitud /= latLngList.size();
                promLongitud /= latLngList.size();


                // asignar el punto promedio
                LatLng puntoPromedio = new LatLng(promLatitud, promLongitud);
                // With no branch there is no average and the camera stays.
                if (!latLngList.isEmpty()) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(puntoPromedio, 11)); // muestra la vista de las cordenadas
                }



            }
        } catch (JSONException e) {e.printStackTrace();}

    }

    /**
     * Opens a connection to src and decodes the stream into a Bitmap, blocking until done. It
     * returns null on an IOException, and may also return null when the data cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            java.net.URL url = new java.net.URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // The stream is closed and the connection dropped only after decoding finishes, since
            // decodeStream reads the input to the end.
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
     * Builds the camera-idle listener; it must run before onMapReady, which hands mCamaraListener
     * to the map.
     */
    public void camaraListener(){
        mCamaraListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                try {

                    Geocoder geocoder = new Geocoder(MainCategorias.this);
                    mDestinoLatLng = mMap.getCameraPosition().target;
                    // Only one result is asked for; an empty list makes get(0) throw, and the
                    // catch below logs it and leaves mDestino as it was.
                    List<Address> addressList = geocoder.getFromLocation(
                            mDestinoLatLng.latitude,
                            mDestinoLatLng.longitude,
                            1);
                    // The stored text is the first address line, then a space, then the locality.
                    String direccion = addressList.get(0).getLocality();
                    String calle = addressList.get(0).getAddressLine(0);
                    mDestino = calle + " " + direccion;

                } catch (Exception e){
                    // Any failure, including no geocoder result or no network, is only logged.
                    Log.d("error ", "mensaje error: " +e.getMessage() );
                }
            }
        };
    }


    /**
     * Shows a dialog: "Sí" opens the system location settings, "No" just closes it; nothing checks
     * the result afterwards.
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
        builder.create().show();
    }


    /**
     * Paints the given layout with two layers: a white shape with a curved lower edge, and over it
     * a four-color diagonal gradient taken from the preferences. LayerDrawable draws the array in
     * order, so the gradient lies on top.
     */
    public void onColorSetings(LinearLayout layout){
        // The path is drawn in a 600 x 400 frame that PathShape scales to the layout's size.
        Path p = new Path();
        p.moveTo(0, 0); // Punto inicial
        p.lineTo(0, 400); // Línea vertical
        // The curve runs from (0,400) to (600,400) with its control point at (300,700), so its
        // midpoint reaches y = 0.25·400 + 0.5·700 + 0.25·400 = 550, below the 400-unit frame.
        p.quadTo(300, 700, 600, 400); // Curva de Bezier
        p.lineTo(600, 0); // Línea vertical de subida
        p.lineTo(0, 0); // Línea horizontal de vuelta al punto inicial
        p.close();


        ShapeDrawable shape = new ShapeDrawable(new PathShape(p, 600, 400)); // Tamaño del ShapeDrawable
        // The shape is white, so any part of it that shows through the gradient above appears
        // white.
        shape.getPaint().setColor(Color.parseColor("#ffffff")); // Color de fondo del ShapeDrawable
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setGradientCenter(0.1f, 1f);
        // Each of the four keys must hold a color string that Color.parseColor accepts, or it
        // throws.
        gradientDrawable.setColors(new int[]{
                Color.parseColor(configApp.getString("gradient-control-color1",""))  ,
                Color.parseColor(configApp.getString("gradient-control-color2",""))  ,
                Color.parseColor(configApp.getString("gradient-control-color3",""))  ,
                Color.parseColor(configApp.getString("gradient-control-color4","")) });
        Drawable[] layers = new Drawable[]{shape, gradientDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The layered drawable replaces any background the layout had.
        layout.setBackground(layerDrawable);

    }

}

/*
 * Runs the driver's main map screen: it polls a backend every five seconds for an assigned service
 * and, when one comes back, draws its route and prepares the screen that handles it. onCreate
 * styles the layout from stored preferences, asks for the map and starts a CountDownTimer. Each
 * tick calls one of two request builders, chosen by the user's getIdioma value, and both hand a
 * parameter map to conexion, which posts it with Volley and parses the reply on the main thread. A
 * successful reply sets IsSErvice to 1, stores origin and destination, calls drawRoute and
 * animarCamara, and fills intentAceptSERVICE. The inner Localizacion listener only moves the
 * camera while IsSErvice is 0, and the timer is cancelled on pause and destroy and restarted on
 * resume once it has ticked.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltedex.Utilidades.ColaVolley;
import com.raltedex.Utilidades.UserDTO;
import com.raltedex.retrofit.DecodePoints;
import com.raltedex.retrofit.GoogleApiProvider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The map callback arrives through onMapReady once getMapAsync in onCreate completes; until then
 * mMap is null, so anything that touches the map must run after that callback.
 */
public class MainMenuConductor extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleApiProvider googleApiProvider;
    private TriggerEventListener triggerEventListener;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Built by drawRoute from the decoded overview polyline of the first route in the directions
     * reply.
     */
    private PolylineOptions mPolylineOptions;
    private List<LatLng> mPolylineList;
    /**
     * Parsed by conexion from the "lat,lng" strings of the first service in the reply, then passed
     * to drawRoute and packed into intentAceptSERVICE.
     */
    private LatLng mOriginLatLng, mDestinoLatLng ;
    private String miDireccionOrigin, miDireccionDestino;

    Context context;
    TextView acceptservice = null;
    TextView destinodireccion = null;
    ImageView punteroGPS = null;
    public UserDTO user = null;
    /**
     * Stays null until conexion receives a successful service reply; the accept button simply
     * launches whatever this holds at click time.
     */
    Intent intentAceptSERVICE = null;
    private  GoogleMap mMap;
    /** Set when locationStart runs; onDestroy removes its updates. */
    private Localizacion Local = null;
    LinearLayout capaSinServicio = null, LayoutinfoService = null, setinggs = null;
    /**
     * Destination as a "lat,lng" string, rebuilt from the reply's location_destin parts and placed
     * into the Google Maps navigation URI.
     */
    String punteroGPSCoordenadas = null;
    /**
     * IsSErvice is 1 after a reply reporting a service and 0 after one reporting none, and
     * Localizacion reads it to decide whether to follow the driver. IsStarTimer becomes 1 on the
     * first timer tick and gates the restart in onResume.
     */
    int IsSErvice = 0, IsStarTimer = 0;
    CountDownTimer timer_Servicios = null;
    SharedPreferences configApp =null;
    /**
     * ARGB int parsed from the "header-control-color" preference and applied to both the
     * no-service layer and the footer.
     */
    int APP_COLOR_HEADER = 0 ;
    /**
     * Only set by camaraListener; onMapReady installs whatever this field holds at that moment as
     * the map's idle listener.
     */
    private GoogleMap.OnCameraIdleListener mCamaraListener;
    private String mDestino;
    /**
     * mDestino and GPSCoordinates hold the camera target and its reverse-geocoded address, written
     * by the idle listener built in camaraListener.
     */
    private LatLng GPSCoordinates;

    private final int requestCodePermission = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_conductor);
        // The UserDTO arrives as a Parcelable extra under "user_key" and is forwarded under the
        // same key to the settings and in-service screens.
        user = getIntent().getParcelableExtra("user_key");

        acceptservice = findViewById(R.id.acceptservice);
        destinodireccion = findViewById(R.id.destinodireccion);
        capaSinServicio = findViewById(R.id.capaSinServicio);
        LayoutinfoService = findViewById(R.id.LayoutinfoService) ;
        punteroGPS = findViewById(R.id.punteroGPS);
        setinggs = findViewById(R.id.setinggs);

        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // The stored value must be a string Color.parseColor accepts, such as "#1A2B3C";
        // parseColor rejects the empty default, so the preference has to be saved before this
        // screen opens.
        APP_COLOR_HEADER = Color.parseColor(configApp.getString("header-control-color", ""));
        capaSinServicio.setBackgroundColor(APP_COLOR_HEADER);
        LinearLayout footerMenu = findViewById(R.id.footerMenu);
        footerMenu.setBackgroundColor(APP_COLOR_HEADER);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Map setup continues asynchronously in onMapReady; the request timer below can tick
        // before the map exists.
        mapFragment.getMapAsync(this);
        googleApiProvider = new GoogleApiProvider(MainMenuConductor.this);

        acceptservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intentAceptSERVICE);
            }
        });

        setinggs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);

            }
        });

        punteroGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens turn-by-turn navigation to punteroGPSCoordenadas; in the Google Maps
                // navigation URI, mode=l selects two-wheeler routing and avoid=tf skips tolls and
                // ferries.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+punteroGPSCoordenadas+"&mode=l&avoid=tf"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.google.android.apps.maps");

                // resolveActivity returns null when no installed app handles the intent, for
                // instance when Google Maps is absent, and then nothing happens. Otherwise
                // navigation starts and this app's own process is ended right after.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }

            }
        });

        //DESHABILITAR EL BOTON ATRAS
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Deshabilitar la funcionalidad del botón de retroceso
            }
        };
        // Registering an enabled callback with an empty body swallows every back press while this
        // activity is shown.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // With a Long.MAX_VALUE duration the countdown never finishes in practice, so it acts as a
        // repeating 5000 ms poll and onFinish is left empty.
        timer_Servicios = new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

                System.out.println("timer: ------------------------ : getAllServices");

                // Users whose getIdioma value is exactly "CONDUCTOR-DOMICILIARIO" poll the
                // delivery endpoint; every other value polls the special-transport endpoint.
                if (user.getIdioma().equals("CONDUCTOR-DOMICILIARIO")){
                    getAllServicesTRASNPORTE_DOMICILIARIO();
                }else {
                    getAllServicesTRASNPORTE_ESPECIAL();
                }

                IsStarTimer = 1;

            }

            @Override
            public void onFinish() {}
        }.start();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops polling whenever another screen covers this one, including the
        // MainInService screen that conexion starts.
        if (timer_Servicios!=null){
            timer_Servicios.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only a timer that has already ticked is restarted. start() runs a fresh Long.MAX_VALUE
        // countdown with the same 5000 ms interval.
        if (IsStarTimer==1){
            timer_Servicios.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer_Servicios!=null){
            timer_Servicios.cancel();
        }
        // The location listener holds this screen, so its updates stop with it.
        if (Local != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(Local);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setZoomGesturesEnabled(true);
        // Passes the current value of mCamaraListener, so the idle listener is installed only if
        // camaraListener has run before the map became ready.
        mMap.setOnCameraIdleListener(mCamaraListener);

        // Without either location permission the method returns before enabling my-location;
        // locationStart asks for the permission and starts the updates once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationStart();
            return;
        }

        // Reached only with at least one location permission granted, which setMyLocationEnabled
        // requires.
        mMap.setMyLocationEnabled(true);

        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);

        // Registers network and GPS updates through Localizacion, which then drives the camera
        // while there is no service.
        locationStart();
    }

    /**
     * Places green-tinted origin and destination markers right away, then asks GoogleApiProvider
     * for directions. The route line is drawn later, in the asynchronous callback.
     */
    private void drawRoute(LatLng mOriginLatLng, LatLng mDestinoLatLng) {

        mMap.addMarker(new MarkerOptions()
                .position(mOriginLatLng)
                .title("Origen")
                .icon(vectorToBitmap(R.drawable.add_location,Color.parseColor("#54EF53"))));

        mMap.addMarker(new MarkerOptions()
                .position(mDestinoLatLng)
                .title("Destino")
                .icon(vectorToBitmap(R.drawable.aware,Color.parseColor("#54EF53"))));

        googleApiProvider.getDirections(mOriginLatLng, mDestinoLatLng)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // Expects a directions JSON body. A reply with an empty "routes" array
                            // makes getJSONObject(0) throw, and the catch below logs it, so only
                            // the two markers remain.
                            JSONObject jsonObject = new JSONObject((response.body()));
                            JSONArray jsonArray = jsonObject.getJSONArray("routes");
                            JSONObject route = jsonArray.getJSONObject(0);
                            JSONObject polylines = route.getJSONObject("overview_polyline");//convertir en Points

                            String point = polylines.getString("points");
                            // overview_polyline.points is an encoded polyline string, and
                            // DecodePoints.decodePoly turns it into the LatLng list drawn below.
                            mPolylineList = DecodePoints.decodePoly(point);

                            mPolylineOptions = new PolylineOptions();
                            mPolylineOptions.color(Color.DKGRAY);
                            mPolylineOptions.width(11f);
                            mPolylineOptions.startCap(new SquareCap());
                            mPolylineOptions.jointType(JointType.ROUND);
                            mPolylineOptions.addAll(mPolylineList);
                            // The line is 11 px wide and dark gray, with a square start cap and
                            // rounded joints between segments.
                            mMap.addPolyline(mPolylineOptions);
                            JSONArray legs = route.getJSONArray("legs");
                            JSONObject leg = legs.getJSONObject(0);
                            JSONObject distance = leg.getJSONObject("distance");
                            String distanceText = distance.getString("text");

                        } catch (Exception e) {
                            Log.d("Error", "Error encontrado " + e.getMessage());
                        }
                    }
                    // On transport failure nothing is logged or drawn beyond the markers already
                    // added.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });

    }

    /**
     * Renders the drawable resource into an ARGB_8888 bitmap at its intrinsic size, tinted with
     * color, so a vector icon can be used as a marker; the map cannot take a vector drawable
     * directly.
     */
    private BitmapDescriptor vectorToBitmap(int id,int color){

        Drawable vectorDraw = ResourcesCompat.getDrawable(getResources(),id,null);
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDraw.getIntrinsicWidth(),
                vectorDraw.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable would paint at its default bounds instead
        // of filling the bitmap.
        vectorDraw.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        DrawableCompat.setTint(vectorDraw,color);
        vectorDraw.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);

    }

    /**
     * Builds the special-transport poll: rest=getAllServices with the user's getUsuario value as
     * iduser. conexion routes the reply through its "getAllServices" case.
     */
    private void getAllServicesTRASNPORTE_ESPECIAL(){

        try {

            Map<String, String> ParametrosAenviar = new HashMap<String, String>();
            ParametrosAenviar.put("rest", "getAllServices");
            ParametrosAenviar.put("iduser", user.getUsuario());
            conexion("getAllServices", ParametrosAenviar);
            // Runs after conexion has only queued the request, so the printed map is the one sent,
            // not the reply.
            System.out.println("ESTOS PARAMETROS DE ENVIO::: "+ParametrosAenviar);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the delivery poll with rest=getAllServicesDomiciliarios and the driver's getUsuario
     * value as idConductor; the reply goes through conexion's "getAllServicesDomiciliarios" case.
     */
    private void getAllServicesTRASNPORTE_DOMICILIARIO(){

        try {

            Map<String, String> ParametrosAenviar = new HashMap<String, String>();
            ParametrosAenviar.put("rest", "getAllServicesDomiciliarios");
            ParametrosAenviar.put("RALTEDEX_EMPRESA_NIT_APP", "15");
            ParametrosAenviar.put("idConductor", user.getUsuario());
            conexion("getAllServicesDomiciliarios", ParametrosAenviar);
            System.out.println("ESTOS PARAMETROS DE ENVIO::: "+ParametrosAenviar);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls setMyLocationEnabled, which requires a granted location permission, so this must run
     * only once permission is held.
     */
    void setMyLocation() {

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation succeeds with null when no fix is cached yet, and then
                        // the camera is left where it is.
                        if (location != null) {

                            double latitud = location.getLatitude();
                            double longitud = location.getLongitude();

                            LatLng latLng = new LatLng(latitud, longitud);
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                            // After the instant move, animates to zoom 14 with bearing 90, so east
                            // is at the top of the screen.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(latLng)
                                    .zoom(14.f)
                                    .bearing(90f)
                                    .build();

                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        }
                    }
                });

    }

    /**
     * Creates the idle listener and stores it in mCamaraListener; it takes effect only once passed
     * to the map.
     */
    public void camaraListener(){

        mCamaraListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                try {

                    Geocoder geocoder = new Geocoder(MainMenuConductor.this);
                    GPSCoordinates = mMap.getCameraPosition().target;
                    // Geocoder.getFromLocation blocks on the main thread here and may return an
                    // empty list or throw IOException. In either case the catch below logs it and
                    // mDestino keeps its previous value.
                    List<Address> addressList = geocoder.getFromLocation(GPSCoordinates.latitude, GPSCoordinates.longitude, 1);
                    String provincia = addressList.get(0).getLocality();
                    String direccion = addressList.get(0).getAddressLine(0);
                    // Joins the first address line and the locality with a space, for example
                    // "Calle 10 # 5-20" and "Bogotá" give "Calle 10 # 5-20 Bogotá".
                    mDestino = direccion + " " + provincia;

                    System.out.println("ESTAS SON LAS COORDENADAS ESCOGIDAS ::: "+GPSCoordinates.latitude+" --- "+GPSCoordinates.longitude);

                }catch (Exception e){
                    Log.d("error ","mensaje error: "+e.getMessage());
                }

            }
        };

    }

    /**
     * Each call makes a new Localizacion and stores it in Local, which onDestroy later uses to
     * remove updates.
     */
    private void locationStart() {
        LocationManager mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Local = new Localizacion();
        Local.setMainActivity(MainMenuConductor.this.context);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fine and coarse location are requested together, with code 1000.
            // onRequestPermissionsResult checks that same code and calls locationStart again once
            // the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},1000);
            return;
        }
        // minTime 0 and minDistance 0 ask both providers for every fix they produce. Both register
        // the same listener, so Localizacion sees network and GPS fixes interleaved.
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,Local);
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, Local);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the second result, coarse location, is examined: it is granted with either precise
        // or approximate location. On denial nothing happens, so updates start only on a later call
        // that finds the permission granted.
        if (requestCode == 1000) {
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //activamos la escucha de ubicaciones
                locationStart();
                return;
            }
        }
    }

    /**
     * As an inner class it reads the outer activity's fields, such as IsSErvice and the layouts,
     * directly, without going through mainActivity.
     */
    public class Localizacion implements LocationListener {
        MainMenuConductor mainActivity;
        public MainMenuConductor getMainActivity() {
            return mainActivity;
        }
        public void setMainActivity(Context c) {
            this.mainActivity = (MainMenuConductor) c;
        }
        @Override
        public void onLocationChanged(Location loc) {
            // Este metodo se ejecuta cada vez que el GPS recibe nuevas coordenadas
            // debido a la deteccion de un cambio de ubicacion
            LatLng newPos = new LatLng(loc.getLatitude() ,loc.getLongitude());

            // While no service is assigned, the camera follows each fix at zoom 19, the no-service
            // layer and GPS pointer are shown and the service panel is hidden. Once IsSErvice is
            // 1, fixes no longer move the camera, so the route view stays put.
            if (IsSErvice==0){
                animarCamara(newPos, ""+loc.getLatitude(), ""+loc.getLongitude(), "19");
                capaSinServicio.setVisibility(View.VISIBLE);
                punteroGPS.setVisibility(View.VISIBLE);
                LayoutinfoService.setVisibility(View.GONE);
            }

        }

        @Override
        public void onProviderDisabled(String proveedor) {
            Toast.makeText(MainMenuConductor.this.getApplicationContext(),"GPS Desactivado",Toast.LENGTH_LONG).show();
            // Este metodo se ejecuta cuando el GPS es desactivado
        }
        @Override
        public void onProviderEnabled(String proveedor) {
            Toast.makeText(MainMenuConductor.this.getApplicationContext(),"GPS Activado",Toast.LENGTH_LONG).show();
            // Este metodo se ejecuta cuando el GPS es activado
        }
        /**
         * Only logs the three provider states; any other value falls through the switch without
         * effect.
         */
        @Override
        public void onStatusChanged(String proveedor, int estado, Bundle extras) {
            switch (estado) {
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
            }
        }
    }/* Final del la clase Localizacion */
    /**
     * Centers the camera on pos at the given zoom, which must be a numeric string such as "13" or
     * "19".
     */
    private void animarCamara(LatLng pos, String lat, String lon, String zoom)
    {
        // Float.parseFloat turns "13" into 13.0f and "19" into 19.0f. A bearing of 310 degrees
        // puts north-west at the top.
        CameraPosition camPos = new CameraPosition.Builder()
                .target(pos)   //Centramos el mapa en la posición recibida
                .zoom(Float.parseFloat(zoom))         //Establecemos el zoom recibido
                .bearing(310)      //Establecemos la orientación con el noroeste arriba
                .tilt(90)         //Inclinamos el punto de vista de la cámara 90 grados
                .build();

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camPos);

        mMap.animateCamera(cameraUpdate);

    }

    /**
     * Posts parametros as a form body to Constantes.STRING_URL through the queue from ColaVolley.
     * The reply is handled asynchronously in the listeners, so the returned value is always null
     * and carries no result.
     */
    public  String conexion(String accion, Map<String, String> parametros) throws UnsupportedEncodingException {


        System.out.println("push --------- : "+Constantes.STRING_URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {

                System.out.println("respuestaVolley: DATA SERVICE ::: "+respuesta);
                try {

                    // accion must match the "rest" value the caller put in parametros, because it
                    // alone selects how the reply is parsed; an unknown accion is received but
                    // ignored.
                    switch (accion) {
                        case "getAllServices":

                            JSONObject respuestaServicios = new JSONObject(respuesta);
                            JSONArray servicios;
                            System.out.println("RESPUESTA GET ALL SERVICES::: "+respuestaServicios.get("success"));
                            // Compares through toString, so both a JSON boolean true and the
                            // string "true" count as success.
                            if (respuestaServicios.get("success").toString().equals("true")) {

                                servicios = respuestaServicios.getJSONArray("data");

                                IsSErvice = 1;

                                // Only the first service in "data" is used. A location_origin of
                                // "4.60,-74.08" splits into "4.60" and "-74.08", which become
                                // LatLng(4.60, -74.08).
                                String[] values = servicios.getJSONObject(0).get("location_origin").toString().split(",");
                                String[] values_destino = servicios.getJSONObject(0).get("location_destin").toString().split(",");
                                mOriginLatLng  = new LatLng( Double.parseDouble(values[0]), Double.parseDouble(values[1]));
                                mDestinoLatLng = new LatLng( Double.parseDouble(values_destino[0]), Double.parseDouble(values_destino[1]));

                                miDireccionOrigin = servicios.getJSONObject(0).get("origen").toString();
                                miDireccionDestino = servicios.getJSONObject(0).get("destino").toString();

                                // Runs on every successful tick, so the markers and route line are
                                // added again with each poll that returns a service.
                                drawRoute(mOriginLatLng, mDestinoLatLng);
                                // Centers on the origin at zoom 13; the destination strings are
                                // passed but the camera target is the origin.
                                animarCamara(mOriginLatLng, mDestinoLatLng.latitude+"", mDestinoLatLng.longitude+"", "13");
                                destinodireccion.setText(miDireccionDestino+"");
                                // Re-joins the raw split parts, so "4.60,-74.08" yields the same
                                // "4.60,-74.08" for the navigation URI.
                                punteroGPSCoordenadas = values_destino[0]+","+values_destino[1];
                                capaSinServicio.setVisibility(View.GONE);
                                LayoutinfoService.setVisibility(View.VISIBLE);

                                // Coordinates and addresses travel as strings, since each value is
                                // concatenated with "" before putExtra.
                                intentAceptSERVICE = new Intent(getApplicationContext(), MainInService.class);
                                intentAceptSERVICE.putExtra("origin_mOriginLat",mOriginLatLng.latitude+"");
                                intentAceptSERVICE.putExtra("origin_mOriginLng",mOriginLatLng.longitude+"");
                                intentAceptSERVICE.putExtra("destination_mDestinoLat",mDestinoLatLng.latitude+"");
                                intentAceptSERVICE.putExtra("destination_mDestinoLng",mDestinoLatLng.longitude+"");
                                intentAceptSERVICE.putExtra("origin_mdirecction",miDireccionOrigin+"");
                                intentAceptSERVICE.putExtra("destination_mdirecction",miDireccionDestino+"");
                                intentAceptSERVICE.putExtra("user_key", user);

                            }else {
                                // Only the flag is reset here; the no-service layer reappears on
                                // the next location fix through Localizacion.
                                IsSErvice = 0;
                            }

                            break;

                        case "getAllServicesDomiciliarios":

                            JSONObject respuestaDomiciliarios = new JSONObject(respuesta);
                            JSONArray serviciosDomiciliarios;
                            System.out.println("RESPUESTA GET ALL SERVICES DOMICIALIARIOS ::: "+respuestaDomiciliarios.get("success"));
                            if (respuestaDomiciliarios.get("success").toString().equals("true")) {

                                serviciosDomiciliarios = respuestaDomiciliarios.getJSONArray("data");

                                IsSErvice = 1;

                                String[] values = serviciosDomiciliarios.getJSONObject(0).get("location_origin").toString().split(",");
                                String[] values_destino = serviciosDomiciliarios.getJSONObject(0).get("location_destin").toString().split(",");
                                mOriginLatLng  = new LatLng( Double.parseDouble(values[0]), Double.parseDouble(values[1]));
                                mDestinoLatLng = new LatLng( Double.parseDouble(values_destino[0]), Double.parseDouble(values_destino[1]));

                                miDireccionOrigin = serviciosDomiciliarios.getJSONObject(0).get("origen").toString();
                                miDireccionDestino = serviciosDomiciliarios.getJSONObject(0).get("destino").toString();

                                drawRoute(mOriginLatLng, mDestinoLatLng);
                                animarCamara(mOriginLatLng, mDestinoLatLng.latitude+"", mDestinoLatLng.longitude+"", "13");
                                destinodireccion.setText(miDireccionDestino+"");
                                punteroGPSCoordenadas = values_destino[0]+","+values_destino[1];

                                // The delivery branch adds order and customer data and launches
                                // MainInService at once. It does not toggle the service panel, and
                                // the resulting onPause cancels the polling timer.
                                intentAceptSERVICE = new Intent(getApplicationContext(), MainInService.class);
                                intentAceptSERVICE.putExtra("origin_mOriginLat",mOriginLatLng.latitude+"");
                                intentAceptSERVICE.putExtra("origin_mOriginLng",mOriginLatLng.longitude+"");
                                intentAceptSERVICE.putExtra("destination_mDestinoLat",mDestinoLatLng.latitude+"");
                                intentAceptSERVICE.putExtra("destination_mDestinoLng",mDestinoLatLng.longitude+"");
                                intentAceptSERVICE.putExtra("origin_mdirecction",miDireccionOrigin+"");
                                intentAceptSERVICE.putExtra("destination_mdirecction",miDireccionDestino+"");
                                // ordernumber and ValorTotalPedido are concatenated with ""
                                // directly, so numeric JSON values arrive as their decimal text.
                                intentAceptSERVICE.putExtra("ordernumber",""+serviciosDomiciliarios.getJSONObject(0).get("ordernumber"));
                                intentAceptSERVICE.putExtra("nombrecliente",""+serviciosDomiciliarios.getJSONObject(0).get("nombrecliente").toString());
                                intentAceptSERVICE.putExtra("telefono",""+serviciosDomiciliarios.getJSONObject(0).get("telefono").toString());
                                intentAceptSERVICE.putExtra("nombreSucursal",""+serviciosDomiciliarios.getJSONObject(0).get("nombreSucursal").toString());
                                intentAceptSERVICE.putExtra("url_icono",""+serviciosDomiciliarios.getJSONObject(0).get("url_icono").toString());
                                intentAceptSERVICE.putExtra("ValorTotalPedido",""+serviciosDomiciliarios.getJSONObject(0).get("ValorTotalPedido"));
                                intentAceptSERVICE.putExtra("user_key", user);
                                startActivity(intentAceptSERVICE);

                            }else {
                                IsSErvice = 0;
                            }

                            break;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("ESTE ES EL ERROR :::  "+error);
                // Server error bodies are decoded as UTF-8 and printed; errors without a network
                // response, such as timeouts, print only the VolleyError.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String body = new String(error.networkResponse.data, "UTF-8");
                        System.out.println("ESTE ES EL ERROR 2 ::: "+body);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "application/json");
                return headers;
            }

            // Volley form-encodes this map as the POST body, so each entry reaches the server as a
            // key=value field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return parametros;
            }

        };

        RequestQueue queue = ColaVolley.getCola(getApplicationContext());
        queue.add(stringRequest);

        return null;

    }

}

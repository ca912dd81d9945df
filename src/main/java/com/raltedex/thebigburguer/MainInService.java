/*
 * Shows a trip or delivery in progress as a map route between an origin and a destination, whose
 * coordinates arrive as strings in the launching Intent. onCreate fills the views from Intent
 * extras and shows the colored header when an "ordernumber" extra is present, or the toolbar
 * otherwise. For driver users it shows a button that opens MainFinService; otherwise the star
 * images record a rating from "1" to "5". The map arrives later through onMapReady, which stores
 * mMap, places the markers, calls drawRoute to fetch and draw directions, and then calls
 * locationStart. Location fixes go through Localizacion to animarCamara, which recenters the
 * camera, so mMap must be set before any of these run.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltedex.Utilidades.UserDTO;
import com.raltedex.retrofit.DecodePoints;
import com.raltedex.retrofit.GoogleApiProvider;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainInService extends AppCompatActivity implements OnMapReadyCallback {

    String nombrecliente ="";
    String telefonoCliente="";
    String nombreSucursal="";
    /**
     * Filled only in onMapReady when the Intent has "url_icono"; it is appended to
     * Constantes.STRING_URL_IMG_SUCURSALES to form the origin marker's image address.
     */
    String url_icono="";

    TextView nombreClienteService = null;
    TextView valorPedidoServicio = null;
    TextView calificarservicio = null;
    ImageView sta1 = null;
    ImageView sta2 = null;
    ImageView sta3 = null;
    ImageView sta4 = null;
    ImageView sta5 = null;

    RelativeLayout Calificacion = null;

    Context context;
    /**
     * ordernumber and ValorTotalPedido stay "" unless the Intent has "ordernumber"; the continue
     * button forwards both to MainFinService.
     */
    String ordernumber ="";
    String ValorTotalPedido ="";

    /**
     * Star rating as a string from "1" to "5", starting at "1"; each star listener overwrites it
     * with its own position.
     */
    String calificacion = "1";
    String userPerfil = "0";

    ConstraintLayout infotrayecto = null;
    AppCompatButton btnContinuarConductor = null;

    public UserDTO user = null;

    CardView cardConductor = null;
    CardView cardDetallepedido = null;

    SharedPreferences configApp = null;

    /**
     * Parsed from preferences in onCreate and used for both the header background and the continue
     * button's rounded shape, so the two always match.
     */
    int APP_COLOR_HEADER = 0;
    Toolbar toolbar = null;

    LinearLayout headerLayout = null;

    TextView txtOrigi = null;
    TextView txtDestino = null;

    /**
     * Null until onMapReady runs; drawRoute, the Glide marker callback and animarCamara all call
     * it, which is why they are only reached from onMapReady.
     */
    private GoogleMap mMap;
    /** Set when locationStart runs; onDestroy removes its updates. */
    private LocationListener mlocListener = null;
    private SupportMapFragment mMapFragment;

    /**
     * Built in onCreate from the four coordinate strings and used for the markers, the first
     * camera position and the directions request.
     */
    private LatLng mOriginLatLng, mDestinoLatLng;
    private GoogleApiProvider googleApiProvider;
    /**
     * Filled by drawRoute from the decoded overview polyline of the first route.
     */
    private List<LatLng> mPolylineList;
    private PolylineOptions mPolylineOptions;

    private TriggerEventListener triggerEventListener;

    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Raw coordinate strings from the Intent extras; onCreate parses them with Double.parseDouble.
     */
    private String mOriginLat, mOriginLng;
    private String mDestinoLa, mDestinoLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_in_service);

        // The "user_key" parcelable: getTipo and getIdioma choose the driver layout below, and the
        // same object is passed on to MainFinService.
        user           = getIntent().getParcelableExtra("user_key");
        calificarservicio = findViewById(R.id.calificarservicio);
        nombreClienteService = findViewById(R.id.nombreClienteService);
        valorPedidoServicio = findViewById(R.id.valorPedidoServicio);
        infotrayecto = findViewById(R.id.infotrayecto);
        Calificacion = findViewById(R.id.Calificacion);
        txtOrigi = findViewById(R.id.txtOrigi);
        txtDestino = findViewById(R.id.txtDestino);
        btnContinuarConductor = findViewById(R.id.btnContinuarConductor);
        sta1 = findViewById(R.id.sta1);
        sta2 = findViewById(R.id.sta2);
        sta3 = findViewById(R.id.sta3);
        sta4 = findViewById(R.id.sta4);
        sta5 = findViewById(R.id.sta5);
        cardConductor = findViewById(R.id.cardConductor);
        cardDetallepedido = findViewById(R.id.cardDetallepedido);
        toolbar = findViewById(R.id.toolbar);

        headerLayout = findViewById(R.id.headerLayout);

        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once and calls onMapReady later, so no marker, route or location
        // work is started from onCreate.
        mMapFragment.getMapAsync(this);

        googleApiProvider = new GoogleApiProvider(this);

        mOriginLat = getIntent().getStringExtra("origin_mOriginLat");
        mOriginLng = getIntent().getStringExtra("origin_mOriginLng");

        mDestinoLa = getIntent().getStringExtra("destination_mDestinoLat");
        mDestinoLng = getIntent().getStringExtra("destination_mDestinoLng");

        //Validamos si la peticion fue por domicilios
        if (getIntent().hasExtra("ordernumber")) {

            // These extras are read only on the order path; without "ordernumber" they keep their
            // "" defaults.
            nombrecliente =  getIntent().getStringExtra("nombrecliente");
            telefonoCliente = getIntent().getStringExtra("telefono");
            nombreSucursal = getIntent().getStringExtra("nombreSucursal");
            ordernumber = getIntent().getStringExtra("ordernumber");
            ValorTotalPedido = getIntent().getStringExtra("ValorTotalPedido");

            // An empty customer name falls back to the phone with a "+57 " prefix; otherwise the
            // name is shown as is.
            if(nombrecliente.equals("")){

                nombreClienteService.setText("+57 "+telefonoCliente);

            }else{

                nombreClienteService.setText(""+nombrecliente);

            }

            // For example, ValorTotalPedido "25000" is shown as "Valor Pedido: $25000".
            valorPedidoServicio.setText("Valor Pedido: $"+ValorTotalPedido);

            //Info Origen y Destino
            txtOrigi.setText(""+nombreSucursal);
            txtDestino.setText("+57 "+telefonoCliente);

            //Color de la toolbar
            configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
            //Cargamos el color del Action Bar
            String color_toolbar = configApp.getString("header-control-color", "") ;
            // The stored value must be a string Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB".
            APP_COLOR_HEADER = Color.parseColor(color_toolbar);
            headerLayout.setBackgroundColor(APP_COLOR_HEADER);
            // On the order path the colored header replaces the toolbar; the else branch does the
            // reverse.
            headerLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);

            // A rectangle with 15-pixel corners in the header color, used as the continue button's
            // background.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(15);
            shape.setColor(APP_COLOR_HEADER);

            btnContinuarConductor.setBackground(shape);

        }else{

            headerLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

        }

        // All four coordinate extras must be decimal strings such as "4.65"; parsing has no
        // fallback, so the activity needs them to start.
        mOriginLatLng = new LatLng(Double.parseDouble(mOriginLat), Double.parseDouble(mOriginLng));
        mDestinoLatLng = new LatLng(Double.parseDouble(mDestinoLa), Double.parseDouble(mDestinoLng));

        // Driver layout, chosen when tipo is "0" or idioma is "CONDUCTOR-DOMICILIARIO": trip info
        // and rating are hidden and the continue button is shown. For other users the rating panel
        // stays as the layout defines it.
        if(user.getTipo().equals("0") || (user.getIdioma().equals("CONDUCTOR-DOMICILIARIO"))){
            infotrayecto.setVisibility(View.GONE);
            Calificacion.setVisibility(View.GONE);
            btnContinuarConductor.setVisibility(View.VISIBLE);

            // Opens MainFinService with the user, the order number and the total; when the screen
            // was not opened for an order, the last two are "".
            btnContinuarConductor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),MainFinService.class);
                    intent.putExtra("user_key", user);
                    intent.putExtra("ordernumber", ordernumber);
                    intent.putExtra("ValorTotalPedido", ValorTotalPedido);
                    startActivity(intent);
                }
            });

            // Delivery drivers see the order-detail card in place of the driver card.
            if(user.getIdioma().equals("CONDUCTOR-DOMICILIARIO")){

                cardConductor.setVisibility(View.GONE);
                cardDetallepedido.setVisibility(View.VISIBLE);

            }

        }

        // Opens MainFinService with only the user extra.
        calificarservicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(),MainFinService.class);
                    intent.putExtra("user_key", user);
                    startActivity(intent);

            }
        });



        // Each star listener follows one rule: tapping star n paints stars 1 to n with starr and
        // the rest with starrgris, then sets calificacion to n. For example, tapping sta3 fills
        // three stars, greys two and stores "3".
        sta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sta1.setBackground(getResources().getDrawable(R.drawable.starr));

                sta2.setBackground(getResources().getDrawable(R.drawable.starrgris));
                sta3.setBackground(getResources().getDrawable(R.drawable.starrgris));
                sta4.setBackground(getResources().getDrawable(R.drawable.starrgris));
                sta5.setBackground(getResources().getDrawable(R.drawable.starrgris));

                 calificacion = "1";

            }
        });

        sta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sta1.setBackground(getResources().getDrawable(R.drawable.starr));
                sta2.setBackground(getResources().getDrawable(R.drawable.starr));

                sta3.setBackground(getResources().getDrawable(R.drawable.starrgris));
                sta4.setBackground(getResources().getDrawable(R.drawable.starrgris));
                sta5.setBackground(getResources().getDrawable(R.drawable.starrgris));

                calificacion = "2";
            }
        });

        sta3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sta1.setBackground(getResources().getDrawable(R.drawable.starr));
                sta2.setBackground(getResources().getDrawable(R.drawable.starr));
                sta3.setBackground(getResources().getDrawable(R.drawable.starr));

                sta4.setBackground(getResources().getDrawable(R.drawable.starrgris));
                sta5.setBackground(getResources().getDrawable(R.drawable.starrgris));

                calificacion = "3";
            }
        });

        sta4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sta1.setBackground(getResources().getDrawable(R.drawable.starr));
                sta2.setBackground(getResources().getDrawable(R.drawable.starr));
                sta3.setBackground(getResources().getDrawable(R.drawable.starr));
                sta4.setBackground(getResources().getDrawable(R.drawable.starr));

                sta5.setBackground(getResources().getDrawable(R.drawable.starrgris));
                calificacion = "4";
            }
        });

        sta5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sta1.setBackground(getResources().getDrawable(R.drawable.starr));
                sta2.setBackground(getResources().getDrawable(R.drawable.starr));
                sta3.setBackground(getResources().getDrawable(R.drawable.starr));
                sta4.setBackground(getResources().getDrawable(R.drawable.starr));
                sta5.setBackground(getResources().getDrawable(R.drawable.starr));

                calificacion = "5";
            }
        });

    }

    /**
     * Requests directions from mOriginLatLng to mDestinoLatLng through GoogleApiProvider and
     * handles the reply in the enqueued Callback. Retrofit delivers that callback on the Android
     * main thread, so it may touch mMap and show toasts directly. It is called from onMapReady, so
     * mMap is set by the time the reply arrives.
     */
    private void drawRoute() {
        googleApiProvider.getDirections(mOriginLatLng, mDestinoLatLng).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // PARA EXTRAER LA INFORMACION NECESARIA PARA PODER TRAZAR LA RUTA
                    JSONObject jsonObject = new JSONObject(response.body()); //EL OBTENER EL BODY SON LOS DATOS         RESPUESTA API GOOGLE

                    // The route is read from routes[0].overview_polyline.points, a single encoded
                    // string covering the whole path.
                    JSONArray jsonArray = jsonObject.getJSONArray("routes");

                    // An empty "routes" array makes getJSONObject(0) throw. The catch below logs it
                    // and tells the user, and the map is left without a line.
                    JSONObject route = jsonArray.getJSONObject(0);

                    JSONObject polylines = route.getJSONObject("overview_polyline");
                    String points = polylines.getString("points");
                    // decodePoly turns the encoded polyline string into the list of LatLng points
                    // that is drawn below.
                    mPolylineList = DecodePoints.decodePoly(points);
                    mPolylineOptions = new PolylineOptions();
                    mPolylineOptions.color(Color.DKGRAY); //PUEDE CAMBIAR EL COLOR DE LA RUTA
                    mPolylineOptions.width(11f); //ESTABLECER EL TAMAÑO DE LA RUTA
                    mPolylineOptions.startCap(new SquareCap()); //LINEAS CUADRADAS
                    mPolylineOptions.jointType(JointType.ROUND);
                    mPolylineOptions.addAll(mPolylineList);
                    mMap.addPolyline(mPolylineOptions);

                    // The first leg's distance text is read after the polyline is already on the
                    // map, so if this part of the JSON is missing, the catch shows the error toast
                    // even though the route is drawn.
                    JSONArray legs = route.getJSONArray("legs");
                    JSONObject leg = legs.getJSONObject(0);
                    JSONObject distance = leg.getJSONObject("distance");
                    String distanceText = distance.getString("text");
                }
                catch (Exception e) {
                    // Any parse or map error ends up here: the message is logged under the tag
                    // "Error" and the user gets a short toast.
                    Log.d("Error", "Error encontrado " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, such as no network, only show the toast; the request is not
                // retried.
                Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored first, because the markers, drawRoute and the location updates started below all
        // use it.
        mMap = googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // With an icon extra, Glide loads the branch image at 70×70 and adds the origin marker
        // only when the bitmap is ready, so it may appear after the route. Its title is the branch
        // name in brackets, for example "[Centro]". Without the extra, a green-tinted vector pin
        // titled "Origen" is added at once.
        if(getIntent().hasExtra("url_icono")){
            url_icono = getIntent().getStringExtra("url_icono");
            String icono = Constantes.STRING_URL_IMG_SUCURSALES+url_icono;
            Glide.with(getApplicationContext()).asBitmap().load(icono).into(new SimpleTarget<Bitmap>(70,70) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(resource)).title("["+nombreSucursal+"]").position(mOriginLatLng));

                }
            });
        }else{

            mMap.addMarker(new MarkerOptions().position(mOriginLatLng).title("Origen").icon(vectorToBitmap(R.drawable.add_location, Color.parseColor("#54EF53"))));

        }

        // The destination marker always uses the green-tinted vector icon, whichever origin icon
        // was chosen.
        mMap.addMarker(new MarkerOptions().position(mDestinoLatLng).title("Destino").icon(vectorToBitmap(R.drawable.aware, Color.parseColor("#54EF53"))));

        // The first view centers on the origin at zoom 14; each later location fix moves it
        // through animarCamara at zoom 16.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mOriginLatLng)
                .zoom(14f)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition)); //UBICAR CAMARA EN EL ORIGEN
        // The route is requested before location updates start, so the route line is drawn even if
        // location permission is still pending.
        drawRoute();
        locationStart();


    }


    /**
     * Renders a vector drawable into an ARGB_8888 bitmap at its intrinsic size, in pixels. Bounds
     * cover the whole canvas so the image fills the bitmap, and the tint is applied before drawing
     * so the given color replaces the drawable's own. The result is wrapped as a marker icon.
     */
    private BitmapDescriptor vectorToBitmap(int id, int color) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(getResources(), id, null);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        DrawableCompat.setTint(vectorDrawable, color);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * If neither fine nor coarse permission is granted, this asks for fine and coarse location
     * together with code 1000 and returns. onRequestPermissionsResult calls it again once that is
     * granted.
     */
    private void locationStart() {

        // A new listener is made on every call. One made on a call that returns early for
        // permission is never registered, so the listener from the call after the grant is the one
        // onDestroy removes.
        LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        mlocListener = new Localizacion();
        ((Localizacion) mlocListener).setMainActivity(context);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
            return;
        }

        // Minimum time 0 and minimum distance 0 ask for every update, and both providers feed the
        // same listener, so fixes from either one move the camera.
        mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mlocListener);
        mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
        // Shown only once both providers are registered, not on the permission-request path.
        Toast.makeText(this, "Localización agregada", Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location listener holds this screen, so its updates stop with it.
        if (mlocListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the request code locationStart passes to requestPermissions; other codes are
        // ignored here.
        if (requestCode == 1000) {
            // Only the second result is checked: coarse location, granted with either precise or
            // approximate location. On denial, nothing starts and the request is not repeated.
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Por fin tengo permisos, iniciar localización
                locationStart();
                return;
            }
        }
    }

    /* Aqui empieza la Clase Localizacion */
    public class Localizacion implements LocationListener {
        /**
         * Set through setMainActivity, which casts the given Context to MainInService; a null
         * argument is stored as null.
         */
        MainInService mainActivity;

        public MainInService getMainActivity() {
            return mainActivity;
        }

        public void setMainActivity(Context mainActivity) {
            this.mainActivity = (MainInService) mainActivity;
        }

        /**
         * Every fix recenters the camera through animarCamara.
         */
        @Override
        public void onLocationChanged(Location loc) {

            LatLng nuevaLocalizacion = new LatLng(loc.getLatitude(), loc.getLongitude());

            // The coordinates are also passed as strings built by concatenating the doubles, for
            // example -74.08 becomes "-74.08"; animarCamara splits the longitude string.
            animarCamara(nuevaLocalizacion,""+loc.getLatitude(),""+loc.getLongitude());

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Este metodo se invoca cuando el provider fue desactivado
            Toast.makeText(getApplicationContext(),"GPS Desactivado", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Este metodo se invoca cuando el provider ha sido activado
            Toast.makeText(getApplicationContext(),"GPS Activado", Toast.LENGTH_LONG).show();
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Este metodo se invoca cuando se produce un cambio de status
            // El parametro status indica el nuevo status:
            //	* LocationProvider.AVAILABLE para disponible
            //	* LocationProvider.TEMPORARILY_UNAVAILABLE para temporalmente no disponible
            //	* LocationProvider.OUT_OF_SERVICE para fuera de servicio

            switch(status){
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

    }


    //funcion para animar el mapa

    private void animarCamara(LatLng latLng, String lat, String lng)
    {

        // split takes a regex, so the dot is escaped. For example, "-74.08" gives ["-74", "08"],
        // and grados becomes 3 × -74 = -222, which is only printed.
        String[] partes=lng.split("\\.");

        int grados = Integer.parseInt(partes[0]) + Integer.parseInt(partes[0]) + Integer.parseInt(partes[0]) ;

        System.out.println("grados  : - " + grados);

        // Street-level view: zoom 16, a fixed bearing of 310 degrees and a requested tilt of 90,
        // so the map turns to the same heading on every fix.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)             // This is the new location that we want the camera to point to
                .zoom(16)                    // Sets the new zoom
                .bearing(310)                // Sets the orientation of the camera
                .tilt(90)                   // Tilts the camera
                .build();                   // Creates a CameraPosition from the builder

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

        // Called on every fix, so each new animation replaces any camera animation still running.
        mMap.animateCamera(cameraUpdate);
    }


}

/*
 * Shows an order in progress on a map: onCreate reads the order from a JSON array extra or from
 * separate coordinate extras, fills in the customer name and order value, colors the header and
 * footer from a saved preference, and picks between a driver continue button and a five-star
 * rating panel by the user's role. When the map callback arrives, onMapReady marks the origin and
 * the destination, using a branch image loaded by Glide for the origin when one is named, and
 * drawRoute then fetches directions and draws the decoded route. locationStart next registers the
 * inner Localizacion listener, whose fixes move the camera through animarCamara, and onDestroy
 * unregisters it. The coordinates parsed in onCreate are shared state that onMapReady and
 * drawRoute depend on.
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

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainInPedidoService extends AppCompatActivity implements OnMapReadyCallback {

    TextView nombreClienteService = null,
            valorPedidoServicio = null,
            calificarservicio = null;
    ImageView
            sta1 = null,
            sta2 = null,
            sta3 = null,
            sta4 = null,
            sta5 = null;

    RelativeLayout Calificacion = null;

    /**
     * calificacion holds the chosen star count as text, "1" to "5"; it starts at "1", the same
     * value the first star sets.
     */
    String nombrecliente = "",
            ordernumber = "",
            ValorTotalPedido = "",
            calificacion = "1",
            userPerfil = "0";
    /**
     * Raw latitude and longitude text, filled in onCreate from either the JSON order or separate
     * extras and parsed into mOriginLatLng and mDestinoLatLng further down onCreate.
     */
    private String mOriginLat,
            mOriginLng,
            mDestinoLa,
            mDestinoLng;


    ConstraintLayout infotrayecto =  null;
    AppCompatButton btnContinuarConductor = null;
    public UserDTO user = null;
    CardView
            cardConductor =  null,
            cardDetallepedido =  null;
    SharedPreferences
            configApp = null;
    /**
     * Header color as an ARGB int, read once from the configApp preferences and reused for the
     * header, the footer and the rounded background.
     */
    int APP_COLOR_HEADER = 0;
    Toolbar
            toolbar = null;
    private GoogleMap mMap;
    /** Set when locationStart runs; onDestroy removes its updates. */
    private Localizacion local = null;
    private SupportMapFragment mMapFragment;
    /**
     * Origin and destination points; onMapReady places markers on them and drawRoute requests
     * directions between them, so both must be set in onCreate before the map callback arrives.
     */
    private LatLng mOriginLatLng,mDestinoLatLng;

    LinearLayout
            headerLayout = null,
            setinggs = null,
            home_ = null;
    private GoogleApiProvider googleApiProvider;
    /**
     * Route line built from the decoded points of the first directions route; each drawRoute
     * response builds a new one.
     */
    private PolylineOptions mPolylineOptions;
    private List<LatLng> mPolylineList;
    private Sensor sensor;
    private SensorManager sensorManager;
    private TriggerEventListener triggerEventListener;
    String ObjProducto = "";
    /**
     * Parsed form of ObjProducto; only its first element is read.
     */
    JSONArray objServicio = null;
    /**
     * Values lifted from the first order element: the continue button forwards idOrden to
     * MainFinService, and url_icono names the branch marker image.
     */
    String
      idOrden = "",
      telefonoCliente = "",
      nombreSucursal = "",
      url_icono = "";
    Context context;

    /**
     * Builds the screen from the launching intent. The "user_key" parcelable must be present,
     * because its name and role fields are read without a null check, and the coordinate strings
     * must be numeric for the LatLng parsing below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_in_pedido_service);

        user = getIntent().getParcelableExtra("user_key");

        calificarservicio = findViewById(R.id.calificarservicio);
        nombreClienteService = findViewById(R.id.nombreClienteService);
        valorPedidoServicio = findViewById(R.id.valorPedidoServicio);
        infotrayecto =  findViewById(R.id.infotrayecto);
        Calificacion =  findViewById(R.id.Calificacion);
        btnContinuarConductor = findViewById(R.id.btnContinuarConductor);
        setinggs = findViewById(R.id.setinggs);
        home_ = findViewById(R.id.home_);

        sta1 = findViewById(R.id.sta1);
        sta2 = findViewById(R.id.sta2);
        sta3 = findViewById(R.id.sta3);
        sta4 = findViewById(R.id.sta4);
        sta5 = findViewById(R.id.sta5);

        cardConductor =  findViewById(R.id.cardConductor);
        cardDetallepedido =  findViewById(R.id.cardDetallepedido);

        toolbar = findViewById(R.id.toolbar);
        headerLayout = findViewById(R.id.headerLayout);

        // The map loads asynchronously; onMapReady receives it later, and markers, the route and
        // location tracking all begin there.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

        googleApiProvider = new GoogleApiProvider(MainInPedidoService.this);

        Intent intent = getIntent();

        // The order arrives in one of two shapes: a JSON array string under "ObjProducto", or
        // separate extras for each coordinate and the order value.
        if(intent.hasExtra("ObjProducto")){
            ObjProducto = intent.getStringExtra("ObjProducto");
            try {

                System.out.println("OBJ PEDIDO: ------ "+ObjProducto);
                objServicio = new JSONArray(ObjProducto);
                // Only the first order is used; it is turned back into a string and reparsed as an
                // object.
                JSONObject servicioItem = new JSONObject(objServicio.get(0).toString());
                idOrden = servicioItem.getString("ordernumber");

                // Coordinates arrive as "lat,lng" text, so "4.65,-74.05" splits into "4.65" and
                // "-74.05"; a value without a comma yields one element, and index 1 then throws
                // ArrayIndexOutOfBoundsException.
                String[] cordenadasorigin =  servicioItem.getString("location_origin").split(",");
                String[] cordenadasdestino =  servicioItem.getString("location_destin").split(",");
                mOriginLat = cordenadasorigin[0];
                mOriginLng = cordenadasorigin[1];
                mDestinoLa = cordenadasdestino[0];
                mDestinoLng = cordenadasdestino[1];

                ValorTotalPedido =  servicioItem.getString("ValorTotalPedido");

                nombreSucursal =  servicioItem.getString("nombreSucursal");
                url_icono =  servicioItem.getString("url_icono");

            } catch (JSONException e) {
                // On a JSON error, the fields read before the failing key keep their new values
                // and the rest keep their defaults, so a missing coordinate leaves a null string
                // for the parsing further down.
                e.printStackTrace();
            }
        }else{
            // In this shape idOrden, nombreSucursal and url_icono stay empty, and onMapReady then
            // looks for url_icono as its own extra.
            mOriginLat = intent.getStringExtra("origin_mOriginLat");
            mOriginLng = intent.getStringExtra("origin_mOriginLng");
            mDestinoLa = intent.getStringExtra("destination_mDestinoLat");
            mDestinoLng = intent.getStringExtra("destination_mDestinoLng");
            ValorTotalPedido = intent.getStringExtra("ValorTotalPedido");
        }

        nombrecliente = user.getPrimerNombre();

        nombreClienteService.setText(nombrecliente+"");
        // A value of "25000" shows as "Valor Pedido: $25000"; the text is shown as received, with
        // no number formatting.
        valorPedidoServicio.setText("Valor Pedido: $"+ValorTotalPedido);

        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // The stored "header-control-color" must be a color string such as "#1E88E5";
        // Color.parseColor throws IllegalArgumentException on the empty default or on any
        // malformed value, so onCreate fails if the preference was never saved.
        APP_COLOR_HEADER = Color.parseColor(configApp.getString("header-control-color",""));
        headerLayout.setBackgroundColor(APP_COLOR_HEADER);
        headerLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        LinearLayout bottom_principal = findViewById(R.id.footerMenu);
        bottom_principal.setBackgroundColor(APP_COLOR_HEADER);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(15.0f);
        gradientDrawable.setColor(APP_COLOR_HEADER);

        // Double.parseDouble throws NullPointerException for a null string and
        // NumberFormatException for non-numeric text, so whichever input shape was used has to
        // supply all four values.
        mOriginLatLng = new LatLng(Double.parseDouble(mOriginLat), Double.parseDouble(mOriginLng));
        mDestinoLatLng = new LatLng(Double.parseDouble(mDestinoLa),Double.parseDouble(mDestinoLng));


        // Drivers and delivery staff get the continue button instead of the rating panel
        if(user.getTipo().equals("0") || user.getIdioma().equals("CONDUCTOR-DOMICILIARIO")){
            infotrayecto.setVisibility(View.GONE);
            Calificacion.setVisibility(View.GONE);
            btnContinuarConductor.setVisibility(View.VISIBLE);
            // Unlike the rating link, this button passes the order number and value on to
            // MainFinService along with the user.
            btnContinuarConductor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MainFinService.class);
                    intent.putExtra("user_key", user);
                    intent.putExtra("ordernumber", idOrden);
                    intent.putExtra("ValorTotalPedido", ValorTotalPedido);
                    startActivity(intent);
                }
            });
            // Within the driver branch, this role also swaps the driver card for the order detail
            // card.
            if(user.getIdioma().equals("CONDUCTOR-DOMICILIARIO")){
                cardConductor.setVisibility(View.GONE);
                cardDetallepedido.setVisibility(View.VISIBLE);
            }
        }

        // Only the user is forwarded to MainFinService here.
        calificarservicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainFinService.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });

        // Each star listener fills stars 1 through n, greys the rest and records n; tapping sta3,
        // for example, fills three stars and sets calificacion to "3".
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

        // The fifth star fills all five and sets the top of the 1 to 5 range.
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

        // Both footer entries start a new activity carrying the same user without finishing this
        // one, so back returns here.
        setinggs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });

        home_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainCategorias.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests directions from origin to destination through GoogleApiProvider and, when the
     * response arrives, draws the first route's overview polyline on mMap; it needs mMap to be
     * set, which is why it is called only from onMapReady.
     */
    private void drawRoute() {
        googleApiProvider.getDirections(mOriginLatLng, mDestinoLatLng).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A missing body, a non-JSON body or an empty "routes" array throws here or
                    // below, and the catch only logs the message, so no line is drawn.
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONArray jsonArray = jsonObject.getJSONArray("routes");
                    JSONObject routesObject = jsonArray.getJSONObject(0);
                    JSONObject polylines = routesObject.getJSONObject("overview_polyline");
                    String points = polylines.getString("points");
                    // overview_polyline.points is an encoded polyline string;
                    // DecodePoints.decodePoly turns it into the LatLng list drawn below.
                    mPolylineList = DecodePoints.decodePoly(points);
                    mPolylineOptions = new PolylineOptions();
                    mPolylineOptions.color(Color.DKGRAY);
                    mPolylineOptions.width(11f);
                    mPolylineOptions.startCap(new SquareCap());
                    mPolylineOptions.jointType(JointType.ROUND);
                    mPolylineOptions.addAll(mPolylineList);
                    mMap.addPolyline(mPolylineOptions);
                    JSONArray legsArray = routesObject.getJSONArray("legs");
                    JSONObject legsObject = legsArray.getJSONObject(0);
                    JSONObject distance = legsObject.getJSONObject("distance");
                    String distanceText = distance.getString("text");
                } catch (Exception e) {
                    Log.d("Error", "Error encontrado " + e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Steps run in this order: origin marker, destination marker, centering on the origin, the
     * route request, then location tracking. Each later location fix replaces this zoom 14 view
     * with animarCamara's closer one.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // A branch icon is used when url_icono came from the JSON order or arrives as its own
        // extra; the parsed value takes priority, and the extra is read only when that value is
        // empty.
        if (getIntent().hasExtra("url_icono") || !url_icono.equals("")) {
                if(url_icono.equals("")){
                    Intent intent = getIntent();
                    url_icono = intent.getStringExtra("url_icono");
                }
                // With url_icono "logo.png", the image loaded is
                // Constantes.STRING_URL_IMG_SUCURSALES followed by "logo.png".
                String url = Constantes.STRING_URL_IMG_SUCURSALES+url_icono;
                // Glide decodes the image at 70 by 70 pixels, and the origin marker is added only
                // when onResourceReady fires, so the origin has no marker until then or if the
                // load fails.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>(70, 70) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(resource))
                                        .title("[Restaurante Demo]").position(mOriginLatLng));
                            }
                        });

        } else {
            // Without a branch image, the origin gets the add_location vector tinted green through
            // vectorToBitmap.
            mMap.addMarker(new MarkerOptions().position(mOriginLatLng)
                    .title("Origen")
                    .icon(vectorToBitmap(R.drawable.add_location, Color.parseColor("#54EF53"))));
        }
        mMap.addMarker(new MarkerOptions().position(mDestinoLatLng)
                .title("Destino")
                .icon(vectorToBitmap(R.drawable.aware, Color.parseColor("#54EF53"))));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mOriginLatLng)
                .zoom(14f)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        drawRoute();

        // Tracking starts last, after the fixed markers and the route request.
        locationStart();
    }

    /**
     * Rasterizes a drawable resource into a marker icon: it tints the drawable and draws it into
     * an ARGB_8888 bitmap of its intrinsic size. A resource without an intrinsic width or height
     * reports -1, and createBitmap then throws IllegalArgumentException.
     */
    private BitmapDescriptor vectorToBitmap(@DrawableRes int id, @ColorInt int color) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(getResources(), id, null);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; a drawable's default bounds are an empty rectangle, so
        // it would draw nothing.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        DrawableCompat.setTint(vectorDrawable, color);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * If neither fine nor coarse location is granted, this asks for fine and coarse location
     * together, with request code 1000, and returns. onRequestPermissionsResult calls this method again once the
     * grant arrives.
     */
    private void locationStart() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A new listener is created on every call, so the second call from
        // onRequestPermissionsResult replaces local with a fresh one before registering it.
        local = new Localizacion();
        local.setMainActivity(context);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
            return;
        }
        // A minimum time and distance of 0 deliver every fix from both the network and GPS
        // providers to the same listener, so the camera moves on each one.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, local);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, local);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location listener holds this screen, so its updates stop with it.
        if (local != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(local);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the request code that locationStart uses.
        if (requestCode == 1000) {
            // The second result is coarse location, granted with either precise or approximate
            // location. A cancelled request delivers an empty array and is skipped. After a denial
            // nothing else happens, so the camera never follows the device.
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                locationStart();
                return;
            }
        }
    }

    /**
     * Moves the camera to a fix at zoom 16 with bearing 310 and tilt 90, all fixed values. grados
     * triples the whole-degree part of lng and only goes to standard output: "-74.08" gives -74
     * and then -222.
     */
    private void animarCamara(LatLng coordenadas, String lat, String lng){

        // Splitting on a literal dot keeps the whole-degree text; a longitude string with no dot
        // stays whole in parts[0].
        String[] parts = lng.split("\\.");
        String parte1 = parts[0];

        int grados = (Integer.parseInt(parte1)+Integer.parseInt(parte1)+Integer.parseInt(parte1));
        System.out.println("grados  : - "+grados);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(coordenadas)
                .zoom(16)
                .bearing(310)
                .tilt(90)
                .build();

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mMap.animateCamera(cameraUpdate);
    }

    /**
     * This is an inner class, so its callbacks reach the activity's mMap, animarCamara and
     * getApplicationContext directly.
     */
    public class Localizacion implements LocationListener {
        MainInService mainActivity;

        public MainInService getMainActivity() {
            return this.mainActivity;
        }

        /**
         * The cast passes null through and throws ClassCastException for any Context that is not a
         * MainInService.
         */
        public void setMainActivity(Context mainActivity) {
            this.mainActivity = ((MainInService) mainActivity);
        }

        @Override
        public void onLocationChanged(Location loc) {
            // Each fix recenters the camera; the coordinates are also passed as text, so a
            // longitude of -74.08 reaches animarCamara as "-74.08".
            LatLng coordenadas = new LatLng(loc.getLatitude(),loc.getLongitude());
            animarCamara(coordenadas,loc.getLatitude()+"",loc.getLongitude()+"");



        }

        @Override
        public void onProviderDisabled(String provider) {
            // The listener is registered for both the network and GPS providers, so switching
            // either one off or on shows these toasts.
            Toast.makeText(getApplicationContext(), "GPS Desactivado", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProviderEnabled(String provider) {
            Toast.makeText(getApplicationContext(), "GPS Activado", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // This callback is deprecated, and Android 10 and later never invoke it.
            switch (status) {
                // Each known status is only logged under the tag "debug"; any other value returns
                // without logging.
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    return;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    return;
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");
                    return;
                default:
                    return;
            }
        }
    }

}

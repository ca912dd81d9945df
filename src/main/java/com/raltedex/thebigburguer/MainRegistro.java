/*
 * Registration screen. It paints its background and button from color strings stored in the
 * "configApp" preferences and fetches the Firebase push token in the background. When the button
 * is pressed, it posts the entered name, phone number and address with rest=add_user to
 * Constantes.STRING_URL through the shared Volley queue. A reply that reports success shows the
 * server message in a Snackbar, and that Snackbar's "Aceptar" action sends a login request through
 * HTTPConexionHelper, using the same params map. Separately, onCreate offers to open the location
 * settings when no location provider is on, then asks for location permission. The token field is
 * written by the Firebase callback and read by both request builders, so each request carries
 * whatever value the field holds when it is built.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltedex.Utilidades.ColaVolley;
import com.raltedex.Utilidades.HTTPConexionHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRegistro extends AppCompatActivity {


    /**
     * registrousuarios receives the painted background and anchors the success Snackbar.
     */
    LinearLayout
            telefono = null
            ,cicudadlinear = null
            ,informacionpersonal = null
            ,tipodevehiculo = null
            ,casillaterminos = null
            ,registrousuarios = null
            ;
    CheckBox
            moto_ = null
            ,motoelectrica_ = null
            ,carro_ = null
            ,carropesado_ = null
            ,checkterminos = null
            ;
    EditText
            editfirstnumber = null,
            nombreuser = null,
            editdireccion = null,
            apellidosuser = null
            ;
    String register = "0",numeroRegistro = "";
    /**
     * mContext and context both refer to this activity; requests and toasts use mContext, and the
     * helper below is built with context.
     */
    Context mContext = this;
    AppCompatButton btnRegistry = null;
    /**
     * One map is shared by the register click and the Snackbar login action. Entries are put but
     * never removed, so keys set for one request stay in the map for the next.
     */
    Map<String, String> params = new Hashtable<String, String>();
    Spinner cuidad = null;
    String tipoDeVehiculo = "0",terminosycondiciones = "0";
    Context context = this;
    /**
     * Firebase push token. It stays empty until the getToken callback succeeds, so a request sent
     * before then carries an empty push_token.
     */
    String token="";

    // CREAMOS UNA INSTANCIA DE "HttpConexionHelper" PASANDOLE EL PARAMETRO DE "context" PARA REALIZAR LAS PETICIONES REST
    HTTPConexionHelper httpConexionHelper = new HTTPConexionHelper(context);
    /**
     * Preferences file holding the header color and the four gradient color strings; it is read in
     * onCreate and in onColorSetings.
     */
    SharedPreferences configApp = null;
    TextView textview_title_toolbar =null;
    /**
     * Request code passed with the location permission request in getLocalizacion.
     */
    private final int requestCodePermission = 1;


    /**
     * Views are looked up first because the color setup and the button styling below need them.
     * The token fetch, the location prompt and the permission request then start one after another
     * without waiting on each other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_registro);

        registrousuarios = findViewById(R.id.registrousuarios);
        telefono = findViewById(R.id.telefono);
        cicudadlinear = findViewById(R.id.cicudadlinear);
        informacionpersonal   = findViewById(R.id.informacionpersonal);
        tipodevehiculo   = findViewById(R.id.tipodevehiculo);
        casillaterminos   = findViewById(R.id.casillaterminos);


        btnRegistry = findViewById(R.id.btnRegistry);
        textview_title_toolbar = findViewById(R.id.textview_title_toolbar);


        moto_ = findViewById(R.id.moto_);
        motoelectrica_ =findViewById(R.id.motoelectrica_);
        carro_ = findViewById(R.id.carro_);
        carropesado_ = findViewById(R.id.carropesado_);

        nombreuser = findViewById(R.id.nombreuser);
        apellidosuser = findViewById(R.id.apellidosuser);
        editfirstnumber =  findViewById(R.id.editfirstnumber);
        editdireccion =  findViewById(R.id.editdireccion);
        checkterminos = findViewById(R.id.checkterminos);

        cuidad = findViewById(R.id.cuidad);

        // OBTENEMOS LOS COLORES GUARDADOS EN SHARED PREFERENCES
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // Requires the stored value to be a color string that Color.parseColor accepts, such as
        // "#RRGGBB"; otherwise parseColor throws and onCreate stops here.
        int headerControlColor = Color.parseColor(configApp.getString("header-control-color",""));
        textview_title_toolbar.setTextColor(headerControlColor);

        // Must run after configApp is assigned, since onColorSetings reads the gradient colors
        // from it.
        onColorSetings(registrousuarios);

        // Rounded background for the button in the header color. The radius of 15 is in pixels, so
        // the rounding looks smaller on denser screens.
        GradientDrawable btnRegistroDesign = new GradientDrawable();
        btnRegistroDesign.setShape(GradientDrawable.RECTANGLE);
        btnRegistroDesign.setCornerRadius(15.f);
        btnRegistroDesign.setColor(headerControlColor);
        btnRegistry.setBackground(btnRegistroDesign);

        //----------------------------------------------------------------------------------------------------------
        // OBTENEMOS EL TOKEN DE FIREBASE Y LO GUARDAMOS EN LA VARIABLE TOKEN
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the token keeps its previous value, which is empty at start,
                        // and later requests go out with that value.
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseToken", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // OBTENEMOS EL TOKEN DE FIREBASE
                        token = task.getResult();
                        Log.d("FirebaseToken", "Token: " + token);
                    }
                });

        //----------------------------------------------------------------------------------------------------------


        btnRegistry.setOnClickListener(new View.OnClickListener() {
            // Builds the registration request from the form fields at click time and hands it to
            // conexion. The surname field and the vehicle checkboxes are not read here.
            @Override
            public void onClick(View v)
            {
                    try
                    {
                        // Nothing is sent until the terms are accepted.
                        if (!checkterminos.isChecked()) {
                            Toast.makeText(mContext, "Debes aceptar los términos para registrarte.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // rest selects the server action. The first argument of conexion,
                        // "add_user", is what the reply handler switches on.
                        params.put("rest", "add_user");
                        params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                        params.put("push_token", token);
                        params.put("name", nombreuser.getText().toString());
                        params.put("usr", editfirstnumber.getText().toString());
                        params.put("address", editdireccion.getText().toString());

                        System.out.println("ESTOS SON LOS PARAMETROS DE REGISTRO::: "+params);

                        // The request is only queued here; its reply is handled inside conexion's
                        // listeners after this click handler has returned.
                        conexion("add_user",params);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

            }
        });



        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled; the dialog
        // appears only when both are off.
        boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isLocationEnabled) {
            // La ubicación está habilitada
            System.out.println("activaaadaaaa ubicacion");

        } else {
            // La ubicación no está habilitada, se pregunta al usuario si desea activarla

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Habilitar ubicación");
            builder.setMessage("Para utilizar esta función, es necesario habilitar la ubicación. ¿Deseas habilitarla ahora?");
            // Sends the user to the system location settings; the setting is not checked again
            // when they come back.
            builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Abre la configuración de ubicación para que el usuario pueda habilitarla
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            // A null listener makes "No" just dismiss the dialog.
            builder.setNegativeButton("No", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Called right after the dialog is shown, without waiting for the user's answer to it.
        getLocalizacion();



    }

    BroadcastReceiver mTokenReceiver = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTokenReceiver);
    }

    /*METODO EL CUAL HARA LA PETICION DE SOLICITAR PERMISO DE LOCALIZACION
     * --------------- VALIDANDO SI YA SE HA OTORGADO EL PERMISO
     * --------------- SI NO SE HA OTORGADO EL PERMISO LO SOLICITARA
     * --------------- */
    private void getLocalizacion(){
        // Asks only while fine access is denied and the system does not call for a rationale. In
        // that case nothing is requested and nothing is shown. Fine and coarse are asked together,
        // as current Android versions require, under requestCodePermission (1).
        if (ContextCompat.checkSelfPermission(MainRegistro.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainRegistro.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(MainRegistro.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCodePermission);
            }
        }
    }




    /*METODO PARA PETICIONES REST*/
    public String conexion(final String accion, final Map<String, String> jsonParam) throws UnsupportedEncodingException {
        // Queues a form-encoded POST to Constantes.STRING_URL on the shared Volley queue and
        // returns null at once. The outcome is handled only in the listeners, which Volley calls
        // on the main thread, so they can touch views.
        RequestQueue queue = ColaVolley.getCola(mContext);

            System.out.println("push --------- : " + Constantes.STRING_URL);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        System.out.println("respuesta volley LOGIN ::: " + response);
                        try
                        {
                            // accion is the value the caller passed, not something read from the
                            // reply. Only add_user has handling; any other action is logged and
                            // ignored.
                            switch (accion)
                            {
                                case  "add_user":
                                    JSONObject respuestaJSON = new JSONObject(response);
                                    System.out.println("REST INICIAR SESSION ::::: "+respuestaJSON.getString("access-control-allright"));

                                    // The message shows only when "access-control-allright" reads
                                    // "true"; any other value shows nothing. A missing key or a
                                    // non-JSON body throws JSONException, which is caught below
                                    // and shown as a failed request.
                                    if(respuestaJSON.getString("access-control-allright").equals("true"))
                                    {
                                        // LENGTH_INDEFINITE keeps the message on screen until the
                                        // Aceptar action is tapped or the Snackbar is otherwise
                                        // dismissed; tapping the action starts the login request.
                                        Snackbar snackbar = Snackbar.make(findViewById(R.id.registrousuarios), " "+respuestaJSON.getString("msj"), Snackbar.LENGTH_INDEFINITE);
                                        snackbar.setAction("Aceptar", new MyUndoListener());
                                        snackbar.show();
                                    }


                                    break;
                                default:
                                    break;
                            }


                        } catch (final JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();

                        }

                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network failures and error statuses both end up here and show the same
                        // toast as an unreadable reply.
                        System.out.println("ESTE ES EL ERROR :::  " + error);
                        Toast.makeText(mContext, "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            // Volley reads this map when it builds the body and form-encodes it. The map is sent
            // as it stands at that moment, not as a copy taken when the request was created.
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                return jsonParam;
            }
        };
        queue.add(postRequest);
        return null;

    }

    /**
     * Builds a white shape whose lower edge is a curve, stacks a four-color diagonal gradient over
     * it, and sets the pair as the given layout's background.
     */
    public void onColorSetings(LinearLayout linearlayout)
    {
        // CREAMOS PATH (RUTA)
        Path path = new Path();
        // The path uses a 600 by 400 space, which PathShape scales to the drawable's bounds.
        path.moveTo(0,0);
        path.lineTo(0,400);

        // CREAMOS LA CURVA CON PUNTO DE CONTROL EN X=300 Y=700 HASTA EL PUNTO X=600 Y=400
        path.quadTo(300,700,600,400);

        // MARCAMOS LA LINEA HASTA EL PUNTO X=600 Y=0 (HACIA ARRIBA)
        path.lineTo(600,0);

        // ES LA ESQUINA DEL LAYOUT  0 0
        path.lineTo(0,0);
        // The curve's midpoint works out to (300, 550), since 0.25·400 + 0.5·700 + 0.25·400 = 550,
        // so the bottom of the curve lies below the 400-unit height of the shape's space.
        path.close();

        // CREAMOS UN OBJETO SHAPE DRAWABLE QUE SERAN SHAPES
        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, 600, 400));


        // INDICAMOS EL COLOR
        shapeDrawable.getPaint().setColor(Color.parseColor("#ffffff"));

        // The colors from the four gradient-control-color keys are spread evenly from top-left to
        // bottom-right. Each key must hold a color string that parseColor accepts.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // CENTRO DEL EJE DE LOS COLORES X Y
        gradientDrawable.setGradientCenter(0.1f,1.0f);

        // COLORES DEL DEGRADADO GUARDADOS EN SHARED PREFERENCES
        gradientDrawable.setColors(new int[]{
                Color.parseColor(configApp.getString("gradient-control-color1","")),
                Color.parseColor(configApp.getString("gradient-control-color2","")),
                Color.parseColor(configApp.getString("gradient-control-color3","")),
                Color.parseColor(configApp.getString("gradient-control-color4",""))
        });



        // LayerDrawable draws its layers in array order, so the gradient is painted over the white
        // shape and hides it wherever the gradient colors are opaque.
        Drawable[] layers = { shapeDrawable, gradientDrawable };
        LayerDrawable gradientLayerDrawable = new LayerDrawable(layers);


        linearlayout.setBackground(gradientLayerDrawable);
    }



    /*METODO PARA DECIRLE A EL MENSAJE SNACKBAR QUE ESCUCHE EL CLICK*/
    public class MyUndoListener implements View.OnClickListener
    {
        /**
         * Sends rest=login with the phone number as usr through HTTPConexionHelper. Because it
         * reuses the shared params map, the name and address entries from the registration click
         * are sent along with it.
         */
        @Override
        public void onClick(View v)
        {

                try
                {
                    params.put("rest", "login");
                    params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                    params.put("push_token", token);
                    params.put("usr", editfirstnumber.getText().toString());
                    httpConexionHelper.conexion("login",params);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
        }
    }
}

/*
 * Runs the app's start-up splash: it checks that location is on, gets the push token, asks the
 * server for the app version and colours, and after TIME_SPLASH decides where to go. Three fields
 * carry the state between the asynchronous parts: fadeIn holds the server's verdict,
 * permisoUbicacion holds whether location is on, and splashCumplido records that the timer has
 * fired. finSplash reads them and is run by the timer, by a late server reply or by onResume when
 * location comes on later. So the screen can close only after TIME_SPLASH, whichever of these
 * events comes last. The colour reply is saved in the configApp preferences, which onColorSetings
 * reads back to paint the background.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSplasStartApliation extends AppCompatActivity {


    private static final int REQUEST_LOCATION_SETTINGS = 1001;

    private final int TIME_SPLASH = 4500;
    /**
     * The field is assigned from this during construction, so the helper below is handed the
     * activity before onCreate has run.
     */
    private Context context = this;
    HTTPConexionHelper httpConexionHelper = new HTTPConexionHelper(context);

    /**
     * Set to "1" when a GPS or network provider is on, either in onCreate or on a later onResume;
     * nothing sets it back to "0".
     */
    String permisoUbicacion="0";
    public LinearLayout starLayout = null;
    public LinearLayout starLayoutBackground = null;

    // variables para saber datos de la aplicaion ///
    SharedPreferences configApp = null;
    Animation fadeInAnimation = null;
    /**
     * Server verdict: "" until a reply parses, "1" when access is allowed and the version matches
     * Constantes.APP_VERCION, "2" for the updater path.
     */
    String fadeIn = "";
    String token = "";
    /**
     * Version string reported by the server; it is set only on the "2" path and passed to
     * MainUpdater.
     */
    String APP_VERCION_NOW = "";
    /**
     * The end of the splash. It runs TIME_SPLASH ms after onCreate, and again when the server's
     * reply or the location comes later than that.
     */
    Runnable finSplash = null;
    /**
     * Late events run finSplash again only when this is true, which keeps the splash on screen for
     * at least TIME_SPLASH.
     */
    boolean splashCumplido = false;
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_splas_start_apliation);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        starLayout = findViewById(R.id.starLayout);
        starLayoutBackground = findViewById(R.id.starLayoutBackground);


        LocationManager locationManager = (LocationManager) getSystemService(
                LOCATION_SERVICE);
        // Location counts as on when either provider is enabled, so network-only location is
        // enough.
        boolean locationEnabled = locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);

        if (locationEnabled) {
            permisoUbicacion="1";
            System.out.println("activaaadaaaa ubicacion");

        } else {
            // Crear el cuadro de diálogo
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog does not hold up start-up: the request and the timer below still start,
            // and with "No" permisoUbicacion stays "0", so only the updater path ("2") can still
            // leave this screen.
            builder.setTitle("Habilitar ubicación");
            builder.setMessage("Para utilizar esta función, es necesario habilitar la ubicación. ¿Deseas habilitarla ahora?");

            // Configurar el botón positivo
            builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system location settings; when the user comes back, onResume
                    // checks the providers again.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });

            // Configurar el botón negativo
            builder.setNegativeButton("No", null);

            // Mostrar el cuadro de diálogo
            builder.create().show();

        }


        try {
            // Only starts the asynchronous token fetch and server request and returns at once;
            // their results arrive later through callbacks.
            vercionABD();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        /// finaliza el splash ///
        finSplash = new Runnable() {
            @Override
            public void run() {
                // If the server has not answered yet, or answered with an error, fadeIn is still ""
                // and the activity stays open until a reply runs this again. With fadeIn "1" but
                // location off, onResume runs it again once location is turned on.
                splashCumplido = true;
                // For example, with a reply of allright "true" and a matching version, plus
                // location on, SessionDB runs and the screen closes; the "2" branch below does not
                // check location at all.
                if (fadeIn.equals("1") && permisoUbicacion.equals("1")) {
                    httpConexionHelper.SessionDB();
                    finish();
                } else if (fadeIn.equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), MainUpdater.class);
                    intent.putExtra("APP_VERCION", APP_VERCION_NOW);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // The request is queued before the timer starts, so a reply within 4500 ms is already in
        // fadeIn when finSplash first runs.
        handler.postDelayed(finSplash, TIME_SPLASH);

    }

    @Override
    protected void onResume() {
        super.onResume();

        LocationManager locationManager = (LocationManager) getSystemService(
                LOCATION_SERVICE);
        boolean locationEnabled = locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);

        // onResume also runs right after onCreate. When location was already on, permisoUbicacion
        // is "1" and this is skipped. It fires only when location was off at start and is on when
        // the user returns, for example from settings; the splash then ends as it does with
        // location on, after the server's version reply.
        if (locationEnabled && permisoUbicacion.equals("0")) {
            System.out.println("activaaadaaaa ubicacion");
            permisoUbicacion="1";
            // If the timer has not fired yet, setting permisoUbicacion is enough, because the
            // timer's run will see "1".
            if (splashCumplido) {
                finSplash.run();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the pending timer; a server reply that arrives after this checks
        // isDestroyed() before running finSplash.
        handler.removeCallbacks(finSplash);
    }

    /**
     * Starts two independent jobs and awaits neither: the FCM token fetch, which stores the token
     * in configApp under push_token, and the version request through conexion; the return value is
     * always null.
     */
    public String vercionABD() throws FileNotFoundException {
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);


        // This callback runs whenever Firebase finishes, whatever the splash has decided by then;
        // on failure nothing is stored and the splash carries on.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseToken", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Obtener el token
                        token = task.getResult();
                        Log.d("FirebaseToken", "Token received");
                        configApp.edit().putString("push_token", token).apply();
                    }
                });


        try {
            Map<String, String> Parametros = new Hashtable<>();
            // rest carries the same action name that is passed as accion, and accion selects the
            // branch that handles the reply.
            Parametros.put("rest", "ADBapp");
            Parametros.put("RALTEDEX_EMPRESA_NIT_APP", "15");
            conexion("ADBapp", Parametros);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


    /////// solicita al servidor los colores y la version de la aplicacion ///
    public String conexion(String accion, Map<String, String> Parametros) throws UnsupportedEncodingException {
        // Builds a POST form request to Constantes.STRING_URL with Parametros as the body through
        // getParams, and adds it to the shared ColaVolley queue; the result arrives later on the
        // listeners below, and the method always returns null.
        RequestQueue queue = ColaVolley.getCola(getApplicationContext());

        System.out.println("push --------- : " + Constantes.STRING_URL);

        StringRequest respuestaVolley = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("respuestaVolley: ACCION_TRAER_CHATS ::: " + response);

                        // Only "ADBapp" is handled and any other action is ignored.
                        switch (accion) {

                            case "ADBapp":
                                try {
                                    JSONObject ADBapp = new JSONObject(response);
                                    // fadeIn becomes "1" only when allright is exactly "true" and
                                    // the version is exactly APP_VERCION. Every other combination goes
                                    // to the updater path. A missing key makes getString throw,
                                    // which leaves fadeIn unchanged.
                                    if (ADBapp.getString("access-control-allright").equals("true") && ADBapp.getString("access-control-vercion").equals(Constantes.APP_VERCION)) {


                                        // Both branches save the five colour strings before
                                        // painting, because onColorSetings reads the gradient
                                        // colours back from configApp rather than from the reply.
                                        configApp.edit().putString("header-control-color", ADBapp.getString("header-control-color")).apply();
                                        configApp.edit().putString("gradient-control-color1", ADBapp.getString("gradient-control-color1")).apply();
                                        configApp.edit().putString("gradient-control-color2", ADBapp.getString("gradient-control-color2")).apply();
                                        configApp.edit().putString("gradient-control-color3", ADBapp.getString("gradient-control-color3")).apply();
                                        configApp.edit().putString("gradient-control-color4", ADBapp.getString("gradient-control-color4")).apply();

                                        // The background is painted from the reply, so it appears
                                        // only once the server has answered and not at onCreate.
                                        onColorSetings(starLayoutBackground);

                                        fadeIn="1";

                                    } else {

                                        configApp.edit().putString("header-control-color", ADBapp.getString("header-control-color")).apply();
                                        configApp.edit().putString("gradient-control-color1", ADBapp.getString("gradient-control-color1")).apply();
                                        configApp.edit().putString("gradient-control-color2", ADBapp.getString("gradient-control-color2")).apply();
                                        configApp.edit().putString("gradient-control-color3", ADBapp.getString("gradient-control-color3")).apply();
                                        configApp.edit().putString("gradient-control-color4", ADBapp.getString("gradient-control-color4")).apply();
                                        // The server's version is kept so that finSplash can pass
                                        // it to MainUpdater.
                                        APP_VERCION_NOW=ADBapp.getString("access-control-vercion");


                                        onColorSetings(starLayoutBackground);

                                        fadeIn="2";

                                    }

                                } catch (JSONException e) {
                                    // Values saved before a missing key stay saved: if
                                    // gradient-control-color3 is missing, the header colour and
                                    // colours 1 and 2 are already stored while fadeIn is
                                    // unchanged.
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                                }
                                // A reply later than the splash time ends the splash now.
                                if (splashCumplido && !isDestroyed()) {
                                    finSplash.run();
                                }

                                break;
                            default:
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("ESTE ES EL ERROR :::  " + error);
                // An error without an HTTP response carries no networkResponse, so only the error
                // itself is printed.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String body = new String(error.networkResponse.data, "UTF-8");
                        System.out.println("ESTE ES EL ERROR 2 ::: " + body);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The content type matches the form encoding that Volley uses for the getParams
                // body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Parametros;
            }
        };

        queue.add(respuestaVolley);
        return null;
    }



    public void onColorSetings(LinearLayout view) {
        //Creando Arc de pantalla ///
        Path path = new Path();
        // The path sits in a 600 by 400 box: it runs down the left edge to y 400, curves through
        // control point (300, 700) to (600, 400), then goes up the right edge and back to the
        // start.
        path.moveTo(0, 0);
        path.lineTo(0, 400);
        // At the middle of the curve y is 0.25·400 + 0.5·700 + 0.25·400 = 550, so the arc bulges
        // 150 units below the box's 400-unit standard height.
        path.quadTo(300, 700, 600, 400);
        path.lineTo(600, 0);
        path.lineTo(0, 0);
        path.close();
        // PathShape scales the path by the view's size divided by 600 by 400, so the arc stretches
        // with the layout instead of keeping these units.
        PathShape pathShape = new PathShape(path, 600, 400);
        //fin
        /// forma Arc creada ///
        ShapeDrawable shapeDrawable = new ShapeDrawable(pathShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#ffffff")); // Color del arco


        //gradiente para pantalla ///
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The four stored colours run in order from the top-left corner (color1) to the
        // bottom-right corner (color4).
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setGradientCenter(0.1f, 1.0f);

        // Define los colores en una lista
        int[] colors = new int[]{
                Color.parseColor(configApp.getString("gradient-control-color1","")),
                Color.parseColor(configApp.getString("gradient-control-color2","")),
                Color.parseColor(configApp.getString("gradient-control-color3","")),
                Color.parseColor(configApp.getString("gradient-control-color4",""))
        };

        // Establecer la lista de colores en el GradientDrawable
        gradientDrawable.setColors(colors);
        //// fin gradiente
        // Crear un LayerDrawable y agregar los dos Drawable (arco y gradiente)
        Drawable[] layers = {shapeDrawable, gradientDrawable};
        // Layers are drawn in array order, so the gradient is drawn over the white arc and the arc
        // shows only where gradient colours are translucent.
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // Establecer el LayerDrawable como el fondo del LinearLayout
        view.setBackground(layerDrawable);

        // The same fade-in animation starts on each call, that is, once per server reply that
        // reaches either branch.
        view.startAnimation(fadeInAnimation);
    }

}

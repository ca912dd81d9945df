/*
 * Login screen that sends a phone number and the device's Firebase push token to the server
 * through HTTPConexionHelper. The button and background colors come from the "configApp"
 * preferences, which must already hold valid color strings. On opening, the screen checks that a
 * location provider is on and offers the settings screen if none is. It also asks for location
 * permission and disables the back button.
 */
package com.raltedex.thebigburguer;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltedex.Utilidades.HTTPConexionHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 1001;
    private final int requestCodePermission=1;
    LinearLayout loginLayout=null;
    AppCompatButton btnIngresar=null;
    EditText telefono=null;
    Context context=this;
    Map<String, String> params = new Hashtable<String, String>();
    /**
     * This helper is built in a field initializer, with this activity as its context, before
     * onCreate has run.
     */
    HTTPConexionHelper httpConexionHelper= new HTTPConexionHelper(context);
    BroadcastReceiver mTokenReceiver=null;
    String token="";
    TextView Registry= null;
    SharedPreferences configApp=null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseApp.initializeApp(context);
        loginLayout=findViewById(R.id.loginLayout);
        btnIngresar=findViewById(R.id.btnIngresar);
        Registry=findViewById(R.id.Registry);
        telefono=findViewById(R.id.password);
        configApp=getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // Color.parseColor throws IllegalArgumentException on the empty default, so the screen
        // fails to open unless "header-control-color" holds a value such as "#FF0000".
        int headerColor=Color.parseColor(configApp.getString("header-control-color",""));
        onColorSetings(loginLayout);
        GradientDrawable botonColor = new GradientDrawable();
        botonColor.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels, so the corner looks smaller on dense screens.
        botonColor.setCornerRadius(15);
        botonColor.setColor(headerColor);
        btnIngresar.setBackground(botonColor);

        // The token fetch runs asynchronously. Until it completes, token stays "", so a login sent
        // earlier carries an empty push_token.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseToken", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        token = task.getResult();
                        Log.d("FirebaseToken", "Token: " + token);
                    }
                });


        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The entry needs at least five characters to be sent; "1234" shows the error
                    // toast instead.
                    if(telefono.getText().length()>4) {
                        // The same map is reused on every click, so each login overwrites the same
                        // four keys.
                        params.put("rest", "login");
                        params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                        params.put("usr", telefono.getText().toString());
                        params.put("push_token", token);
                        httpConexionHelper.conexion("login", params);
                    }else {
                        Toast.makeText(getApplicationContext(),"Por favor ingresa un numero de telefono valido.",Toast.LENGTH_LONG).show();
                    }

                } catch (UnsupportedEncodingException e) {
                    // conexion is declared to throw UnsupportedEncodingException. Here the
                    // exception is only printed, and the user gets no message.
                    e.printStackTrace();
                }
            }
        });
        Registry.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainRegistro.class);
                startActivity(intent);
            }
        });
        // The callback is created enabled (true), so it consumes every back press and the user
        // cannot leave this screen with back.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // El botón atrás no hace nada en esta pantalla
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        // Verificar si la ubicación (GPS o red) está activada
        boolean gpsActivo = false;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts as on; the settings dialog appears only when both are off.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)||lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            gpsActivo = true;
        }
        if (!gpsActivo) {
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
            // A null listener just dismisses the dialog.
            builder.setNegativeButton("No", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            System.out.println("activaaadaaaa ubicacion");
        }

        // This runs whether or not location is on, because the permission and the provider switch
        // are separate.
        getLocalizacion();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTokenReceiver);
    }
    private void getLocalizacion() {
        // The request is skipped once the system reports that a rationale should be shown, which
        // happens after the user has refused once. Fine and coarse are asked together, as current
        // Android versions require.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))) {
            // The user's answer arrives in onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCodePermission);
        }

    }
    public void onColorSetings(LinearLayout layout) {
        // The path lies in a 600×400 box: a top edge, two sides down to y=400, and a quadratic
        // curve. Its control point (300,700) pulls the middle of the curve down to y = 0.25·400 +
        // 0.5·700 + 0.25·400 = 550, below the shape's standard height.
        Path white_path = new Path();
        white_path.moveTo(0, 0);
        white_path.lineTo(0, 400);
        white_path.quadTo(300, 700, 600, 400);
        white_path.lineTo(600, 0);
        white_path.lineTo(0, 0);
        white_path.close();
        // PathShape scales the 600×400 standard size to the drawable's bounds, so the shape
        // stretches with the layout.
        ShapeDrawable colorFondo = new ShapeDrawable(new PathShape(white_path, 600, 400));
        colorFondo.getPaint().setColor(Color.parseColor("#ffffff"));
        // Creo un objeto Drawable (GradientDrawable) para dar un fondo un tanto especial
        GradientDrawable fondoGradiente = new GradientDrawable();
        fondoGradiente.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Establezco la orientación arriba-izquierda -> abajo-derecha
        fondoGradiente.setOrientation(GradientDrawable.Orientation.TL_BR);

        fondoGradiente.setGradientCenter(0.1f, 1);

        // The four colors spread evenly along the diagonal. Each key has the same empty default
        // and must hold a valid color, or parseColor throws.
        fondoGradiente.setColors(new int[]{
                Color.parseColor(configApp.getString("gradient-control-color1","")),
                Color.parseColor(configApp.getString("gradient-control-color2","")),
                Color.parseColor(configApp.getString("gradient-control-color3","")),
                Color.parseColor(configApp.getString("gradient-control-color4",""))
        });
        // Genero un Layer con las dos imágenes creadas.
        // La primera forma del Path , la segunda la 'imagen de fondo'
        Drawable[] layers = new Drawable[2];
        layers[0] =  colorFondo;
        // LayerDrawable paints layers in index order, so the gradient at index 1 is drawn over the
        // white shape at index 0.
        layers[1] = fondoGradiente;
        // Creo un LayerDrawable con las imágenes(capas) anteriores
        LayerDrawable myFinalBackground = new LayerDrawable(layers);
        layout.setBackground(myFinalBackground);
    }
}

/*
 * Shows an order confirmation screen. It is painted at once with the gradient colours stored in
 * configApp, then runs three timed steps, each TIME_SPLASH apart. First it swings the logo, then
 * it shows the play image with "Pedido confirmado.", and last it opens the next screen and closes
 * itself. ORIGENPEDIDO picks the next screen, and the user, coordinates, icon and order total
 * received in the intent are passed on. onDestroy clears the handler, so leaving early stops the
 * chain.
 */
package com.raltedex.thebigburguer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.raltedex.Utilidades.UserDTO;

public class MainSplashProductos extends AppCompatActivity {
    Context context;

    /**
     * Delay in ms for each of the three chained steps, so the steps fall at 2.5 s, 5 s and 7.5 s
     * after onCreate.
     */
    private final int TIME_SPLASH = 2500;


    AppCompatImageView ic_circuloop = null;
    AppCompatImageView imgplay = null;
    LinearLayout splashProdutosLayout = null;
    TextView textoinff = null;
    SharedPreferences configApp = null;

    private String mExtraOrigin = "";
    private String mExtraDestino = "";
    private String ValorTotalPedido = "";
    private String ORIGENPEDIDO = "";
    private String icono_sucursal = "";
    private String mOriginLat;
    private String mOriginLng;
    private String mDestinoLa;
    private String mDestinoLng;
    public UserDTO user = null;
    /** Holds the chained delays, so that leaving the screen cancels them. */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_splash_productos);

        user = getIntent().getParcelableExtra("user_key");

        // The "" default is replaced only when the extra is present; without it the order goes to
        // MainInPedidoService.
        if (getIntent().hasExtra("ORIGENPEDIDO")) {
            ORIGENPEDIDO = getIntent().getStringExtra("ORIGENPEDIDO");
        }

        icono_sucursal = getIntent().getStringExtra("icono_sucursal");

        mOriginLat = getIntent().getStringExtra("origin_mOriginLat");
        mOriginLng = getIntent().getStringExtra("origin_mOriginLng");
        mDestinoLa = getIntent().getStringExtra("destination_mDestinoLat");
        mDestinoLng = getIntent().getStringExtra("destination_mDestinoLng");
        // The total is not read or changed here, only forwarded under the same key.
        ValorTotalPedido = getIntent().getStringExtra("ValorTotalPedido");

        splashProdutosLayout = findViewById(R.id.splashProdutosLayout);
        ic_circuloop = findViewById(R.id.ic_circuloop);
        imgplay = findViewById(R.id.imgplay);
        textoinff = findViewById(R.id.textoinff);

        // variables para saber datos de la aplicaion ///
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        Color.parseColor(configApp.getString("header-control-color", "")); // Color del encabezado

        // The background is painted during onCreate from the same configApp preference file the
        // start splash writes, so it uses whatever colours that screen last saved.
        onColorSetings(splashProdutosLayout);


        setupActivity();


    }

    public void setupActivity() {
        context = this;
        animateLogo();
    }

    /**
     * First step: after TIME_SPLASH it starts a 1000 ms swing on ic_circuloop and then calls
     * next(), so the later delays are counted from here.
     */
    public void animateLogo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.Swing)
                        .duration(1000)
                        .playOn(ic_circuloop);

                next();
            }
        }, TIME_SPLASH);
    }

    /**
     * Queues the second step on the same handler, and the second step queues the third, each
     * TIME_SPLASH after the one before; finish() after startActivity keeps Back from returning
     * here.
     */
    public void next() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                imgplay.setVisibility(View.VISIBLE);
                textoinff.setText("Pedido confirmado.");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        // Only the exact value "SUCURSAL" leads to MainPedidos; any other value,
                        // including the "" default, leads to MainInPedidoService.
                        if (ORIGENPEDIDO.equals("SUCURSAL")) {
                            intent = new Intent(getApplicationContext(), MainPedidos.class);
                        } else {
                            intent = new Intent(getApplicationContext(), MainInPedidoService.class);
                        }
                        intent.putExtra("user_key", user);
                        // The icon arrives as icono_sucursal but is passed on under the key
                        // url_icono.
                        intent.putExtra("url_icono", icono_sucursal);
                        intent.putExtra("origin_mOriginLat", mOriginLat);
                        intent.putExtra("origin_mOriginLng", mOriginLng);
                        intent.putExtra("destination_mDestinoLat", mDestinoLa);
                        intent.putExtra("destination_mDestinoLng", mDestinoLng);
                        intent.putExtra("origin", mExtraOrigin);
                        intent.putExtra("destino", mExtraDestino);
                        intent.putExtra("ValorTotalPedido", ValorTotalPedido);
                        startActivity(intent);
                        finish();
                    }
                }, TIME_SPLASH);


            }
        }, TIME_SPLASH);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving, or a rotation that rebuilds the screen, drops the pending steps.
        handler.removeCallbacksAndMessages(null);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Builds the same white arc and four-colour gradient as the start splash: the arc's curve
     * bulges to y 550 at x 300 inside a 600 by 400 box scaled to the view. This version starts no
     * fade animation.
     */
    public void onColorSetings(LinearLayout view) {
        //Creando Arc de pantalla ///
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, 400);
        path.quadTo(300, 700, 600, 400);
        path.lineTo(600, 0);
        path.lineTo(0, 0);
        path.close();
        PathShape pathShape = new PathShape(path, 600, 400);
        //fin
        /// forma Arc creada ///
        ShapeDrawable shapeDrawable = new ShapeDrawable(pathShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#ffffff")); // Color del arco


        //gradiente para pantalla ///
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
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
        // The gradient is the second layer, so it is drawn on top of the white arc and covers it
        // wherever its colours are opaque.
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // Establecer el LayerDrawable como el fondo del LinearLayout
        view.setBackground(layerDrawable);
    }
}

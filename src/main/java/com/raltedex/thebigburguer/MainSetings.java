package com.raltedex.thebigburguer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.raltedex.Utilidades.HTTPConexionHelper;

/**
 * Settings screen. It applies the stored gradient background and closes the session through
 * HTTPConexionHelper.
 */
public class MainSetings extends AppCompatActivity {


    Context context = this;
    public HTTPConexionHelper httpConexionHelper = null;
    AppCompatTextView txtCloseSession = null;
    SharedPreferences configApp = null;
    LinearLayout setinglayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setings);
       
        setinglayout = findViewById(R.id.setinglayout);
        // OBTENEMOS LOS COLORES GUARDADOS EN SHARED PREFERENCES
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
    //  AJUSTAMOS LOS COLORES DEL LAYOUT DE AJUSTES
        onColorSetings(setinglayout);
        


        txtCloseSession = findViewById(R.id.txtCloseSession);
        // Created here, once the activity is attached to its context.
        httpConexionHelper = new HTTPConexionHelper(context);


        txtCloseSession.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                httpConexionHelper.cerrarSesion();
            }
        });






    }

    /**
     * Same drawing as MainRegistro.onColorSetings. The curve dips to y = 550 in the 600 x 400 box,
     * past the bottom edge. Change both together to keep the screens matching.
     */
    public void onColorSetings(LinearLayout linearlayout)
    {
        // CREAMOS PATH (RUTA)
        Path path = new Path();
        path.moveTo(0,0);
        path.lineTo(0,400);

        // CREAMOS LA CURVA CON PUNTO DE CONTROL EN X=300 Y=700 HASTA EL PUNTO X=600 Y=400
        path.quadTo(300,700,600,400);

        // MARCAMOS LA LINEA HASTA EL PUNTO X=600 Y=0 (HACIA ARRIBA)
        path.lineTo(600,0);

        // ES LA ESQUINA DEL LAYOUT  0 0
        path.lineTo(0,0);
        path.close();

        // CREAMOS UN OBJETO SHAPE DRAWABLE QUE SERAN SHAPES
        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, 600, 400));


        // INDICAMOS EL COLOR
        shapeDrawable.getPaint().setColor(Color.parseColor("#ffffff"));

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



        // Later layers draw on top, so the gradient covers the white shape except where its colors
        // are translucent.
        Drawable[] layers = { shapeDrawable, gradientDrawable };
        LayerDrawable gradientLayerDrawable = new LayerDrawable(layers);


        linearlayout.setBackground(gradientLayerDrawable);
    }

}

/*
 * Shows the closing screen of a service. It colors the header, the finish button and the
 * background from colors stored in the "configApp" preferences, and fills the order number and
 * total from the launching Intent. The finish button sends tipo "0" and "1" to one of two menus.
 * For the "CONDUCTOR-DOMICILIARIO" idioma it instead posts an updateServiceFin form through
 * conexion. conexion queues a Volley POST: on success a confirmation dialog returns to
 * MainMenuConductor, and on failure it only logs and shows a toast.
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
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltedex.Utilidades.ColaVolley;
import com.raltedex.Utilidades.UserDTO;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class MainFinService extends AppCompatActivity {
    TextView botonFinalizarServicio = null;
    public UserDTO user = null;
    /**
     * Stays empty when the Intent carries no "ordernumber" extra; the value is later sent to the
     * server and shown in the confirmation dialog.
     */
    String ordernumber = "";
    String ValorTotalPedido = "";
    /**
     * Captured at construction so the anonymous response listener can build its AlertDialog with
     * the Activity itself, since a dialog needs an Activity context rather than the application
     * context.
     */
    Context context = this;
    LinearLayout finServiceLayou   =   null;
    LinearLayout panelQRNequi      =   null;
    LinearLayout panelQRDaviplata  =   null;
    TextView numeroOrden           =   null;
   TextView valorservicio        =   null;
    TextView textTitleFinserrvicie =   null;
    /**
     * Parsed once in onCreate and shared by the header background, the title text and the finish
     * button.
     */
    int     APP_COLOR_HEADER = 0;
    SharedPreferences configApp = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fin_service);
        finServiceLayou   =   findViewById(R.id.finServiceLayou);
        botonFinalizarServicio =   findViewById(R.id.botonFinalizarServicio);
       panelQRNequi      =   findViewById(R.id.panelQRNequi);
        panelQRDaviplata  =   findViewById(R.id.panelQRDaviplata);
        numeroOrden       =   findViewById(R.id.numeroOrden);
        valorservicio     =   findViewById(R.id.valorservicio);
        textTitleFinserrvicie =   findViewById(R.id.textTitleFinserrvicie);

        //Colores de la aplicación según los ajustes guardados.
        configApp               =   getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // The stored value must be a color string Color.parseColor accepts, such as "#1E88E5";
        // with the "" default the call throws IllegalArgumentException.
        APP_COLOR_HEADER        =   Color.parseColor( configApp.getString("header-control-color","" ));

        LinearLayout headerLayout        =   findViewById(R.id.headerLayout);
        headerLayout.setBackgroundColor( APP_COLOR_HEADER );
        headerLayout.setVisibility( View.VISIBLE );

        textTitleFinserrvicie.setTextColor( APP_COLOR_HEADER );

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(15);// Seteas el radio de redondeo
        gradientDrawable.setColor(APP_COLOR_HEADER);// Seteas el color de fondo
        // ------------------------------------------------------------------------------------------------------------------------
        botonFinalizarServicio.setBackground( gradientDrawable );

        // Runs after configApp is assigned, because onColorSetings reads the four gradient colors
        // from it.
        onColorSetings( finServiceLayou );

        // Every later branch dereferences user, so the launching Intent must supply a UserDTO
        // under "user_key".
        user = getIntent().getParcelableExtra("user_key");

        if (getIntent().hasExtra("ordernumber")) {
            ordernumber = getIntent().getStringExtra("ordernumber");
            // Read only inside this branch; without the order number neither the order nor the
            // total label is changed.
            ValorTotalPedido = getIntent().getStringExtra("ValorTotalPedido");

            numeroOrden.setText( "Orden N: ["+ordernumber+"]" );
            valorservicio.setText( "$"+ValorTotalPedido );

        }


        // Only the Daviplata panel is switched on here; panelQRNequi is never changed by this
        // code.
        if( user.getIdioma().equals("CONDUCTOR-DOMICILIARIO")  ){
           panelQRDaviplata.setVisibility( View.VISIBLE );
                    }


        // Listener del BOTON FINALIZAR SERVICIO --> ordernumber
        botonFinalizarServicio.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // Checks run in order. Tipo "0" and "1" go straight to a menu without any
                        // request, so the server update runs only when tipo is something else and
                        // idioma is "CONDUCTOR-DOMICILIARIO".
                        if ( user.getTipo().equals("0") ) {
                            Intent revisionPedido = new Intent( getApplicationContext() , MainMenuConductor.class );
                            revisionPedido.putExtra("user_key", user);
                            startActivity( revisionPedido );
                        }else if ( user.getTipo().equals("1")){
                            Intent mainMenu = new Intent( getApplicationContext() , MainMenu.class );
                            mainMenu.putExtra("user_key", user);
                            startActivity( mainMenu );
                        }else if( user.getIdioma().equals("CONDUCTOR-DOMICILIARIO") ){

                            try {
                                // These values form the POST body as given; Hashtable rejects
                                // null, so a null usuario or ordernumber throws
                                // NullPointerException here.
                                Map<String, String> parametros = new Hashtable<>();
                                parametros.put("rest",                  "updateServiceFin"   );
                                parametros.put("RALTEDEX_EMPRESA_NIT_APP","15"                            );
                                parametros.put("idConductor",           user.getUsuario() ); ;
                                parametros.put("ordernumber",           ordernumber        );

                                System.out.println( "PARAMETROS DE POST updateServiceDomiciliariosFin ::: "+parametros );

                                // The return value is ignored; the outcome arrives asynchronously
                                // through the listeners built in conexion.
                                conexion( "updateServiceFin", parametros );
                            } catch ( UnsupportedEncodingException e ) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
        );



    }//END ONCREATE

    /**
     * Builds a form-encoded POST to Constantes.STRING_URL with parametros as the body, adds it to
     * the shared queue from ColaVolley and returns null at once. accion selects what onResponse
     * does with the reply.
     */
    public String conexion(final String accion, final Map<String, String> parametros ) throws UnsupportedEncodingException {

        RequestQueue queue     =   ColaVolley.getCola( getApplicationContext() );
        System.out.println("push --------- : "+Constantes.STRING_URL );
        StringRequest stringRequest = new StringRequest( Request.Method.POST, Constantes.STRING_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                System.out.println("respuestaVolley: ACCION_TRAER_CONDUCTORES ::: "+response);

                // Only "updateServiceFin" has a case, so any other accion just logs the reply. The
                // body is not inspected, and any successful HTTP reply counts as a finished
                // service.
                switch( accion ){
                    case "updateServiceFin":

                        AlertDialog.Builder builder = new AlertDialog.Builder( context );
                        builder.setTitle("Servicio Finalizado")
                                .setMessage( "Se se finalizo el servicio con numero de Orden: ["+ordernumber+"]"  );
                        builder.setPositiveButton( getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Goes to the driver menu regardless of tipo, since only the
                                // domiciliary branch of the button sends this request.
                                Intent revisionPedido = new Intent( getApplicationContext() , MainMenuConductor.class );
                                revisionPedido.putExtra("user_key", user );
                                startActivity( revisionPedido );

                                }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;

                }//END switch

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println( "ESTE ES EL ERROR :::  "+error );

                // networkResponse is null for timeouts and connection failures, so the body is
                // decoded only when the server actually answered.
                if ( error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String body = new String(error.networkResponse.data,"UTF-8");
                        System.out.println( "ESTE ES EL ERROR 2 ::: "+body );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Volley encodes the map from getParams as a URL-encoded body, which matches this
                // Content-Type.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // The caller's map becomes the request body; for the finish button that is the
                // four fields built in onClick.
                return parametros;
            }
        };


        queue.add(stringRequest);
        return null;
    }//----------------FIN CONEXION-------------------------


    /**
     * Stacks a white curved shape and a four-color diagonal gradient, then sets them as the given
     * panel's background.
     */
    public void onColorSetings( LinearLayout panelMenu ){
        // Create the background image

        Path bgPath = new Path();
        bgPath.moveTo(0, 0); // Inicio en la esquina superior izquierda
        bgPath.lineTo(0, 400); // Lado izquierdo
        // Bezier curve (quadTo) para simular la curva semicircular
        bgPath.quadTo(300, 700,  // Punto de control
                600, 400); // Punto final en la esquina inferior derecha
        // With the quadTo above, the bottom edge bows downward. At the curve's midpoint, t=0.5, y
        // = 0.25·400 + 0.5·700 + 0.25·400 = 550, which is below the 400 base height given to
        // PathShape.
        bgPath.lineTo(600, 0); // Lado derecho
        bgPath.lineTo(0, 0); // Cierra el path
        bgPath.close();

        // Dibujar la forma
        ShapeDrawable bgShape = new ShapeDrawable(new PathShape(bgPath, 600, 400));
        // PathShape scales the path from its 600 by 400 reference box to the drawable's bounds, so
        // the curve stretches with the panel; it is filled solid white.
        bgShape.getPaint().setColor(Color.parseColor("#ffffff")); // Color de fondo


        // ------------------FONDO DE PANTALLA --------------------------------------------------------------------------------------------
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType( GradientDrawable.LINEAR_GRADIENT );
        gradientDrawable.setOrientation( GradientDrawable.Orientation.TL_BR );
        gradientDrawable.setGradientCenter(0.1f,1f);
        // All four preference keys must hold parseable colors. The colors are spread in order
        // along the top-left to bottom-right diagonal set above.
        int colors[] = { Color.parseColor( configApp.getString("gradient-control-color1","" ) ),Color.parseColor( configApp.getString("gradient-control-color2","" ) ) ,Color.parseColor( configApp.getString("gradient-control-color3","" ) ),Color.parseColor( configApp.getString("gradient-control-color4","" ) ) };
        gradientDrawable.setColors( colors );//colores del gradiente
        // ------------------------------------------------------------------------------------------------------------------------

        // Crear un fondo de gradiente y la forma con la curva
        Drawable[] layers = new Drawable[] { bgShape ,gradientDrawable};
        // LayerDrawable draws layers in array order, so the gradient is painted over the white
        // shape, and both layers fill the panel's bounds.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Aplicar el fondo al layout
        panelMenu.setBackground(layerDrawable);

    }


}//END CLASS

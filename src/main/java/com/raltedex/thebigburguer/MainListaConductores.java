/*
 * Shows the drivers returned by the server and lets the user assign the current order to one of
 * them. onCreate reads the user and an order JSON array from the launching Intent and takes the
 * order number from the first element. It then posts a getConductores request through conexion,
 * whose response listener chooses what to do from the action string. A getConductores reply goes
 * to inflarConductores, which builds one tappable row per driver. Tapping a row confirms and posts
 * addConductorOnService, and its success dialog opens MainMenuCategorias. The user, context and
 * idOrden fields are shared by all these callbacks.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListaConductores extends AppCompatActivity {

    /**
     * Set in onCreate before any request is sent, so it is ready when inflarConductores runs from
     * the response listener.
     */
    LayoutInflater mInflater;

    /**
     * Parcelable read from the "user_key" extra and forwarded under the same key to every screen
     * this one opens.
     */
    public UserDTO user = null;
    /**
     * Raw JSON array text from the "ObjProducto" extra; only its first element is read.
     */
    String ObjProducto = "";
    TextView nombreSucursal = null;

    /**
     * Row container that inflarConductores empties and refills on each driver list.
     */
    LinearLayout listaConductores = null;
    /**
     * Placeholder that is shown only when the driver array is empty.
     */
    LinearLayout chatsbacios = null;
    /**
     * Activity context used to build the dialogs, which need an activity rather than the
     * application context.
     */
    Context context = this;
    JSONArray objServicio = null;
    /**
     * Stays "" if the order JSON cannot be parsed; it is then shown as [] in dialog messages and
     * sent as an empty ordernumber.
     */
    String idOrden = "";


    LinearLayout setinggs = null;
    LinearLayout home_ = null;

    SharedPreferences configApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lista_conductores);
        // The extra must be present, because user.getPrimerNombre() is called further down without
        // a null check.
        user = getIntent().getParcelableExtra("user_key");
        ObjProducto = getIntent().getStringExtra("ObjProducto");

        configApp = getSharedPreferences("configApp", MODE_PRIVATE);
        // Color.parseColor throws IllegalArgumentException on "" or an unknown name, so
        // "header-control-color" must already hold a value such as "#FF0000", which gives
        // 0xFFFF0000.
        String colorHeader = configApp.getString("header-control-color", "");
        int colorHeaderInt = Color.parseColor(colorHeader);
        findViewById(R.id.headerLayout).setBackgroundColor(colorHeaderInt);
        findViewById(R.id.footerMenu).setBackgroundColor(colorHeaderInt);

        nombreSucursal = findViewById(R.id.nombreSucursal);
        chatsbacios = findViewById(R.id.chatsbacios);
        mInflater = LayoutInflater.from(context);

        nombreSucursal = findViewById(R.id.nombreSucursal);
        listaConductores = findViewById(R.id.listaConductores);

        setinggs = findViewById(R.id.setinggs);
        home_ = findViewById(R.id.home_);

        // The "" + concatenation turns a null first name into the text "null" instead of failing.
        nombreSucursal.setText(""+user.getPrimerNombre());

        try {
            System.out.println("OBJ PEDIDO: ------ " + ObjProducto);
            objServicio = new JSONArray(ObjProducto);
            // An empty array makes get(0) throw JSONException, which is caught below and leaves
            // idOrden as "".
            JSONObject productoJson = new JSONObject(objServicio.get(0).toString());
            idOrden = productoJson.getString("ordernumber");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A Hashtable rejects null keys and values, so every parameter put into it must be
            // non-null.
            Map<String, String> parametrosPOST_ACCION_TRAER_CONDUCTORES = new Hashtable<String, String>();
            parametrosPOST_ACCION_TRAER_CONDUCTORES.put("rest", "getConductores");
            parametrosPOST_ACCION_TRAER_CONDUCTORES.put("RALTEDEX_EMPRESA_NIT_APP", "15");

            System.out.println("PARAMETROS DE POST ACCION_TRAER_CONDUCTORES ::: " + parametrosPOST_ACCION_TRAER_CONDUCTORES);
            // The request is asynchronous, so the list is filled later, when the response listener
            // calls inflarConductores.
            conexion("getConductores", parametrosPOST_ACCION_TRAER_CONDUCTORES);

        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Leaving through the home button first warns that the order stays unassigned; Cancel only
        // closes the dialog.
        home_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Asignar Conductor")
                        .setMessage("Si usas el botón Aceptar, el pedido con numero de orden: ["+idOrden+"] no sera asignado y seguira pendiente.");

                // Si selecciona OK
                dialog.setPositiveButton(context.getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The new screen is started without finishing this one, so this activity
                        // stays on the back stack.
                        Intent ventanaMenuCategorias = new Intent(getApplicationContext(), MainMenuCategorias.class);
                        ventanaMenuCategorias.putExtra("user_key", user);
                        startActivity(ventanaMenuCategorias);
                    }
                });
                // Si selecciona Cancel
                dialog.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
            }
        });

        setinggs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ventanaSetings = new Intent(getApplicationContext(), MainSetings.class);
                ventanaSetings.putExtra("user_key", user);
                startActivity(ventanaSetings);
            }
        });

    }

    /**
     * accion only selects how the response is handled, while paramPOST becomes the form body with
     * the server action under its "rest" key. The method always returns null, and results arrive
     * only through the listeners.
     */
    public String conexion(final String accion, final Map<String, String> paramPOST) throws UnsupportedEncodingException {
        RequestQueue requestQueue = ColaVolley.getCola(getApplicationContext());
        System.out.println("push --------- : " + Constantes.STRING_URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {
                System.out.println("respuestaVolley: ACCION_TRAER_CONDUCTORES ::: " + respuesta);
                // A response for any other action string is logged and otherwise ignored.
                switch (accion) {

                    case "getConductores": {
                        inflarConductores(respuesta);
                        break;
                    }

                    // Any non-error reply counts as success here, because the response text is not
                    // inspected before the confirmation is shown.
                    case "addConductorOnService": {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle("Conductor Asignado")
                                .setMessage("Se asigno el conductor a la orden: ["+idOrden+"]");

                        // Si selecciona OK
                        dialog.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent ventanaMenuCategorias = new Intent(getApplicationContext(), MainMenuCategorias.class);
                                ventanaMenuCategorias.putExtra("user_key", user);
                                startActivity(ventanaMenuCategorias);
                            }
                        });

                        dialog.create().show();
                        break;
                    }

                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ESTE ES EL ERROR :::  " + error);
                        // networkResponse is null when no HTTP response came back, for example on
                        // a timeout, so the body is decoded only when it exists.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                System.out.println("ESTE ES EL ERROR 2 ::: " + responseBody);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // The user sees the same generic message whatever the cause; details go
                        // only to the log.
                        Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The response is parsed as a JSON array in inflarConductores.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paramPOST;
            }
        };

        requestQueue.add(stringRequest);
        return null;
    }

    /**
     * Expects a JSON array of objects that each carry nombre, placa, modelo, countServicios and
     * idConductor. Each object becomes one row whose tap starts the assignment flow.
     */
    public void inflarConductores(String listadoConductores){
        try {
            JSONArray array = new JSONArray(listadoConductores);
            // Clearing first keeps a repeated call from appending a second copy of the rows.
            listaConductores.removeAllViewsInLayout();
            if(array.length()>0){
                chatsbacios.setVisibility(View.GONE);
            } else {
                chatsbacios.setVisibility(View.VISIBLE);
            }

            System.out.println("ESTOS SON LOS RESULTADOS DE array cliente DE SALA CHATS -- ::: "+array);
            View view = null;

            for (int i = 0;i < array.length(); i++) {
                // Declared final so that this row's click listener captures this driver's object.
                final JSONObject obj = new JSONObject(array.get(i).toString());

                // Passing the parent with attachToRoot false lets the row take the container's
                // layout params; it is attached only by addView at the end of the loop.
                view = mInflater.inflate(R.layout.item_conductores, listaConductores, false);
                LinearLayout contenedorSalachats = view.findViewById(R.id.contenedorSalachats);
                TextView textoNombrechat = view.findViewById(R.id.textoNombrechat);
                TextView placasVehiculo = view.findViewById(R.id.placasVehiculo);
                TextView estadoText = view.findViewById(R.id.estadoText);
                LinearLayout sinleeramarillo = view.findViewById(R.id.sinleeramarillo);
                CircleImageView fotoProfesor = view.findViewById(R.id.fotoProfesor);

                textoNombrechat.setText(""+obj.getString("nombre"));
                // Displays the plate and model joined by " - ", for example "ABC123 - 2015".
                placasVehiculo.setText(""+obj.getString("placa")+" - "+obj.getString("modelo"));

                // countServicios arrives as a numeric string, for example "2", which marks the
                // driver as in service with the red panel, while "0" keeps the layout's defaults.
                // The row stays tappable either way, so a busy driver can still be chosen.
                if(Integer.parseInt(obj.getString("countServicios"))>0){
                    estadoText.setText("[En servicio]");
                    sinleeramarillo.setBackgroundResource(R.drawable.panell_redondo_rojo_off);
                }

                contenedorSalachats.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            dialog.setTitle("Asignar Conductor")
                                    .setMessage("Desea asignar el pedido ["+idOrden+"] al conductor "+obj.getString("nombre")+"?");

                            // Si selecciona OK
                            dialog.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {

                                        Map<String, String> parametrosPOST_ORDENAR_PEDIDO = new Hashtable<String, String>();
                                        parametrosPOST_ORDENAR_PEDIDO.put("rest", "addConductorOnService");
                                        parametrosPOST_ORDENAR_PEDIDO.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                                        // getString throws JSONException when idConductor is
                                        // missing, which skips the request and goes to the catch
                                        // below.
                                        parametrosPOST_ORDENAR_PEDIDO.put("idConductor", obj.getString("idConductor"));
                                        parametrosPOST_ORDENAR_PEDIDO.put("ordernumber", idOrden);

                                        System.out.println("PARAMETROS DE POST ACCION_ASIGNAR_CONDUCTORES ::: " + parametrosPOST_ORDENAR_PEDIDO);

                                        // The reply to this call takes the addConductorOnService
                                        // branch of the response listener, which shows the
                                        // confirmation and returns to the menu.
                                        conexion("addConductorOnService", parametrosPOST_ORDENAR_PEDIDO);



                                    } catch(UnsupportedEncodingException | JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Si selecciona Cancel
                            dialog.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            dialog.create().show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Rows are appended in the server's order, so the list order follows the array.
                listaConductores.addView(view);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

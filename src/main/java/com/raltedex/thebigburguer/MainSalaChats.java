/*
 * Conversation list for the signed-in account. onCreate paints the header and footer in the stored
 * header color, reads the UserDTO passed under "user_key", and posts rest=getConversaciones for
 * that user. inflarChats turns the JSON array in the reply into one item_chats row per
 * conversation, or shows the empty-list view when the array is empty. Tapping a row opens MainChat
 * with both parties' ids and tables: the signed-in account is passed as side two with table
 * "publicidad", and the other party as side one with table "core_users".
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MainSalaChats extends AppCompatActivity {

    LayoutInflater mInflater;
    public UserDTO user = null;
    LinearLayout layout_inflate_chats = null,chatsbacios =null;
    /**
     * These start as the signed-in user's id, first name and table. A row click overwrites
     * idusuarioUno and tablaUsuarioUno with the other party's values.
     */
    String idusuarioUno="",nombreusuarioUno="",tablaUsuarioUno="";
    String idusuarioDos="",tablaUsuarioDos="";
    TextView nombreSucursal=null;
    Context context = this;
    SharedPreferences configApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sala_chats);


        // OBTENEMOS LOS COLORES GUARDADOS EN SHARED PREFERENCES
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);

        // Requires the stored header color to be a string that Color.parseColor accepts; otherwise
        // onCreate throws here.
        int headerControlColor = Color.parseColor(configApp.getString("header-control-color",""));


        // ASIGNAMOS EL COLOR AL HEADER
        LinearLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setBackgroundColor(headerControlColor);
        // ASIGNAMOS EL COLOR AL FOOTER
        LinearLayout footerMenu = findViewById(R.id.footerMenu);
        footerMenu.setBackgroundColor(headerControlColor);


        chatsbacios=findViewById(R.id.chatsbacios);

        // TRAEMOS EL OBJETO USER QUE LLEGA EN EL INTENT
        user = getIntent().getParcelableExtra("user_key");

        mInflater = LayoutInflater.from(context);

        nombreSucursal = findViewById(R.id.nombreSucursal);

        layout_inflate_chats = findViewById(R.id.layout_inflate_chats);


        // Requires the launching intent to carry a UserDTO under "user_key"; without it, user is
        // null and this line throws.
        idusuarioUno = user.getUsuario();
        nombreusuarioUno = user.getPrimerNombre();
        tablaUsuarioUno = "publicidad";

        nombreSucursal.setText(""+nombreusuarioUno);

        try {
            Map<String, String> parametrosTrarUsers = new Hashtable<>();
            parametrosTrarUsers.put("rest", "getConversaciones");
            parametrosTrarUsers.put("RALTEDEX_EMPRESA_NIT_APP", "15");
            // The signed-in account is sent as usuario dos with table publicidad, which is the
            // same side it takes when a conversation is opened.
            parametrosTrarUsers.put("idusuarioDos", idusuarioUno);
            parametrosTrarUsers.put("tablaUsuarioDos", tablaUsuarioUno);

            System.out.println("PARAMETROS DE POST TRAER USUARIOS ::: " + parametrosTrarUsers);
            conexion("getConversaciones", parametrosTrarUsers);

        }
         catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /*METODO PARA PETICIONES REST*/
    public String conexion(final String accion, final Map<String, String> jsonParam) throws UnsupportedEncodingException {

        // Queues a POST and returns null right away; the reply arrives in the listeners below, on
        // the main thread.
        RequestQueue queue = ColaVolley.getCola(getApplicationContext());

        System.out.println("push --------- : "+Constantes.STRING_URL);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        System.out.println("respuestaVolley: ACCION_TRAER_CHATS ::: " + response);

                        // Only getConversaciones is handled; for any other accion the reply is
                        // only logged.
                        switch (accion)
                        {
                            case "getConversaciones":
                                inflarChats(response);

                                break;
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        System.out.println("ESTE ES EL ERROR :::  " + error);
                        // When the server replied with a body, it is decoded as UTF-8 and logged
                        // before the toast. A failure with no networkResponse skips this step.
                        if (error.networkResponse != null && error.networkResponse.data!=null) {

                            try {
                                String body;
                                //get response body and parse with appropriate encoding
                                body = new String(error.networkResponse.data,"UTF-8");

                                System.out.println("ESTE ES EL ERROR 2 ::: "+body);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            // Accept asks for JSON, and Content-Type matches the form encoding that Volley applies
            // to getParams.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }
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
     * Expects a JSON array of objects with the keys name, last_name, user, email,
     * cantidadMensajesNoleidos and idusuarioUno. A JSONException from the array or from any row
     * ends the whole method: rows added before it stay, while the failing row and all rows after
     * it are not shown. For example, if the third object lacks email, only the first two rows
     * appear.
     */
    public void inflarChats(String array_items)
    {
        try {
            // A reply that is not an array throws here, before the list is cleared, so the
            // previous rows stay on screen.
            JSONArray array = new JSONArray(array_items);

            // LIMPIAMOS LA LISTA ANTES DE LLENARLA NUEVAMENTE
            layout_inflate_chats.removeAllViewsInLayout();

            // VALIDAMOS QUE LA RESPUESTA DE LA API VENGA CON REGISTROS O NO
            if (array.length() > 0){
                chatsbacios.setVisibility(View.GONE);

            }else {
                chatsbacios.setVisibility(View.VISIBLE);
            }

            System.out.println("ESTOS SON LOS RESULTADOS DE array cliente DE SALA CHATS -- ::: "+array);

            for (int i = 0; i < array.length(); i++) {


                // Re-parses each element from its text into a separate JSONObject; an element that
                // is not an object throws.
                JSONObject obj = new JSONObject(array.get(i).toString());

                //USAMOS EL INFLATER PARA AGREGAR A CADA CHAT DEL ARRAY UN ESPACIO EN FORMA DE RECYCLIEW
                View my_view = mInflater.inflate(R.layout.item_chats, layout_inflate_chats, false);

                LinearLayout
                        contenedorSalachats =  my_view.findViewById(R.id.contenedorSalachats);


                TextView
                        textoNombrechat = my_view.findViewById(R.id.textoNombrechat),
                        nombreTrabajo = my_view.findViewById(R.id.nombreTrabajo),
                        correoCliente =  my_view.findViewById(R.id.correoCliente),
                        numsinleer =  my_view.findViewById(R.id.numsinleer);

                LinearLayout
                        sinleeramarillo =  my_view.findViewById(R.id.sinleeramarillo);

                de.hdodenhof.circleimageview.CircleImageView
                        fotoProfesor =  my_view.findViewById(R.id.fotoProfesor);

                // VALIDAMOS QUE SI EL USUARIO TIENE NOMBRE ENTONCES QUE CARGUE NOMBRES Y APELLIDOS, DE LO CONTRARIO QUE CARGUE EL NUMERO DE TELEFONO
                if (obj.getString("name").length() > 0)
                {
                    // Example: name "Ana", last_name "Ruiz" and user "3100000000" give the title
                    // "Ana Ruiz" and the subtitle "+57 3100000000". With an empty name, the title
                    // is "+57 3100000000" and the subtitle is hidden.
                    textoNombrechat.setText(obj.getString("name")+" "+obj.getString("last_name"));
                    nombreTrabajo.setText("+57 "+obj.getString("user"));
                    nombreTrabajo.setVisibility(View.VISIBLE);
                }
                else {
                    textoNombrechat.setText("+57 "+obj.getString("user"));
                    nombreTrabajo.setVisibility(View.GONE);
                }
                correoCliente.setText(""+obj.getString("email"));


                if (obj.getString("cantidadMensajesNoleidos").equals("0"))
                {
                    // The count is compared as text, so only exactly "0" hides the badge; "00" or
                    // "3" shows it with that text.
                    sinleeramarillo.setVisibility(View.GONE);
                }
                else {
                    numsinleer.setText(""+obj.getString("cantidadMensajesNoleidos"));
                    sinleeramarillo.setVisibility(View.VISIBLE);
                }

                // obj and sinleeramarillo are captured per row, so each click uses its own
                // conversation's data.
                contenedorSalachats.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            // These write the activity fields rather than locals, so after a click
                            // idusuarioUno holds the other party's id until the next click.
                            idusuarioUno=obj.getString("idusuarioUno");
                            tablaUsuarioUno="core_users";

                            idusuarioDos= user.getUsuario();
                            tablaUsuarioDos="publicidad";


                            Intent i = new Intent(getApplicationContext(), MainChat.class);

                            i.putExtra("user_key",user);
                            i.putExtra("idusuarioUno",idusuarioUno);
                            i.putExtra("tablaUsuarioUno",tablaUsuarioUno);
                            i.putExtra("idusuarioDos",idusuarioDos);
                            i.putExtra("tablaUsuarioDos",tablaUsuarioDos);
                            i.putExtra("nombreUser",obj.getString("name"));
                            i.putExtra("apellidoUser",obj.getString("last_name"));
                            i.putExtra("telefonoUser",obj.getString("user"));



                            startActivity(i);

                            // Hides the badge only in this list; a rebuild from a reply that still
                            // reports unread messages shows it again.
                            sinleeramarillo.setVisibility(View.GONE);

                        }

                        catch (JSONException e) { e.printStackTrace(); }
                    }
                });

                // The row was inflated with attachToRoot false so that it is added here, once all
                // its fields are set.
                layout_inflate_chats.addView(my_view);
            }

        } catch (JSONException e) { e.printStackTrace(); }
    }








}

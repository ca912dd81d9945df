/*
 * Shows a branch's home menu, themed with a color from the "configApp" preferences, with tiles for
 * chats, orders and settings that each pass the UserDTO on under "user_key". A CountDownTimer
 * polls a server every five seconds through conexion. conexion posts a form-encoded Volley request
 * and, on reply, shows or hides the unread-chat and pending-order badges from the counts in the
 * JSON. onPause cancels polling, onResume restarts it once it has ticked at least once, and
 * onDestroy stops it. The back button is captured and does nothing while this screen is shown.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuCategorias extends AppCompatActivity {
    public UserDTO user = null;
    TextView nombreSucursal  = null;
    TextView notChatUsuarios = null;
    TextView notPedidosUsuarios = null;
    /**
     * Branch id and first name copied from the user in onCreate; the name fills nombreSucursal.
     */
    String idusuarioUno = "";
    String nombreusuarioUno = "";
    String tablaUsuarioUno = "";

    Context context = this;
    LinearLayout chatUsuarios = null;
    LinearLayout pedidosUsuarios = null;
    LinearLayout setinggs = null;
    /**
     * Polling timer created and started at the end of onCreate; cancelled in onPause and
     * onDestroy.
     */
    CountDownTimer timer_Servicios = null;
    /**
     * Set to 1 by the first tick so that onResume only restarts a timer that has actually run.
     */
    Integer IsStarTimer = 0;
    SharedPreferences configApp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_categorias);
        user = getIntent().getParcelableExtra("user_key");
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // The stored header-control-color must be a string Color.parseColor accepts, such as
        // #RRGGBB; that one color tints both icons and fills the header and footer.
        int color_text =  Color.parseColor( configApp.getString("header-control-color",""));
        ImageView img1 = findViewById(R.id.img1);
        img1.setColorFilter( color_text , android.graphics.PorterDuff.Mode.SRC_IN);
        ImageView img2 = findViewById(R.id.img2);
        img2.setColorFilter( color_text , android.graphics.PorterDuff.Mode.SRC_IN);
        LinearLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setBackgroundColor( color_text );
        LinearLayout footerMenu = findViewById(R.id.footerMenu);
        footerMenu.setBackgroundColor( color_text );
        nombreSucursal  = findViewById(R.id.nombreSucursal);
        notChatUsuarios = findViewById(R.id.notChatUsuarios);
        notPedidosUsuarios = findViewById(R.id.notPedidosUsuarios);
        chatUsuarios = findViewById(R.id.chatUsuarios);
        pedidosUsuarios = findViewById(R.id.pedidosUsuarios);
        setinggs = findViewById(R.id.setinggs);
        // The user must be present in the intent extras; its getUsuario value identifies the
        // branch in every poll below.
        idusuarioUno = user.getUsuario();
        nombreusuarioUno = user.getPrimerNombre();
        tablaUsuarioUno = "publicidad";
        nombreSucursal.setText( ""+  nombreusuarioUno );

        chatUsuarios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainSalaChats.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
        pedidosUsuarios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainPedidos.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
        setinggs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user);
                startActivity(intent);
            }
        });
        // The enabled callback consumes every back press, so back never leaves this menu; other
        // screens are reached only through the tiles.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);




        // Long.MAX_VALUE makes the countdown effectively endless, so onFinish is not reached in
        // practice; onTick fires when started and then every 5000 ms.
        timer_Servicios = new CountDownTimer( Long.MAX_VALUE , 1000 * 5 ) {
            public void onTick(long millisUntilFinished) {
                System.out.println( "timer: " + "------------------------" + " : " + "ACCION_GET_CONVERSACION_CHAT");
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("rest", "getPedidosAndChatsXSucursales");
                    params.put("RALTEDEX_EMPRESA_NIT_APP" , "15");
                    params.put("idSucursal", user.getUsuario());
                    params.put("tablaUsuarioDos", "publicidad");
                    System.out.println( "ESTOS SON LOS PARAMETROS DE POST "+ "ACCION_GET_PEDIDOS_CHAT_X_SUCURSAL " + params + " -- ");
                    // conexion only queues the request and returns at once; the badges update
                    // later in the Volley response listener.
                    conexion( "getPedidosAndChatsXSucursales" , params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                IsStarTimer = 1;
            }

            public void onFinish() {

            }
        }.start();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops polls and badge updates while the screen is not in the foreground.
        if(timer_Servicios!=null){
            timer_Servicios.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // start() restarts the countdown from its full length, so ticks resume right away rather
        // than where they stopped.
        if(IsStarTimer==1){
            timer_Servicios.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( timer_Servicios != null ){
            timer_Servicios.cancel();
        }
    }


    /**
     * Posts params to Constantes.STRING_URL and returns null at once. The reply is handled only in
     * the listeners, which Volley calls on the main thread, and accion selects how it is read.
     */
    public String conexion( final String accion , final Map<String, String> params ) throws UnsupportedEncodingException {
        RequestQueue queue = ColaVolley.getCola(getApplicationContext());
        System.out.println( "push" + " --------- " + ": " + Constantes.STRING_URL + "" );
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
                new Response.Listener<String>()
                {
                    public void onResponse(String respuestaVolley) {
                        System.out.println( "respuestaVolley: "+"ACCION_GET_PEDIDOS_CHAT_X_SUCURSAL"+" ::: " + respuestaVolley );
                        try {
                            // Only the getPedidosAndChatsXSucursales action is handled; a reply to
                            // any other accion passes through unread.
                            switch( accion ) {
                                case "getPedidosAndChatsXSucursales":
                                    JSONObject jResultadoPedidosAndChatsXSucursales = new JSONObject(respuestaVolley);
                                    // The counts arrive as JSON strings and are parsed before
                                    // comparing: a cantidadChats of "3" shows a badge reading 3,
                                    // while "0" hides the badge with GONE so it takes no space.
                                    if( Integer.parseInt( jResultadoPedidosAndChatsXSucursales.getString("cantidadChats") )>0){
                                            notChatUsuarios.setText( jResultadoPedidosAndChatsXSucursales.getString("cantidadChats") );
                                            notChatUsuarios.setVisibility(View.VISIBLE);
                                        } else {
                                            notChatUsuarios.setVisibility(View.GONE);
                                        }
                                        if( Integer.parseInt( jResultadoPedidosAndChatsXSucursales.getString("cantidadPedidos") )>0){
                                            notPedidosUsuarios.setText( jResultadoPedidosAndChatsXSucursales.getString("cantidadPedidos") );
                                            notPedidosUsuarios.setVisibility(View.VISIBLE);
                                        } else {
                                            notPedidosUsuarios.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                        } catch (JSONException e) {
                            // A body that is not JSON or lacks a count key is only logged, and the
                            // badges keep their previous state.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ESTE ES EL ERROR :::  "+error);
                        // Timeouts and connection failures carry no networkResponse, so the body
                        // is decoded only when the server actually answered.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data,"UTF-8");
                                System.out.println("ESTE ES EL ERROR 2 ::: "+body);

                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            }
                        }
                        // Every failed poll shows this toast, so an unreachable server repeats it
                        // about every five seconds.
                        Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params = new HashMap<String, String>();
                // These headers go with the request; getParams below supplies the body, which
                // Volley form-encodes from the caller's map.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return params;
            }
        };
        queue.add(postRequest);
        return null;
    }


}

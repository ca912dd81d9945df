/*
 * Android chat screen between two participants that polls one POST endpoint every five seconds and
 * redraws the whole conversation from the JSON array it returns. onCreate picks one of two modes
 * from the intent extras. If latitude, longitude and idSucursal are present, the signed-in user
 * chats with a branch and can send a preset product text at once. Otherwise the participants come
 * from extras, and a shopping-cart panel with its own back-button handling is set up. Sending, the
 * optional first message and each poll all build a fresh params map and call conexion, whose
 * Volley listener passes the reply to inflarMensajesChat; onDestroy cancels the polling timer.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.raltedex.Utilidades.loadphoto;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the two participant identities, the views of the message list, and in the second mode the
 * cart views, all filled in onCreate before the listeners and timer use them.
 */
public class MainChat extends AppCompatActivity {
    public UserDTO user = null;
    /**
     * Text to send as the first message in branch mode; it is sent only when non-empty.
     */
    String getTextProducto = "";
    String getidSucursal = "";
    String getlatitudePunto = "";
    String getlongitudePunto = "";
    /**
     * The two participants are each an id plus a table name, and every request sends all four so
     * the server can find the same conversation.
     */
    String idusuarioUno = "";
    String tablaUsuarioUno = "";
    String idusuarioDos = "";
    String tablaUsuarioDos = "";
    ImageView btnEnviarMensage = null;
    ImageView addArchivochat = null;
    EditText cajaMensajeEnviar = null;

    /**
     * Rebuilt as a new Hashtable before every request rather than cleared, so a request still
     * queued keeps its own map. Hashtable rejects null values, so every extra put into it must be
     * present.
     */
    Map<String, String> params = new Hashtable<String, String>();
    LinearLayout contenedorMensajes = null;
    RelativeLayout contenidoProgressBar = null;
    LayoutInflater mInflater;
    loadphoto utilidades;
    Context context = this;
    /**
     * Marks which side the local user is on. It is sent to the server and compared with each row's
     * "quienenvia" to choose the bubble side.
     */
    String quienEnvia = "";

    String nombreUser = "";
    String apellidoUser = "";
    String telefonoUser = "";

    String nombre_punto = "";
    String Descripcion = "";
    TextView nombreSucursal = null;
    CountDownTimer timer_Mensajes = null;
    ScrollView scrollView = null;
    SharedPreferences configApp = null;
    LinearLayout relativeCrearPedido = null;

    //        SHOPPING CART
    LinearLayout clientesInflater =null;
    LinearLayout carroInflater =null;
    LinearLayout linerarProductos =null;
    LinearLayout linerarCarrito =null;
    TextView indicadorCantidadProductos =null;
    ImageView carrito =null;
    TextView valortotalpedido = null;
    TextView continueservice = null;
    RelativeLayout relativeContolesCarritoCompas = null;
    RelativeLayout relativeAddPedidoOnChat = null;

    RadioButton efectivo = null ;
    RadioButton nequi= null ;
    RadioButton daviplata = null ;
    RadioButton addDireccion = null ;
    RadioButton miUbicacion = null ;

    EditText direccionDestino = null;
    TextView textadddireccion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);

        // Must be non-null in branch mode, where its user id becomes participant one; in the other
        // mode it is handed to the cart.
        user = getIntent().getParcelableExtra("user_key");

        utilidades = new loadphoto(context);

        mInflater = LayoutInflater.from(context);
        contenedorMensajes = findViewById(R.id.contenedorMensajes);
        contenidoProgressBar = findViewById(R.id.contenidoProgressBar);

        btnEnviarMensage = findViewById(R.id.btnEnviarMensage);
        addArchivochat = findViewById(R.id.addArchivochat);
        cajaMensajeEnviar = findViewById(R.id.cajaMensajeEnviar);
        nombreSucursal = findViewById(R.id.nombreSucursal);
        scrollView = findViewById(R.id.scroll_view);
        relativeCrearPedido = findViewById(R.id.relativeCrearPedido);
        relativeAddPedidoOnChat = findViewById(R.id.relativeAddPedidoOnChat);

        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);

        // The "header-control-color" preference must already hold a string that Color.parseColor
        // accepts, or this throws and the screen never opens.
        int headerColorTextHeder = Color.parseColor(configApp.getString("header-control-color",""));

        btnEnviarMensage.setColorFilter(headerColorTextHeder, PorterDuff.Mode.SRC_IN);
        LinearLayout colorHeaderLayout = findViewById(R.id.headerLayout);
        colorHeaderLayout.setBackgroundColor(headerColorTextHeder);

        // Mode switch: all three extras must be present for branch mode; otherwise the participant
        // extras are read instead.
        if (getIntent().hasExtra("latitudePunto") && getIntent().hasExtra("longitudePunto")
                && getIntent().hasExtra("idSucursal") ) {
            getTextProducto = getIntent().getStringExtra("editProducto");
            getidSucursal = getIntent().getStringExtra("idSucursal");
            getlatitudePunto = getIntent().getStringExtra("latitudePunto");
            getlongitudePunto = getIntent().getStringExtra("longitudePunto");
            nombre_punto = getIntent().getStringExtra("nombre_punto");
            Descripcion = getIntent().getStringExtra("Descripcion");

            //Características que definen al que envia y al que recibe
            quienEnvia = "core_users";
            idusuarioUno = user.getUsuario();
            tablaUsuarioUno = "core_users";
            idusuarioDos = getidSucursal;
            tablaUsuarioDos = "publicidad";

            nombreSucursal.setText(""+nombre_punto);
            relativeAddPedidoOnChat.setVisibility(View.GONE);

            // Requires the "editProducto" extra in this mode, since its length is read directly.
            if (getTextProducto.length()>0){
                try {
                    params = new Hashtable<String, String>();
                    params.put("rest", "addMensajeChat");
                    params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                    params.put("idusuarioUno", idusuarioUno);
                    params.put("tablaUsuarioUno", tablaUsuarioUno);
                    params.put("idusuarioDos", idusuarioDos);
                    params.put("tablaUsuarioDos", tablaUsuarioDos);
                    params.put("quienEnvia", quienEnvia);
                    params.put("mensaje", getTextProducto);

                    System.out.println("ESTOS SON LOS PARAMETROS DE POST " + params);

                    // The first message is sent right away; its reply is drawn like any poll
                    // result.
                    conexion("addMensajeChat", params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }else{
            //Características que definen al que envia y al que recibe
            quienEnvia = getIntent().getStringExtra("tablaUsuarioDos");
            idusuarioUno = getIntent().getStringExtra("idusuarioUno");
            tablaUsuarioUno = getIntent().getStringExtra("tablaUsuarioUno");
            idusuarioDos = getIntent().getStringExtra("idusuarioDos");
            tablaUsuarioDos = getIntent().getStringExtra("tablaUsuarioDos");

            nombreUser = getIntent().getStringExtra("nombreUser");
            apellidoUser = getIntent().getStringExtra("apellidoUser");
            telefonoUser = getIntent().getStringExtra("telefonoUser");

            String nombreCompleto = "";
            // Falls back to the phone number with a +57 prefix when the first name is empty. Then
            // nombreCompleto stays empty for the cart; nombreUser must not be null.
            if (nombreUser.length()>0){
                nombreSucursal.setText(nombreUser+" "+apellidoUser);
                nombreCompleto = nombreUser+" "+apellidoUser;
            }else{
                nombreSucursal.setText("+57 "+telefonoUser);
            }

            // Primero vamos a extraer los objetos actuales.
            mInflater = LayoutInflater.from(context);
            // Cart views are only looked up in this mode, so in branch mode they stay null and
            // nothing here may touch them.
            clientesInflater = findViewById(R.id.clientesInflater);
            indicadorCantidadProductos = findViewById(R.id.indicadorCantidadProductos);
            carrito = findViewById(R.id.carrito);
            carroInflater = findViewById(R.id.carroInflater);
            valortotalpedido = findViewById(R.id.valortotalpedido);
            continueservice = findViewById(R.id.continueservice);

            linerarProductos = findViewById(R.id.linerarProductos);
            linerarCarrito = findViewById(R.id.linerarCarrito);
            relativeContolesCarritoCompas = findViewById(R.id.relativeContolesCarritoCompas);
            relativeContolesCarritoCompas = findViewById(R.id.relativeContolesCarritoCompas);

            //SELECCIONAR PAGO
            efectivo = findViewById(R.id.efectivo);
            nequi = findViewById(R.id.nequi);
            daviplata = findViewById(R.id.daviplata);
            addDireccion = findViewById(R.id.addDireccion);
            miUbicacion = findViewById(R.id.miUbicacion);
            direccionDestino = findViewById(R.id.direccionDestino);
            textadddireccion = findViewById(R.id.textadddireccion);

            // The cart gets the views, participant one's id, the contact name and phone, and the
            // payment and address controls; loadCarrControls then wires them.
            shoppingCartClass shoppingCartClass = new shoppingCartClass(context, user, mInflater,
                    clientesInflater, indicadorCantidadProductos,carrito,
                    carroInflater, valortotalpedido, continueservice,
                    linerarProductos, linerarCarrito,
                    idusuarioUno, nombreCompleto, telefonoUser, efectivo, nequi,
                    daviplata, addDireccion, miUbicacion,
                    direccionDestino, textadddireccion
            );

            shoppingCartClass.loadCarrControls();

            relativeAddPedidoOnChat.setVisibility(View.VISIBLE);
            // Opening the order button only reveals the cart controls; the back callback below
            // hides them again.
            relativeCrearPedido.setOnClickListener(view -> {
                relativeContolesCarritoCompas.setVisibility(View.VISIBLE);
            });

            //Crea un OnBackPressedCallback personalizado
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (linerarCarrito.getVisibility()==View.VISIBLE){
                        linerarCarrito.setVisibility(View.GONE);
                        linerarProductos.setVisibility(View.VISIBLE);
                    }else if (linerarProductos.getVisibility()==View.VISIBLE && relativeContolesCarritoCompas.getVisibility()==View.VISIBLE){
                        relativeContolesCarritoCompas.setVisibility(View.GONE);
                    }else{
                        finish();
                    }
                }
            };
            // Agrega el callback al despachador de eventos de retroceso
            getOnBackPressedDispatcher().addCallback(this, callback);


        }

        //Enviar el mensaje escrito
        btnEnviarMensage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only an empty box is rejected; text of spaces alone is still sent.
                    if (cajaMensajeEnviar.getText().length()>0){
                        params = new Hashtable<String, String>();
                        params.put("rest", "addMensajeChat");
                        params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                        params.put("idusuarioUno", idusuarioUno);
                        params.put("tablaUsuarioUno", tablaUsuarioUno);
                        params.put("idusuarioDos", idusuarioDos);
                        params.put("tablaUsuarioDos", tablaUsuarioDos);
                        params.put("quienEnvia", quienEnvia);
                        params.put("mensaje", cajaMensajeEnviar.getText().toString());

                        System.out.println("ESTOS SON LOS PARAMETROS DE POST "+params);

                        // The box is cleared only in the success listener, so a failed send keeps
                        // the typed text.
                        conexion("addMensajeChat", params);
                    }else{
                        Toast.makeText(getApplicationContext(), "Escribe un mensaje.", Toast.LENGTH_LONG).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // The scroll is posted so that it runs after any pending layout, when getBottom reflects
        // the current messages.
        cajaMensajeEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, contenedorMensajes.getBottom());
                    }
                });
            }
        });

        //Disparar dialogo para adjuntar imagenes
        addArchivochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Disparar el dialogo para tomar fotografias
                utilidades.dialogoEleccionFoto();
            }
        });

        //Timer que consulta la conversación cada 5 segundos
        timer_Mensajes = new CountDownTimer(Long.MAX_VALUE, 5 * 1000) {
            @Override
            public void onTick(long l) {
                System.out.println("timer: ------------------------ : " + "ACCION_GET_CONVERSACION_CHAT");
                try {
                    params = new Hashtable<String, String>();
                    params.put("rest", "getConversacion");
                    params.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                    params.put("idusuarioUno", idusuarioUno);
                    params.put("tablaUsuarioUno", tablaUsuarioUno);
                    params.put("idusuarioDos", idusuarioDos);
                    params.put("tablaUsuarioDos", tablaUsuarioDos);
                    params.put("quienEnvia", quienEnvia);

                    System.out.println("ESTOS SON LOS PARAMETROS DE POST "+params+" -- "+getTextProducto);

                    conexion("getConversacion", params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFinish() {
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this cancel, ticks would keep firing requests and redrawing views after the
        // activity is gone.
        if (timer_Mensajes != null) {
            timer_Mensajes.cancel();
        }
    }

    //Envía la solicitud POST al servicio de chat
    public String conexion(String accion, Map<String, String> params) throws UnsupportedEncodingException {
        RequestQueue queue = ColaVolley.getCola(getApplicationContext());

        System.out.println("push --------- : "+Constantes.STRING_URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuestaVolley) {
                System.out.println("respuestaVolley: ACCION_ENVIO_CONVERSACION_CHAT ::: "+respuestaVolley);
                // Both actions render the reply the same way, so the server reply to
                // addMensajeChat must also be the conversation array; any other accion value is
                // ignored.
                switch (accion){
                    case "getConversacion":
                        inflarMensajesChat(respuestaVolley);
                        break;
                    case "addMensajeChat":
                        cajaMensajeEnviar.setText("");
                        inflarMensajesChat(respuestaVolley);
                        break;

                }

           }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("ESTE ES EL ERROR :::  "+error);
                String data = "";
                // networkResponse is null for failures with no HTTP reply, such as no connection.
                // A body, when present, is only decoded for the log, and the user always sees the
                // same short toast.
                if(error.networkResponse != null && error.networkResponse.data!=null) {
                    try {
                        data = new String(error.networkResponse.data,"UTF-8");
                        System.out.println("ESTE ES EL ERROR 2 ::: "+data);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {

                Map<String,String> parametros =new HashMap<String, String>();
                parametros.put("Content-Type","application/x-www-form-urlencoded");
                parametros.put("Accept", "application/json");

                return parametros;

            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return params;

            }

        };
        queue.add(stringRequest);
        return null;
    }

    /**
     * Rebuilds every bubble from a JSON array of objects with "quienenvia" and "mensaje". Rows
     * whose sender matches quienEnvia go right and the rest go left; for example, in branch mode a
     * row from "publicidad" is drawn on the left.
     */
    public void inflarMensajesChat(String respuestaVolley){
        try {
            JSONArray array = new JSONArray(respuestaVolley);
            System.out.println("ESTOS SON LOS RESULTADOS DE array cliente ::: "+array);
            // Runs only after the reply parsed as an array, so a non-array reply leaves the old
            // messages on screen. A bad row later in the loop leaves the list partly rebuilt.
            contenedorMensajes.removeAllViewsInLayout();

            for (int i=0; i<array.length(); i++){
                int itemLayout = 0;
                if (quienEnvia.equals(array.getJSONObject(i).getString("quienenvia"))){
                    itemLayout = R.layout.item_globo_chat_right;
                }else{
                    itemLayout = R.layout.item_globo_chat_left;
                }
                //inflar el Linear correspondiente
                View view = mInflater.inflate(itemLayout, contenedorMensajes, false);

                if (itemLayout == R.layout.item_globo_chat_right){
                    // The loading overlay is hidden as soon as one message is drawn; an empty
                    // array leaves it showing.
                    contenidoProgressBar.setVisibility(View.GONE);
                    LinearLayout contenedorMesageRight = view.findViewById(R.id.contenedorMesageRight);
                    LinearLayout menssBoxRight = view.findViewById(R.id.menssBox);
                    TextView textChatRight = view.findViewById(R.id.textChatGRight);
                    TextView textAdjuntoRight = view.findViewById(R.id.textAdjunto);
                    ImageView imagenAddRight = view.findViewById(R.id.imagenAddRight);
                    ImageView tipoAdjuntoRight = view.findViewById(R.id.tipoAdjunto);
                    LinearLayout linearAdjuntoRight = view.findViewById(R.id.linearAdjunto);
                    ProgressBar progressBarDownloadRight = view.findViewById(R.id.progressBarDownloadRight);

                    // The empty-string prefix makes the text a String for setText. Of the views
                    // looked up here, only the text view is filled.
                    textChatRight.setText(""+array.getJSONObject(i).getString("mensaje"));

                }else  if (itemLayout == R.layout.item_globo_chat_left){
                    contenidoProgressBar.setVisibility(View.GONE);
                    LinearLayout contenedorMesageLeft = view.findViewById(R.id.contenedorMesageLeft);
                    LinearLayout menssBoxLeft = view.findViewById(R.id.menssBoxLeft);
                    TextView textChatLeft = view.findViewById(R.id.textChatGleft);
                    ImageView imagenAddLeft = view.findViewById(R.id.imagenAddLeft);
                    ImageView tipoAdjuntoLeft = view.findViewById(R.id.tipoAdjuntoLeft);
                    LinearLayout linearAdjuntoLeft = view.findViewById(R.id.linearAdjuntoLeft);
                    TextView textAdjuntoLeft = view.findViewById(R.id.textAdjuntoLeft);
                    ProgressBar progressBarDownloadLeft = view.findViewById(R.id.progressBarDownloadLeft);

                    // Filled the same way as the right bubble, but from the left layout's own view
                    // ids.
                    textChatLeft.setText(""+array.getJSONObject(i).getString("mensaje"));

                }
                //Agregar al contenedor de mensajes
                contenedorMensajes.addView(view);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSON error. Posting it waits for the new children's layout, so the
        // view lands on the newest message.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, contenedorMensajes.getBottom());
            }
        });

    }

}

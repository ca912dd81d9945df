/*
 * Builds a product catalogue and a shopping cart on views supplied by the caller, and places an
 * order with the server. loadCarrControls posts a getProductos request through conexion. The
 * Volley reply goes to inflar_Productos, which saves the raw JSON in back_REST and draws one row
 * per product; each row's plus and minus buttons keep carritoString, the unit count and the badge
 * in step. Tapping the cart icon calls carro, which matches carritoString against the saved JSON
 * to draw grouped cart rows and the total, then wires the payment, address and order buttons. The
 * order button posts addPedido and opens MainSplashProductos without waiting for the reply.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltedex.Utilidades.ColaVolley;
import com.bumptech.glide.Glide;
import com.raltedex.Utilidades.HTTPConexionHelper;
import com.raltedex.Utilidades.UserDTO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shoppingCartClass
{

    private String mParam1;
    private String mParam2;
    /**
     * Raw JSON array text of the last getProductos reply. inflar_Productos writes it and carro
     * reads it. It stays empty until that reply arrives.
     */
    String back_REST = "";
    LayoutInflater mInflater = null;
    LinearLayout clientesInflater = null;
    LinearLayout carroInflater = null;
    public UserDTO user = null;
    TextView masproductoDetalle = null, menosproductoDetalle = null, indicadorCantidadProductos = null ;
    EditText cantidadproductoDestalle = null ;
    /**
     * Holds one "idproducto-index:" token per unit in the cart, where index is the product's
     * position in the reply array. Plus appends a token, minus removes the first matching one,
     * carro splits the string, and addPedido sends it.
     */
    String carritoString = "" ;
    RelativeLayout detalleProducto = null;
    /**
     * Count of units across all products. It drives the badge and is sent as cantidadProductos;
     * the minus handler keeps it at zero or above.
     */
    Integer cantidadTotalCarrito = 0;
    /**
     * tipoPago stays empty until a payment radio button is clicked in the cart view.
     */
    String coordenadas = "", tipoPago = "";
    HTTPConexionHelper httpConexionHelper = new HTTPConexionHelper(this.context);
    /**
     * Parallel lists that receive one entry per plus click, appended in the same order, so index k
     * in each list describes the same unit.
     */
    ArrayList<String>  id_producto =  new ArrayList<String>();
    ArrayList<String>  imagen_producto =  new ArrayList<String>();
    ArrayList<String>  nombre_producto =  new ArrayList<String>();
    ArrayList<String>  descripcion_producto =  new ArrayList<String>();
    ArrayList<String>  valor_producto =  new ArrayList<String>();
    String getidSucursal = "", getlatitudePunto = "", getlongitudePunto = "", getlatitudeUsuario = "", getlongitudeUsuario = "";

    Context context;
    TextView valortotalpedido = null , continueservice = null;
    public RelativeLayout carritoPopup = null ;
    /**
     * Quantity and value views of the first cart row of the product carro is grouping. Later
     * tokens with the same id update this row instead of adding another.
     */
    EditText text_Cantiad_Ant = null;
    TextView text_Valor_Ant = null , notPedidosUsuarios = null;
    /**
     * valorproducto holds the unit price of the product being grouped in carro. ValorTotalPedido
     * keeps the last cart total for the order request and the next screen.
     */
    Integer valorproducto = 0 , ValorTotalPedido = 0 ;
    int APP_COLOR_HEADER = 0;
    RadioButton efectivo = null , nequi = null, daviplata = null;
    SharedPreferences configApp = null;
    ImageView ic_buyCarrito = null;
    CountDownTimer timer_Pedidos = null;
    Integer IsStarTimer = 0;
    EditText direccionDestino = null;
    RadioButton addDireccion = null, miUbicacion = null;
    TextView textadddireccion = null;
    ImageView carrito = null;
    LinearLayout linerarProductos = null ;
    LinearLayout linerarCarrito = null ;

    String idUsuarioCompra = "" , nombreUsuarioCompra = "" , telefonoUsuarioCompra = "";

    /**
     * Only stores the references. No request is made and no listener is set until loadCarrControls
     * or carro runs.
     */
    public shoppingCartClass( Context context, UserDTO user, LayoutInflater mInflater, LinearLayout clientesInflater, TextView indicadorCantidadProductos, ImageView carrito, LinearLayout carroInflater,  TextView valortotalpedido,  TextView continueservice,  LinearLayout linerarProductos,  LinearLayout linerarCarrito,   String idUsuarioCompra,   String nombreUsuarioCompra,   String telefonoUsuarioCompra, RadioButton efectivo, RadioButton nequi, RadioButton daviplata, RadioButton addDireccion, RadioButton miUbicacion, EditText direccionDestino, TextView textadddireccion) {

        this.context = context;
        this.user = user;
        this.mInflater = mInflater;
        this.clientesInflater = clientesInflater;
        this.indicadorCantidadProductos = indicadorCantidadProductos;
        this.carrito = carrito;

        this.carroInflater = carroInflater;
        this.valortotalpedido = valortotalpedido;
        this.continueservice = continueservice;
        this.linerarProductos = linerarProductos;
        this.linerarCarrito = linerarCarrito;

        this.idUsuarioCompra = idUsuarioCompra;
        this.nombreUsuarioCompra = nombreUsuarioCompra;
        this.telefonoUsuarioCompra = telefonoUsuarioCompra;

        this.efectivo = efectivo;
        this.nequi = nequi;
        this.daviplata = daviplata;
        this.addDireccion = addDireccion;
        this.miUbicacion = miUbicacion;
        this.direccionDestino = direccionDestino;
        this.textadddireccion = textadddireccion;

    }

    /**
     * Starts the product load and arms the cart icon. The request is asynchronous, so the icon can
     * be tapped before inflar_Productos has filled back_REST.
     */
    public void loadCarrControls(  ) {


        try {
            Map<String, String> parametrosPost = new Hashtable<String, String>();

            parametrosPost.put("rest", "getProductos");
            parametrosPost.put("RALTEDEX_EMPRESA_NIT_APP", "15");

            System.out.println("PARAMETROS DE POST TRAER USUARIOS ::: " + parametrosPost);

            conexion("getProductos", parametrosPost);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        carrito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // carritoString is read at click time, so the cart shows every unit added up to
                // the tap.
                carro(back_REST, carritoString) ;
            }
        });


    }


    /* INFLAR LAYOUT PRODUCTOS */
    public void inflar_Productos(String respuesta) {
        // Saved before parsing so that carro can rebuild the cart from the same array later.
        back_REST = respuesta ;

        try {
            final JSONArray respuestaJSONS = new JSONArray(respuesta);

            // Clearing first makes a second reply replace the list instead of adding to it.
            clientesInflater.removeAllViewsInLayout();

            for (int i = 0; i < respuestaJSONS.length(); i++) {
                View vi = mInflater.inflate(R.layout.item_productos, clientesInflater, false);

                // Copy of i captured by the listeners below, so each row's buttons refer to their
                // own product.
                int indice = i;
                LinearLayout contenedorTrabajoActivo = vi.findViewById(R.id.contenedorTrabajoActivo);

                final ImageView imagenProducto = vi.findViewById(R.id.imagenProducto);
                final TextView nombreTrabajo = vi.findViewById(R.id.nombreTrabajo);
                final TextView fechaTrabajo = vi.findViewById(R.id.fechatrabajo);
                final TextView celulartrabajo = vi.findViewById(R.id.celular);
                final TextView costotrabajo = vi.findViewById(R.id.costotrabajo);
                final TextView mas_producto = vi.findViewById(R.id.masproducto);
                final TextView menos_producto = vi.findViewById(R.id.menosproducto);
                final EditText cantidadproducto = vi.findViewById(R.id.cantidadproducto);
                final TextView textoresenacalificado = vi.findViewById(R.id.textoresenacalificado);

                nombreTrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("nombreProducto"));
                fechaTrabajo.setText("$" + respuestaJSONS.getJSONObject(i).getString("valorbase"));
                celulartrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("fecha"));
                costotrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("estado"));
                textoresenacalificado.setText("" + respuestaJSONS.getJSONObject(i).getString("descripcion"));

                /* CARGANDO IMAGEN */
                String imgUrl = Constantes.STRING_URL_IMG_PRODUCTOS + respuestaJSONS.getJSONObject(i).getString("imagenProducto");
                Glide.with(context).load(imgUrl).into(imagenProducto);



                mas_producto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expects the per-row quantity field to hold integer text, since
                        // Integer.parseInt throws NumberFormatException on anything else. The row
                        // count is local to this row, while cantidadTotalCarrito is shared by all
                        // rows.
                        Integer cantProducto =  Integer.parseInt(cantidadproducto.getText().toString()) ;
                        cantProducto++ ;
                        cantidadproducto.setText("" +  cantProducto);

                        indicadorCantidadProductos.setVisibility(View.VISIBLE);
                        cantidadTotalCarrito++ ;
                        indicadorCantidadProductos.setText(""+cantidadTotalCarrito);

                        /* DATOS DE PRODUCTOS */
                        try {

                            // Token example: a product with idproducto "7" at position 0 adds
                            // "7-0:", and two clicks give "7-0:7-0:".
                            carritoString+= respuestaJSONS.getJSONObject(indice).getString("idproducto")+"-"+indice+":" ;
                            id_producto.add( respuestaJSONS.getJSONObject(indice).getString("idproducto") );
                            imagen_producto.add( respuestaJSONS.getJSONObject(indice).getString("imagenProducto") );
                            nombre_producto.add( respuestaJSONS.getJSONObject(indice).getString("nombreProducto") );
                            descripcion_producto.add( respuestaJSONS.getJSONObject(indice).getString("descripcion") );
                            valor_producto.add( respuestaJSONS.getJSONObject(indice).getString("valorbase") );

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }





                    }
                });

                menos_producto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: if the field shows 2, it now shows 1, the first "7-0:" is
                        // removed and the total drops by one. At 0 the result of -1 is clamped to
                        // 0, and neither the string nor the total changes.
                        Integer cantProducto  = (Integer.parseInt( cantidadproducto.getText().toString()) -1) ;

                        if (cantProducto<0){
                            cantProducto = 0 ;
                        }else{
                                try {
                                    // replaceFirst treats the token as a regular expression. "-"
                                    // and ":" are literal outside brackets, so one unit's token is
                                    // dropped.
                                    carritoString =  carritoString.replaceFirst(respuestaJSONS.getJSONObject(indice).getString("idproducto")+"-"+indice+":", "") ;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                cantidadTotalCarrito-- ;


                        }

                        cantidadproducto.setText("" +  cantProducto);

                        // Hides the badge once no units remain and pins the total at zero.
                        if (cantidadTotalCarrito<=0){
                            indicadorCantidadProductos.setVisibility(View.GONE);
                            cantidadTotalCarrito = 0 ;
                        }

                        indicadorCantidadProductos.setText(""+cantidadTotalCarrito);



                    }
                });


                clientesInflater.addView(vi);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /* CARGAR ITEMS EN EL CARRO */
    public void carro( String respuest, String carritoActual ) {

        // Splits the field, not the carritoActual parameter, which is only printed. Trailing empty
        // strings are dropped, so "7-0:7-0:9-2:" gives three tokens. An empty cart gives one empty
        // token, which matches no product unless an id is empty.
        String[] carrito = carritoString.split(":") ;

        for (int i = 0; i < carrito.length ; i++) {
            System.out.println("CONTENIDO CARRITO::: -- "+carrito[i]);
        }

        System.out.println("rest back ::: "+carritoActual);



        try {
            // If back_REST is still empty because the product reply has not arrived, this throws
            // JSONException. It is caught below, and the cart view, the total and the buttons are
            // left untouched.
            final JSONArray respuestaJSON = new JSONArray(respuest);

            carroInflater.removeAllViewsInLayout();



            text_Cantiad_Ant = null;
            text_Valor_Ant = null;
            valorproducto = 0 ;
            String ProductoAnt = "" ;
            Integer ValorTotalCarrito = 0 ;



            // The outer loop runs over products and the inner loop over tokens. Cart rows
            // therefore follow the order of the reply array, not the order of the clicks.
            for (int i = 0; i < respuestaJSON.length(); i++) {
                // Reset for each product, so inside the inner loop ProductoAnt is either empty or
                // the current id.
                text_Cantiad_Ant = null;
                text_Valor_Ant = null;
                valorproducto = 0 ;
                ProductoAnt = "" ;

                for (int j = 0; j < carrito.length ; j++) {

                    final String valoresCarrito[] = carrito[j].split("-") ;

                    // Only the id part of the token is compared; the index part is not read.
                    if( valoresCarrito[0].equals( respuestaJSON.getJSONObject(i).getString("idproducto")) ){

                        // A row is inflated for every matching token but is added to the layout
                        // only when it starts a product.
                        View vi = mInflater.inflate(R.layout.item_productos_carrito, carroInflater, false);

                        LinearLayout contenedorTrabajoActivo = vi.findViewById(R.id.contenedorTrabajoActivo);

                        final ImageView imagenProducto = vi.findViewById(R.id.imagenProducto);
                        final TextView nombreTrabajo = vi.findViewById(R.id.nombreTrabajo);
                        final TextView Valor = vi.findViewById(R.id.fechatrabajo);
                        final TextView celulartrabajo = vi.findViewById(R.id.celular);
                        final TextView costotrabajo = vi.findViewById(R.id.costotrabajo);
                        final TextView mas_producto = vi.findViewById(R.id.masproducto);
                        final TextView menos_producto = vi.findViewById(R.id.menosproducto);
                        final EditText cantidadproducto = vi.findViewById(R.id.cantidadproducto);
                        final TextView textoresenacalificado = vi.findViewById(R.id.textoresenacalificado);



                        // First token for this product: show a new row with quantity 1 and
                        // remember its quantity and value views.
                        if (ProductoAnt.equals("")){
                            ProductoAnt = respuestaJSON.getJSONObject(i).getString("idproducto") ;
                            text_Cantiad_Ant =  vi.findViewById(R.id.cantidadproducto) ;
                            text_Valor_Ant =  vi.findViewById(R.id.fechatrabajo) ;

                            nombreTrabajo.setText("" + respuestaJSON.getJSONObject(i).getString("nombreProducto"));
                            Valor.setText("" + respuestaJSON.getJSONObject(i).getString("valorbase"));
                            costotrabajo.setText("" + respuestaJSON.getJSONObject(i).getString("estado"));
                            textoresenacalificado.setText("" + respuestaJSON.getJSONObject(i).getString("descripcion"));

                            cantidadproducto.setText("" + 1);

                            valorproducto = Integer.parseInt( respuestaJSON.getJSONObject(i).getString("valorbase") ) ;



                            /* CARGANDO IMAGEN */
                            String imgUrl = Constantes.STRING_URL_IMG_PRODUCTOS + respuestaJSON.getJSONObject(i).getString("imagenProducto");
                            Glide.with(context).load(imgUrl).into(imagenProducto);

                            carroInflater.addView(vi);

                        }else{

                            // Later tokens for the same product increment the remembered row.
                            // Example: with valorbase 5000 and two tokens, the row shows quantity
                            // 2 and value 10000.
                            if ( ProductoAnt.equals( respuestaJSON.getJSONObject(i).getString("idproducto") ) ){

                                // obetemos lo que hay en el editextCantidad Producto
                                Integer cantAcumulada =  Integer.parseInt(text_Cantiad_Ant.getText().toString()) + 1 ;

                                // sumamos el valor de la cantiadad acumulada para obtener el valor
                                final int valorAcumulado = valorproducto * cantAcumulada ;

                                // enviamos al texarear cantiadd la cantidad acumulada
                                text_Cantiad_Ant.setText(""+cantAcumulada);
                                // enviamos al texareaValor el precio acumulado
                                text_Valor_Ant.setText(""+valorAcumulado);

                            }else{
                                ProductoAnt = respuestaJSON.getJSONObject(i).getString("idproducto") ;

                                nombreTrabajo.setText("" + respuestaJSON.getJSONObject(i).getString("nombreProducto"));
                                Valor.setText("" + respuestaJSON.getJSONObject(i).getString("valorbase"));
                                costotrabajo.setText("" + respuestaJSON.getJSONObject(i).getString("estado"));
                                textoresenacalificado.setText("" + respuestaJSON.getJSONObject(i).getString("descripcion"));

                                cantidadproducto.setText("" + 1);

                                valorproducto = Integer.parseInt(respuestaJSON.getJSONObject(i).getString("valorbase"));



                                /* CARGANDO IMAGEN */
                                String imgUrl = Constantes.STRING_URL_IMG_PRODUCTOS + respuestaJSON.getJSONObject(i).getString("imagenProducto");
                                Glide.with(context).load(imgUrl).into(imagenProducto);

                                carroInflater.addView(vi);
                            }

                        }

                        // Adds one unit price per matching token. Example: "7-0:7-0:9-2:" with
                        // prices 5000 and 3000 gives 5000+5000+3000 = 13000.
                        ValorTotalCarrito = ValorTotalCarrito +  Integer.parseInt( respuestaJSON.getJSONObject(i).getString("valorbase") );


                    }
                }
            }



        // With the example above this shows "$13000". The same number is kept for the order
        // request.
        valortotalpedido.setText("$"+ValorTotalCarrito);
        ValorTotalPedido = ValorTotalCarrito ;
        // Swaps the catalogue for the cart view.
        linerarProductos.setVisibility(View.GONE);
        linerarCarrito.setVisibility(View.VISIBLE);

        // setOnClickListener replaces any earlier listener, so calling carro again does not stack
        // handlers. Each payment button unchecks the other two and records its name in tipoPago.
        efectivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nequi.setChecked(false);
                daviplata.setChecked(false);
                tipoPago = "Efectivo";
            }
        });

        nequi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectivo.setChecked(false);
                daviplata.setChecked(false);
                tipoPago = "Nequi";
            }
        });

        daviplata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectivo.setChecked(false);
                nequi.setChecked(false);
                tipoPago = "Daviplata";
            }
        });

        // Typing an address shows the free-text field and unchecks the location option. The
        // location option hides the field and shows textadddireccion instead.
        addDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                direccionDestino.setVisibility(View.VISIBLE);
                miUbicacion.setChecked(false);
                textadddireccion.setVisibility(View.GONE);
            }
        });

        miUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                direccionDestino.setVisibility(View.GONE);
                textadddireccion.setVisibility(View.VISIBLE);
                addDireccion.setChecked(false);
            }
        });

        // Sends the order and then moves to the next screen, using the cart string, unit count and
        // total as they stand at click time.
        continueservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // Hashtable rejects null values with NullPointerException, so every value put
                    // here must be non-null, including the buyer fields and user.getUsuario().
                    // Fields with no data get empty strings.
                    Map<String, String> parametrosPost = new Hashtable<String, String>();

                    parametrosPost.put("rest", "addPedido");
                    parametrosPost.put("idCliente", idUsuarioCompra);
                    parametrosPost.put("cliente", nombreUsuarioCompra);
                    parametrosPost.put("correo", "");
                    parametrosPost.put("documento", "");
                    // Sends the address text even when the location option hid the field.
                    parametrosPost.put("direccion", direccionDestino.getText()+"");
                    parametrosPost.put("telefono", telefonoUsuarioCompra);
                    parametrosPost.put("cantidadProductos", cantidadTotalCarrito.toString());
                    // The same token string is sent as both tiporamo and descripcion.
                    parametrosPost.put("tiporamo", carritoString);
                    parametrosPost.put("descripcion", carritoString);
                    parametrosPost.put("ValorTotalPedido", String.valueOf(ValorTotalPedido));
                    parametrosPost.put("tipoPago", tipoPago );
                    parametrosPost.put("idSucursal", user.getUsuario());
                    parametrosPost.put("coordenadas", coordenadas);
                    parametrosPost.put("coordenadasUsuario", "");
                    parametrosPost.put("RALTEDEX_EMPRESA_NIT_APP", "15");

                    System.out.println("PARAMETROS DE POST CREAR PEDIDO ::: " + parametrosPost);

                    // conexion only queues the request, so the activity below starts at once and
                    // does not depend on the addPedido reply.
                    conexion("addPedido", parametrosPost);

                    Intent intent = new Intent(context, MainSplashProductos.class);
                    // putExtra with user compiles only if UserDTO is Serializable or Parcelable.
                    // The coordinate extras carry whatever the get* fields hold, which start as
                    // empty strings.
                    intent.putExtra("user_key", user);
                    intent.putExtra("ORIGENPEDIDO", "SUCURSAL");
                    intent.putExtra("origin_mOriginLat", getlatitudePunto);
                    intent.putExtra("origin_mOriginLng", getlongitudePunto);
                    intent.putExtra("destination_mDestinoLat", getlatitudeUsuario);
                    intent.putExtra("destination_mDestinoLng", getlongitudeUsuario);

                    System.out.println("lalatituuuu ::: " + getlatitudePunto + "," + getlongitudePunto + " --- " + getlatitudeUsuario + "," + getlongitudeUsuario);
                    // The total is passed as text, the same form used in the request.
                    intent.putExtra("ValorTotalPedido", String.valueOf(ValorTotalPedido));

                    context.startActivity(intent);



                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }





            }
        });


        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Queues one form POST to Constantes.STRING_URL and routes the reply by accion. It always
     * returns null, because the result arrives later in the listeners. It declares
     * UnsupportedEncodingException, so callers wrap it in try/catch.
     */
    public String conexion(final String accion, final Map<String, String> parametrosPost) throws UnsupportedEncodingException {

        /* INICIO WEBSERVICES */


        RequestQueue queue = ColaVolley.getCola(this.context);

        System.out.println("push --------- : " + Constantes.STRING_URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("respuestaVolley: ACCION_TRAER_PRODUCTOS ::: " + response);

                // getProductos passes the raw text to inflar_Productos, and addPedido reads the
                // insert field. Any other accion does nothing with the reply.
                switch (accion) {

                    case "getProductos":
                        inflar_Productos(response);
                        break;


                    case "addPedido":

                        try {
                            // A reply that is not a JSON object, or lacks "insert", throws
                            // JSONException here; it is caught and printed.
                            JSONObject respuestaJSON = new JSONObject(response);
                            System.out.println("REST INICIAR ACCION_addPedido ::::: "+respuestaJSON.getString("insert"));

                            if (respuestaJSON.getString("insert").equals("1")){

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;

                    default:



                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("ESTE ES EL ERROR :::  "+error);


                // The body is read only when the server answered. On a timeout or with no
                // connection networkResponse is null, so only the toast appears.
                if (error.networkResponse != null && error.networkResponse.data != null) {

                    try {
                        String body = new String(error.networkResponse.data, "UTF-8");
                        System.out.println("ESTE ES EL ERROR 2 ::: "+body);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                Toast.makeText( context, "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show(); }
        })  {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map as it is; Volley form-encodes it into the request body.
                return parametrosPost;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Built anew on each call, asking for form-encoded input and a JSON answer.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Accept", "application/json");

                return params;
            }

        };

        // Sending happens on Volley's worker threads, and both listeners run later, after this
        // method has returned.
        queue.add(stringRequest);



        return null;
    }



}

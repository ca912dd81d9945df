/*
 * Shows one branch's product catalog, lets the user build a cart and turn it into an order, and
 * polls the server for the user's in-progress orders. onCreate reads the branch and user data from
 * the launching Intent, wires every view and listener, tints the header from saved preferences and
 * requests the product list. The raw product JSON arrives in inflar_Productos, which builds one
 * row per product and starts the polling timer; plus and minus taps build the shared carritoString
 * and the cantidadTotalCarrito counter. carro later re-reads that same JSON together with
 * carritoString to build the cart popup, total it and send addPedido. The polling replies go
 * through conexion, which shows or hides the pending-order badge, and that badge in turn blocks a
 * new order.
 */
package com.raltedex.thebigburguer;

import com.raltedex.Utilidades.Constantes;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

public class MainProductos extends AppCompatActivity {
    LayoutInflater mInflater = null;
    LinearLayout clientesInflater = null;
    LinearLayout carroInflater = null;
    LinearLayout pedidosXUsuarios = null;

    Context context = MainProductos.this;
    public UserDTO user = null;
    TextView textView14 = null;
    TextView textView15 = null;
    TextView masproductoDetalle = null;
    TextView menosproductoDetalle = null;
    TextView valorcarrerasin = null;
    TextView indicadorCantidadProductos = null;
    ImageView buscarProducto = null;
    EditText cantidadproductoDestalle = null;
    EditText editBuscarProducto = null;
    ImageView img_detalle_pro = null;
    ImageView carrito = null;
    /**
     * Cart contents as one "idproducto-rowIndex:" entry per unit added from a list row, e.g.
     * tapping plus twice on row 3 holding product 12 gives "12-3:12-3:"; minus removes one
     * matching entry, and carro splits it back on ":".
     */
    String carritoString = "";
    LinearLayout setinggs= null;
    LinearLayout home_= null;
    RelativeLayout detalleProducto = null;
    /**
     * Number shown on the cart badge; both the list-row buttons and the detail-panel buttons
     * change it, but only the list-row buttons also edit carritoString.
     */
    Integer cantidadTotalCarrito = 0;
    /**
     * Branch position as "lat,lng"; it stays null when the activity is opened without branch
     * extras, and the order button checks for that null before building a request.
     */
    String coordenadas = null;
    /**
     * Empty until one of the three payment radios is tapped, and sent unchanged with addPedido.
     */
    String tipoPago ="";
    String lat_long_ ="";
    HTTPConexionHelper httpConexionHelper = new HTTPConexionHelper(context);
    /**
     * These five lists grow in step: each list-row plus tap appends one value to every one of them
     * for the same product.
     */
    ArrayList<String> id_producto = new ArrayList<String>();
    ArrayList<String> imagen_producto = new ArrayList<String>();
    ArrayList<String> nombre_producto = new ArrayList<String>();
    ArrayList<String> descripcion_producto = new ArrayList<String>();
    ArrayList<String> valor_producto = new ArrayList<String>();
    /**
     * Raw product JSON from the last inflar_Productos call, kept so carro can parse the catalog
     * again without another request; it is empty until the reply arrives.
     */
    String back_REST = "";
    String getidSucursal = "";
    String getlatitudePunto = "";
    String getlongitudePunto = "";
    String getlatitudeUsuario = "";
    String getlongitudeUsuario = "";
    String nombre_punto = "";
    String Descripcion = "";
    TextView valortotalpedido = null;
    TextView continueservice = null;
    TextView nombreSucursal = null;
    public RelativeLayout carritoPopup = null;
    /**
     * Quantity and price views of the cart row most recently created in carro, so later cart
     * entries for the same product update that row instead of adding another.
     */
    EditText text_Cantiad_Ant =null;
    TextView text_Valor_Ant =null;
    TextView notPedidosUsuarios = null;
    /**
     * Unit price of the product whose cart row carro is currently filling, used to compute that
     * row's price as price times quantity.
     */
    Integer valorproducto = 0;
    /**
     * Total from the last carro run; sent with addPedido and passed on to the next screen.
     */
    Integer ValorTotalPedido = 0;

    /**
     * Set to "core_users" when branch extras are present and to "publicidad" otherwise.
     */
    String tabla_usuario_pedido = "";
    /**
     * Header color read from preferences in onCreate and reused for every rounded button
     * background and the cart icon tint.
     */
    int APP_COLOR_HEADER = 0;
    RadioButton efectivo = null;
    RadioButton nequi = null;
    RadioButton daviplata = null;
    SharedPreferences configApp = null;
    ImageView ic_buyCarrito = null;

    CountDownTimer timer_Pedidos=null;
    /**
     * Becomes 1 after the polling timer's first tick; onResume restarts the timer only then, so
     * resuming before the products have loaded does not start polling early.
     */
    Integer IsStarTimer = 0;

    RadioButton addDireccion = null;
    RadioButton miUbicacion = null;
    EditText direccionDestino = null;
    TextView textadddireccion = null;
    private String mParam1;
    private String mParam2;
    String icono_sucursal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_productos);

        //Obtenemos el usuario de base
        this.user = getIntent().getParcelableExtra("user_key"); //Obtenemos el objeto pasado en el Intent con la clave user_key
        // Branch mode needs all three of these extras; the remaining extras are read without
        // checks, and a missing one becomes the text "null" when concatenated below.
        if(getIntent().hasExtra("latitudePunto") && getIntent().hasExtra("longitudePunto") && getIntent().hasExtra("idSucursal")){

            this.getidSucursal = getIntent().getStringExtra("idSucursal");
            this.icono_sucursal = getIntent().getStringExtra("icono_sucursal");
            this.getlatitudePunto = getIntent().getStringExtra("latitudePunto");
            this.getlongitudePunto = getIntent().getStringExtra("longitudePunto");
            this.getlatitudeUsuario = getIntent().getStringExtra("latitudeUsuario");
            this.getlongitudeUsuario = getIntent().getStringExtra("longitudeUsuario");
            this.nombre_punto = getIntent().getStringExtra("nombre");
            this.Descripcion = getIntent().getStringExtra("Descripcion");
            // Both strings are "lat,lng" joined by a comma, e.g. "4.60" and "-74.08" give
            // "4.60,-74.08".
            this.coordenadas = getlatitudePunto+","+getlongitudePunto;
            this.lat_long_ = getlatitudeUsuario+","+getlongitudeUsuario;
            tabla_usuario_pedido = "core_users";
            System.out.println("coordenadas::: -------  "+coordenadas);
            // Back first closes the cart popup if it is open; otherwise, when the badge is
            // visible, meaning the cart has items, it asks before finishing, and an empty cart
            // finishes directly. The views it uses are assigned further down in onCreate, which
            // works because a back press can only come after onCreate returns.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    if(carritoPopup.getVisibility()==View.VISIBLE){
                        carritoPopup.setVisibility(View.GONE);
                    }else {
                        if(indicadorCantidadProductos.getVisibility()==View.VISIBLE){
                            AlertDialog.Builder dialBuilder = new AlertDialog.Builder(context);
                            dialBuilder.setTitle("Vaciar carrito?")
                                    .setMessage("Si usas el botón Aceptar, los productos que agregaste a tu carrito de compras se eliminaran.");
                            dialBuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                            dialBuilder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            AlertDialog dialog = dialBuilder.create();
                            dialog.show();
                        }else{
                            finish();
                        }
                    }
                }
            };
            // Registering with this activity ties the callback to its lifecycle, so it stops
            // receiving presses once the activity is destroyed.
            getOnBackPressedDispatcher().addCallback(this, callback);

            // The home button is wired only in branch mode.
            home_ = findViewById(R.id.home_);

            // Same confirmation as back, but it opens MainCategorias with the user instead of
            // finishing, so this activity stays on the back stack.
            home_.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(indicadorCantidadProductos.getVisibility()==View.VISIBLE){
                        AlertDialog.Builder dialBuilder = new AlertDialog.Builder(context);
                        dialBuilder.setTitle("Vaciar carrito?")
                                .setMessage("Si usas el botón Aceptar, los productos que agregaste a tu carrito de compras se eliminaran.");
                        dialBuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent callMainHome = new Intent(getApplicationContext(), MainCategorias.class);
                                        callMainHome.putExtra("user_key", user);
                                        startActivity(callMainHome);
                                    }
                                });
                        dialBuilder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        AlertDialog dialog = dialBuilder.create();
                        dialog.show();
                    }else {
                        Intent callMainHome = new Intent(getApplicationContext(), MainCategorias.class);
                        callMainHome.putExtra("user_key", user);
                        startActivity(callMainHome);
                    }
                }
            });
        }else{
            // Without branch extras the callback is still enabled, so it consumes every back
            // press: it closes an open cart popup and otherwise does nothing.
            tabla_usuario_pedido = "publicidad";
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    if(carritoPopup.getVisibility()==View.VISIBLE){
                        carritoPopup.setVisibility(View.GONE);
                    }
                }
            };
            getOnBackPressedDispatcher().addCallback(this, callback);
        }

        // The inflater is used for the product rows and the cart rows; both containers are cleared
        // and refilled on every rebuild.
        mInflater = LayoutInflater.from(context);
        clientesInflater = findViewById(R.id.clientesInflater);

        notPedidosUsuarios = findViewById(R.id.notPedidosUsuarios);
        pedidosXUsuarios = findViewById(R.id.pedidosXUsuarios);

        carroInflater = findViewById(R.id.carroInflater);
        continueservice = findViewById(R.id.continueservice);
        carrito = findViewById(R.id.carrito);
        textView14 = findViewById(R.id.textView14);
        textView15 = findViewById(R.id.textView15);
        valorcarrerasin = findViewById(R.id.valorcarrerasin);
        img_detalle_pro = findViewById(R.id.img_detalle_pro);
        detalleProducto = findViewById(R.id.detalleProducto);
        masproductoDetalle = findViewById(R.id.masproductoDetalle);
        menosproductoDetalle = findViewById(R.id.menosproductoDetalle);
        indicadorCantidadProductos = findViewById(R.id.indicadorCantidadProductos);
        cantidadproductoDestalle = findViewById(R.id.cantidadproductoDestalle);
        valortotalpedido = findViewById(R.id.valortotalpedido);
        carritoPopup = findViewById(R.id.carritoPopup);
        buscarProducto = findViewById(R.id.buscarProducto);
        editBuscarProducto = findViewById(R.id.editBuscarProducto);
        setinggs = findViewById(R.id.setinggs);
        nombreSucursal = findViewById(R.id.nombreSucursal);
        efectivo = findViewById(R.id.efectivo);
        nequi = findViewById(R.id.nequi);
        daviplata = findViewById(R.id.daviplata);
        ic_buyCarrito = findViewById(R.id.ic_buyCarrito);
        direccionDestino = findViewById(R.id.direccionDestino);
        addDireccion = findViewById(R.id.addDireccion);
        miUbicacion = findViewById(R.id.miUbicacion);

        textadddireccion = findViewById(R.id.textadddireccion);

        //Leemos la configuracion guardada de la app
        configApp =  this.getSharedPreferences("configApp", Context.MODE_PRIVATE);

        // The preference must hold a color string that Color.parseColor accepts, such as
        // "#RRGGBB"; the empty default makes parseColor throw IllegalArgumentException and
        // onCreate fails.
        String color = configApp.getString("header-control-color","");
        APP_COLOR_HEADER= Color.parseColor(color);
        LinearLayout linearLayout = findViewById(R.id.headerLayout);
        linearLayout.setBackgroundColor(APP_COLOR_HEADER);//Seteamos el color de fondo en este caso para el layout
        LinearLayout footerPrincipal = findViewById(R.id.footerMenu);
        footerPrincipal.setBackgroundColor(APP_COLOR_HEADER);
        // A rounded rectangle filled with the header color is the background of the search button.
        GradientDrawable gradientDrawable = new GradientDrawable();//Decoramos el fondo del background de nuestro content central
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(15); //Le seteamos el border-radius a cada una de las esquinas
        gradientDrawable.setColor(APP_COLOR_HEADER);
        buscarProducto.setBackground(gradientDrawable);

        // In the no-branch case nombre_punto is still empty, so the branch title is blank.
        nombreSucursal.setText(""+nombre_punto);
        try {
            //Consultamos los productos
            Map<String,String> parametrosPOST = new Hashtable<>();
            parametrosPOST.put("rest","getProductos");
            parametrosPOST.put("RALTEDEX_EMPRESA_NIT_APP", "15");
            System.out.println("PARAMETROS DE POST TRAER USUARIOS ::: "+parametrosPOST);
            // Nothing here waits for the reply. Rows are built in inflar_Productos, and the timer
            // starts there.
            httpConexionHelper.conexion("getProductos",parametrosPOST);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Searching opens the chat screen with the typed text plus the branch identity and
        // position, then clears the field so a return to this screen starts empty.
        buscarProducto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Abrimos el chat y le pasamos el producto buscado y los datos de la sucursal
                Intent intent = new Intent(getApplicationContext(), MainChat.class);
                intent.putExtra("user_key", user); //Le pasamos el objeto
                intent.putExtra("editProducto", editBuscarProducto.getText().toString());
                intent.putExtra("idSucursal", getidSucursal);
                intent.putExtra("latitudePunto", getlatitudePunto);
                intent.putExtra("longitudePunto", getlongitudePunto);
                intent.putExtra("nombre_punto", nombre_punto);
                intent.putExtra("Descripcion", Descripcion);
                startActivity(intent);
                editBuscarProducto.setText("");
            }
        });

        // The user's order history screen opens from the same view that holds the pending-order
        // badge.
        pedidosXUsuarios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Abrimos el historial de pedidos del usuario
                Intent intent = new Intent(getApplicationContext(), MainHistorialPedidosUsuarios.class);
                intent.putExtra("user_key", user); //Le pasamos el objeto
                startActivity(intent);
            }
        });

        setinggs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Abrimos la configuracion
                Intent intent = new Intent(getApplicationContext(), MainSetings.class);
                intent.putExtra("user_key", user); //Le pasamos el objeto
                startActivity(intent);
            }
        });

        // Opens the cart popup from the stored product JSON; carro reads the carritoString field
        // itself, so the argument passed here is only printed.
        carrito.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                carro(back_REST,carritoString);
            }
        });

        // The three payment radios are kept mutually exclusive by hand: each tap unchecks the
        // other two and records its payment name in tipoPago.
        efectivo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                nequi.setChecked(false);
                daviplata.setChecked(false);
                tipoPago = "Efectivo";
            }
        });
        nequi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                efectivo.setChecked(false);
                daviplata.setChecked(false);
                tipoPago = "Nequi";
            }
        });
        daviplata.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                efectivo.setChecked(false);
                nequi.setChecked(false);
                tipoPago = "Daviplata";
            }
        });
        // Choosing a typed address shows the address field and hides the hint text; choosing the
        // current location does the reverse.
        addDireccion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                direccionDestino.setVisibility(View.VISIBLE);
                miUbicacion.setChecked(false);
                textadddireccion.setVisibility(View.GONE);
            }
        });
        miUbicacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                direccionDestino.setVisibility(View.GONE);
                textadddireccion.setVisibility(View.VISIBLE);
                addDireccion.setChecked(false);

            }
        });

        //Timer que consulta cada 5 segundos la cantidad de pedidos del usuario
        timer_Pedidos = new CountDownTimer(Long.MAX_VALUE, 5000) {
            // The total length of Long.MAX_VALUE makes the countdown effectively endless, so it
            // acts as a poll every 5 seconds until cancelled. It is started in inflar_Productos,
            // not in onCreate.
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("timer: ------------------------ : ACCION_GET_CONVERSACION_CHAT");
                try {
                    Map<String,String> copyBodyPost = new HashMap<>(); //parametros POST
                    // Each tick sends the user id, the saved push token, the user's "lat,lng" and
                    // the app version with the count request.
                    copyBodyPost.put("rest","getCountPedidosUsuario");
                    copyBodyPost.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                    copyBodyPost.put("idUsuario", user.getUsuario());
                    copyBodyPost.put("push_token",configApp.getString("push_token",""));
                    copyBodyPost.put("coordenadas",lat_long_);
                    copyBodyPost.put("operiativeVersionApp", Constantes.APP_VERCION);
                    System.out.println("ESTOS SON LOS PARAMETROS DE POST ACCION_GET_CONTADOR_PEDIDOS_X_USUARIOS "+copyBodyPost+" -- ");
                    // Routed through this class's own conexion, not the helper, so the reply
                    // reaches its getCountPedidosUsuario case and updates the badge.
                    MainProductos.this.conexion("getCountPedidosUsuario",copyBodyPost);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                IsStarTimer = 1;
            }
            @Override
            public void onFinish() {
            }
        };

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the activity is not in the foreground; onDestroy cancels it again
        // because the timer would otherwise keep posting requests.
        if(timer_Pedidos!=null) {
            timer_Pedidos.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the timer begins a fresh countdown and schedules new ticks from the start.
        if(IsStarTimer==1){
            timer_Pedidos.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer_Pedidos!=null){
            timer_Pedidos.cancel();
        }
    }
    //Recibe la respuesta JSON de productos y llena la lista
    public void inflar_Productos(String respuesta){
        // Stored before parsing so carro can use it later, even if parsing below fails partway.
        back_REST = respuesta;
        try {
            // The reply must be a JSON array of objects, each with idproducto, nombreProducto,
            // valorbase, fecha, estado, descripcion and imagenProducto; a missing key throws
            // JSONException, which ends the loop and leaves only the rows finished before it.
            JSONArray respuestaJSONS = new JSONArray(respuesta);
            // Old rows are removed first so a repeated call does not list products twice.
            clientesInflater.removeAllViewsInLayout();
            for (int i = 0; i < respuestaJSONS.length(); i++) {
                // Inflated without attaching so the row's fields and listeners are set up before
                // it is added at the end of the iteration.
                final View item = mInflater.inflate(R.layout.item_productos, clientesInflater, false);
                final LinearLayout contenedorTrabajoActivo = item.findViewById(R.id.contenedorTrabajoActivo);
                final ImageView imagenProducto = item.findViewById(R.id.imagenProducto);
                final TextView nombreTrabajo = item.findViewById(R.id.nombreTrabajo);
                final TextView fechatrabajo = item.findViewById(R.id.fechatrabajo);
                final TextView celular = item.findViewById(R.id.celular);
                final TextView costotrabajo = item.findViewById(R.id.costotrabajo);
                final TextView masproducto = item.findViewById(R.id.masproducto);
                final TextView menosproducto = item.findViewById(R.id.menosproducto);
                final EditText cantidadproducto = item.findViewById(R.id.cantidadproducto);
                final TextView textoresenacalificado = item.findViewById(R.id.textoresenacalificado);

                //conseguir los datos dentro del array
                nombreTrabajo.setText(""+respuestaJSONS.getJSONObject(i).getString("nombreProducto"));
                // The fechatrabajo view shows the base price prefixed with "$", and the celular
                // view shows the fecha field.
                fechatrabajo.setText("$"+respuestaJSONS.getJSONObject(i).getString("valorbase"));
                celular.setText(""+respuestaJSONS.getJSONObject(i).getString("fecha"));
                costotrabajo.setText(""+respuestaJSONS.getJSONObject(i).getString("estado"));
                textoresenacalificado.setText(""+respuestaJSONS.getJSONObject(i).getString("descripcion"));

                final String imagen = respuestaJSONS.getJSONObject(i).getString("imagenProducto");
                //Cargamos la imagen del producto desde su Url
                String url = Constantes.STRING_URL_IMG_PRODUCTOS+""+imagen;
                Glide.with(getApplicationContext()).load(url).into(imagenProducto);

                GradientDrawable gradientDrawable = new GradientDrawable();//Decoramos el fondo del background de nuestro content central
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(25); //Le seteamos el border-radius a cada una de las esquinas
                gradientDrawable.setColor(APP_COLOR_HEADER);

                // LightingColorFilter multiplies the cart icon's colors by the header color; it is
                // reapplied with the same value for every row.
                LightingColorFilter lblue =new LightingColorFilter(APP_COLOR_HEADER,1);
                ic_buyCarrito.setColorFilter(lblue);

                masproducto.setBackground(gradientDrawable);
                // The row index is captured for the click handlers and is part of each cart entry,
                // so entries from different rows stay distinct even for the same product id.
                final int finalI = i;
                masproducto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Parses the row's current quantity text; a non-numeric value typed into
                        // the field throws NumberFormatException inside the click.
                        Integer valorCantidad = Integer.parseInt(cantidadproducto.getText().toString())+1;
                        cantidadproducto.setText(""+valorCantidad);
                        indicadorCantidadProductos.setVisibility(View.VISIBLE);
                        cantidadTotalCarrito = cantidadTotalCarrito +1;
                        indicadorCantidadProductos.setText(""+cantidadTotalCarrito);
                        try {
                            // Appends one unit to the cart, e.g. product "12" on row 3 adds
                            // "12-3:"; the lookups re-read the same JSON object captured by this
                            // listener.
                            carritoString = carritoString+respuestaJSONS.getJSONObject(finalI).getString("idproducto")+"-"+finalI+":";
                            id_producto.add(respuestaJSONS.getJSONObject(finalI).getString("idproducto"));
                            imagen_producto.add(respuestaJSONS.getJSONObject(finalI).getString("imagenProducto"));
                            nombre_producto.add(respuestaJSONS.getJSONObject(finalI).getString("nombreProducto"));
                            descripcion_producto.add(respuestaJSONS.getJSONObject(finalI).getString("descripcion"));
                            valor_producto.add(respuestaJSONS.getJSONObject(finalI).getString("valorbase"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                     }
                });
                menosproducto.setBackground(gradientDrawable);
                menosproducto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Integer valorCantidad = Integer.parseInt(cantidadproducto.getText().toString())-1;
                        // At a row quantity of zero nothing is removed and the total is not
                        // decremented; otherwise one matching entry is removed from carritoString
                        // and the total drops by one.
                        if(valorCantidad<0){
                            valorCantidad = 0;
                        }else{
                        //borrar indice carrito
                            try {
                                // replaceFirst removes only the first occurrence, e.g.
                                // "12-3:12-3:" becomes "12-3:", so each minus undoes exactly one
                                // plus from this row.
                                carritoString = carritoString.replaceFirst(respuestaJSONS.getJSONObject(finalI).getString("idproducto")+"-"+finalI+":","");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            cantidadTotalCarrito = cantidadTotalCarrito-1;
                        }
                        cantidadproducto.setText(""+valorCantidad);
                        // The badge hides and the total is clamped to zero once nothing is
                        // counted.
                        if(cantidadTotalCarrito<=0){
                            indicadorCantidadProductos.setVisibility(View.GONE);
                            cantidadTotalCarrito = 0;
                        }
                        indicadorCantidadProductos.setText(""+cantidadTotalCarrito);
                     }
                });
                //Boton para sumar cantidad en el detalle del producto
                masproductoDetalle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Integer valorCantidad = Integer.parseInt(cantidadproductoDestalle.getText().toString())+1;
                        cantidadproductoDestalle.setText(""+valorCantidad);
                        indicadorCantidadProductos.setVisibility(View.VISIBLE);
                        cantidadTotalCarrito = cantidadTotalCarrito +1;
                        indicadorCantidadProductos.setText(""+cantidadTotalCarrito);
                     }
                });
                //Boton para restar cantidad en el detalle del producto
                menosproductoDetalle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Integer valorCantidad = Integer.parseInt(cantidadproductoDestalle.getText().toString())-1;
                        // Reaching zero in the detail field resets the whole badge total to zero,
                        // whatever the list rows hold; e.g. with a total of 5 and a detail
                        // quantity of 1, one tap makes the total 0.
                        if(valorCantidad<=0){
                            valorCantidad = 0;
                            indicadorCantidadProductos.setVisibility(View.GONE);
                            cantidadTotalCarrito = 0;
                        }else{
                            cantidadTotalCarrito = cantidadTotalCarrito-1;
                        }
                        indicadorCantidadProductos.setText(""+cantidadTotalCarrito);
                        cantidadproductoDestalle.setText(""+valorCantidad);
                     }
                });

                clientesInflater.addView(item);
            }
            // Tapping anywhere on the product detail panel hides it.
            detalleProducto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    detalleProducto.setVisibility(View.GONE);
                 }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed, and restarts the countdown each time inflar_Productos
        // runs.
        timer_Pedidos.start();

    }
    public void carro(String backRest,String carritoString) {
        // Each element is one cart entry "id-index"; split drops the trailing empty piece, and an
        // empty cart yields one empty string, which matches no product id, so the popup opens with
        // no rows and a total of $0.
        String[] carrito = this.carritoString.split(":");
        for (int i = 0; i < carrito.length; ++i){
            System.out.println("CONTENIDO CARRITO::: -- "+carrito[i]);
        }
        System.out.println("rest back ::: "+carritoString);
        try {
            // If the products have not arrived yet back_REST is empty, the JSONArray constructor
            // throws, and the popup is not shown.
            JSONArray respuestaJSONS = new JSONArray(backRest);
            // The cart container is cleared and the running values reset so every opening rebuilds
            // the cart from carritoString.
            carroInflater.removeAllViewsInLayout();
            valorproducto = 0;
            text_Cantiad_Ant =null;
            text_Valor_Ant = null;
            Integer valorTotalCarrito = 0;
            String id_productoInd = "";
            // The outer loop over the catalog and the inner loop over cart entries group rows by
            // product in catalog order, not in the order items were added; each matching entry is
            // one unit.
            for (int i = 0; i < respuestaJSONS.length(); i++) {//repetir por cada producto en la estructura de datos
                valorproducto = 0;
                text_Cantiad_Ant =null;
                text_Valor_Ant = null;
                id_productoInd = "";
                for (int i2 = 0; i2 < carrito.length; i2++) {//recorrer el arreglo carritoconsiderando que se agrigan productos repetidos
                    // Only the id before "-" is compared, so units of the same product from
                    // different rows merge into one cart row.
                    if(carrito[i2].split("-")[0].equals(respuestaJSONS.getJSONObject(i).getString("idproducto"))) {
                        //esto indica que ese producto hay que generarelo
                        final View item = mInflater.inflate(R.layout.item_productos_carrito, carroInflater, false);
                        final LinearLayout contenedorTrabajoActivo = item.findViewById(R.id.contenedorTrabajoActivo);
                        final ImageView imagenProducto = item.findViewById(R.id.imagenProducto);
                        final TextView nombreTrabajo = item.findViewById(R.id.nombreTrabajo);
                        final TextView fechatrabajo = item.findViewById(R.id.fechatrabajo);
                        final TextView celular = item.findViewById(R.id.celular);
                        final TextView costotrabajo = item.findViewById(R.id.costotrabajo);
                        final TextView masproducto = item.findViewById(R.id.masproducto);
                        final TextView menosproducto = item.findViewById(R.id.menosproducto);
                        final EditText cantidadproducto = item.findViewById(R.id.cantidadproducto);
                        final TextView textoresenacalificado = item.findViewById(R.id.textoresenacalificado);
                        // The first matching entry for a product creates its row with quantity 1
                        // and remembers its quantity and price views for the following matches.
                        if(id_productoInd.equals("")){
                            id_productoInd=respuestaJSONS.getJSONObject(i).getString("idproducto");
                            text_Cantiad_Ant = item.findViewById(R.id.cantidadproducto);
                            text_Valor_Ant = item.findViewById(R.id.fechatrabajo);
                            //conseguir los datos dentro del array
                            nombreTrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("nombreProducto"));
                            fechatrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("valorbase"));
                            costotrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("estado"));
                            textoresenacalificado.setText("" + respuestaJSONS.getJSONObject(i).getString("descripcion"));
                            cantidadproducto.setText("" + 1);
                            // valorbase must be an integer string here; a decimal value makes
                            // parseInt throw NumberFormatException, which the JSONException
                            // handler does not catch.
                            valorproducto =  Integer.parseInt(respuestaJSONS.getJSONObject(i).getString("valorbase"));

                            final String imagen = respuestaJSONS.getJSONObject(i).getString("imagenProducto");

                            String url = Constantes.STRING_URL_IMG_PRODUCTOS + "" + imagen;
                            Glide.with(getApplicationContext()).load(url).into(imagenProducto);

                            carroInflater.addView(item);
                        }else if(id_productoInd.equals(respuestaJSONS.getJSONObject(i).getString("idproducto"))){
                            Integer valorCantidad_VP = 1;
                            valorCantidad_VP= valorCantidad_VP+Integer.parseInt(text_Cantiad_Ant.getText().toString());
                            Integer valorNew = valorproducto*valorCantidad_VP;
                            text_Cantiad_Ant.setText(""+valorCantidad_VP);
                            text_Valor_Ant.setText(""+valorNew );
                        }else{
                            id_productoInd=respuestaJSONS.getJSONObject(i).getString("idproducto");

                            //conseguir los datos dentro del array
                            nombreTrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("nombreProducto"));
                            fechatrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("valorbase"));
                            costotrabajo.setText("" + respuestaJSONS.getJSONObject(i).getString("estado"));
                            textoresenacalificado.setText("" + respuestaJSONS.getJSONObject(i).getString("descripcion"));
                            cantidadproducto.setText("" + 1);
                            valorproducto =  Integer.parseInt(respuestaJSONS.getJSONObject(i).getString("valorbase"));
                            final String imagen = respuestaJSONS.getJSONObject(i).getString("imagenProducto");
                            String url = Constantes.STRING_URL_IMG_PRODUCTOS + "" + imagen;
                            Glide.with(getApplicationContext()).load(url).into(imagenProducto);
                            carroInflater.addView(item);

                        }
                        // The total grows by one unit price for every matching entry, e.g. two
                        // units at 8000 and one at 5000 give 21000.
                        valorTotalCarrito = valorTotalCarrito + Integer.parseInt(respuestaJSONS.getJSONObject(i).getString("valorbase"));
                    }
                }
                }
            // The total is shown, kept for the order request and the next screen, and the popup
            // opens.
            valortotalpedido.setText("$"+valorTotalCarrito);
            ValorTotalPedido = valorTotalCarrito;
            carritoPopup.setVisibility(View.VISIBLE);
            
            GradientDrawable gradientDrawable = new GradientDrawable();//Decoramos el fondo del background de nuestro content central
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(15); //Le seteamos el border-radius a cada una de las esquinas
            gradientDrawable.setColor(APP_COLOR_HEADER);
            continueservice.setBackground(gradientDrawable);
            // The click listener is replaced on every carro call, so the order always uses the
            // values current when the button is tapped.
            continueservice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                try {
                    // Opened without a branch, as from the menu's products tile, the order has no
                    // branch to go to.
                    if (coordenadas == null) {
                        Toast.makeText(context, "Elige una sucursal en el mapa para hacer tu pedido.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Hashtable throws NullPointerException on null values, so the user getters,
                    // tipoPago and the branch id must all be non-null here.
                    Map<String,String> parametrosPOST = new Hashtable<>();
                    parametrosPOST.put("rest","addPedido");
                    parametrosPOST.put("idCliente", user.getUsuario());
                    parametrosPOST.put("cliente", user.getPrimerNombre());
                    parametrosPOST.put("correo", user.getCorreo());
                    parametrosPOST.put("documento",user.getIdentificacion());
                    // Sends whatever is typed in the address field, whichever address radio is
                    // checked.
                    parametrosPOST.put("direccion",""+direccionDestino.getText());
                    parametrosPOST.put("telefono", user.getTelefono());
                    // The count is the badge total, which includes changes made in the detail
                    // panel.
                    parametrosPOST.put("cantidadProductos", cantidadTotalCarrito.toString());
                    // Both tiporamo and descripcion carry the raw cart string in the "id-index:"
                    // format.
                    parametrosPOST.put("tiporamo", MainProductos.this.carritoString);
                    parametrosPOST.put("descripcion", MainProductos.this.carritoString);
                    parametrosPOST.put("ValorTotalPedido", String.valueOf(ValorTotalPedido));
                    parametrosPOST.put("tipoPago", tipoPago);
                    parametrosPOST.put("idSucursal", getidSucursal);
                    parametrosPOST.put("coordenadas", coordenadas);
                    parametrosPOST.put("coordenadasUsuario", getlatitudeUsuario+","+getlongitudeUsuario);

                    parametrosPOST.put("RALTEDEX_EMPRESA_NIT_APP", "15");
                    parametrosPOST.put("rest","addPedido");
                    System.out.println("PARAMETROS DE POST CREAR PEDIDO ::: "+parametrosPOST);
                    // The badge is visible only when the last poll reported more than zero orders
                    // in progress, and in that case a new order is refused with a dialog.
                    if(notPedidosUsuarios.getVisibility()==View.VISIBLE){

                        AlertDialog.Builder dialBuilder = new AlertDialog.Builder(context);
                        dialBuilder.setTitle("Pedido en proceso")
                                .setMessage("No puedes hacer un pedido nuevo hasta que el anterior haya sido entregado.");
                        dialBuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog dialog = dialBuilder.create();
                        dialog.show();

                    }else {
                        // The order is sent without waiting for its reply; the popup closes and
                        // the next screen receives the branch and user positions plus the total,
                        // while the cart state in this activity is left as it is.
                        httpConexionHelper.conexion("addPedido", parametrosPOST);
                        carritoPopup.setVisibility(View.GONE);
                        Intent callmainHistorial = new Intent(getApplicationContext(), MainSplashProductos.class);
                        callmainHistorial.putExtra("user_key", user);
                        callmainHistorial.putExtra("icono_sucursal", icono_sucursal);
                        callmainHistorial.putExtra("origin_mOriginLat", getlatitudePunto);
                        callmainHistorial.putExtra("origin_mOriginLng", getlongitudePunto);
                        callmainHistorial.putExtra("destination_mDestinoLat", getlatitudeUsuario);
                        callmainHistorial.putExtra("destination_mDestinoLng", getlongitudeUsuario);
                        System.out.println("lalatituuuu ::: "+getlatitudePunto+","+getlongitudePunto+" --- "+getlatitudeUsuario+","+getlongitudeUsuario);
                        callmainHistorial.putExtra("ValorTotalPedido", String.valueOf(ValorTotalPedido));
                        startActivity(callmainHistorial);
                    }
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
     * Posts copyBodyPost as form fields and handles the reply according to accion. Only
     * "getCountPedidosUsuario" has a case; other replies are only logged. Every call uses the app's
     * one request queue, and the method always returns null.
     */
    public String conexion(String accion,Map<String, String> copyBodyPost) throws UnsupportedEncodingException {
        //Request a queue for our request, we need to send this in a key value format (i.e Map)
        RequestQueue requestQueue = ColaVolley.getCola(this.getApplicationContext()); //this refer to the context of the current class
        System.out.println("push --------- : "+Constantes.STRING_URL);

        //call For Post method in StringRequest, which has done below
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL ,new Response.Listener <String>() {

            @Override
            //When request is completed successfully
            public void onResponse(String response) {

                System.out.println("respuestaVolley: " +
                        "DATA SERVICE ::: "+response);

                // The action name captured from the call decides how the reply is handled.
                switch (accion){
                    case "getCountPedidosUsuario"://Cantidad de pedidos en curso del usuario
                        try {
                            JSONObject respuestaJSON = new JSONObject(response);
                            // cantidadPedidos arrives as a string, e.g. "2" shows a badge reading
                            // 2 and "0" hides it; a non-numeric value throws
                            // NumberFormatException, which this handler does not catch.
                            boolean hayPedidos = Integer.parseInt(respuestaJSON.getString("cantidadPedidos")) > 0;
                            if(hayPedidos){
                                notPedidosUsuarios.setText(respuestaJSON.getString("cantidadPedidos"));
                                notPedidosUsuarios.setVisibility(View.VISIBLE);
                            }else{
                                notPedidosUsuarios.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("ESTE ES EL ERROR :::  "+error);
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            String jsonError = null;
                            try {
                                jsonError = new String(error.networkResponse.data,"UTF-8");
                                System.out.println("ESTE ES EL ERROR 2 ::: "+jsonError);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(getApplicationContext(), "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
                    }
                }) {

            /**
            * Cabeceras de la petición
            */
            @Override
            public Map<String, String> getHeaders(){
                // The Accept header asks for JSON, matching the JSON parsing in the reply handler.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                params.put("Accept","application/json");
                return params;
            }

            /**
             * Parámetros POST de la petición en formato clave-valor
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as the form-encoded request body.
                return copyBodyPost;
            }
        };
        requestQueue.add(stringRequest);
        return null;
     }
}

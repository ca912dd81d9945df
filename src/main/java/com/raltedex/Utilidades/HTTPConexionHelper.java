/*
 * Sends POST requests through a shared Volley queue, acts on the replies, and keeps the login
 * session in the local SQLite Session table. conexion posts params to the one endpoint. For a
 * login reply it picks a screen from the reply's shape, writes one Session row and starts that
 * screen with a UserDTO extra. SessionDB reads the Session table and opens the screen for each
 * stored user, or MainActivity when the table is empty. cerrarSesion asks for confirmation and
 * then clears the table. The fields intent, user and db are reused by all three methods, so calls
 * that overlap on one instance share them.
 */
package com.raltedex.Utilidades;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltedex.thebigburguer.MainActivity;
import com.raltedex.thebigburguer.MainCategorias;
import com.raltedex.thebigburguer.MainMenu;
import com.raltedex.thebigburguer.MainMenuCategorias;
import com.raltedex.thebigburguer.MainMenuConductor;
import com.raltedex.thebigburguer.MainProductos;
import com.raltedex.thebigburguer.R;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPConexionHelper{

	 /**
	  * Set by the latest login reply, SessionDB or cerrarSesion, and attached to startActivity.
	  */
	 private Intent intent=null;
	 private UserDTO user=null;
	 Context mContext;
	 /**
	  * Raw body of the latest reply. It is set later on the listener, so reading it right after
	  * conexion returns still gives the previous value, or null before the first reply.
	  */
	 public String rest = null;
	 /**
	  * Opened anew in each method and closed on that method's own paths.
	  */
	 SQLiteDatabase db;
	 int countinu = 0;
	 public String OM = "";

	public HTTPConexionHelper(Context context) {
		mContext = context;
	}

	/**
	 * Returns null at once: the request is only queued, and reply handling runs later in
	 * onResponse. accion chooses how the reply is handled, and params become the POST form fields.
	 */
	public String conexion(final String accion, final Map<String, String> params) throws UnsupportedEncodingException {
		RequestQueue queue = ColaVolley.getCola(mContext);
			System.out.println("push --------- : " + Constantes.STRING_URL);


			StringRequest postRequest = new StringRequest(Request.Method.POST, Constantes.STRING_URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							System.out.println("respuesta volley LOGIN ::: " + response);
							rest = response;

							JSONObject Post = null;
							try {

								// Only three actions are handled here; for any other action the
								// reply is only kept in rest.
								switch (accion){
									case Constantes.ACCION_INICIAR_SESION:

										Post = new JSONObject(response);
										// Every open uses the name "UsuarioBd" and version 2. If
										// one call site used a higher version, UsuarioBd.onUpgrade
										// would drop the Session table.
										UsuarioBd admin=new UsuarioBd(mContext,"UsuarioBd", null, 2);
										db=admin.getWritableDatabase();


										// The reply's keys decide the account kind: "id" means a
										// user whose "profile" picks the screen ("0"
										// MainMenuConductor, "1" MainMenu, "2" MainCategorias);
										// "idpublicidad" opens MainMenuCategorias; "idConductor"
										// opens MainMenuConductor.
										if(Post.has("id")){
											System.out.println("REST INICIAR SESSION ::::: "+Post.getString("id"));
											if(Post.getString(Constantes.RECIBIDO_ROL).equals("0")){
												intent=new Intent(mContext, MainMenuConductor.class);
											}else if (Post.getString(Constantes.RECIBIDO_ROL).equals("1")) {
												intent=new Intent(mContext, MainMenu.class);
											}else if (Post.getString(Constantes.RECIBIDO_ROL).equals("2")) {
												intent=new Intent(mContext, MainCategorias.class);
											}
											// The "user" value fills both the telefono and
											// direccion slots. The last argument, "COREUSERS", is
											// also written to the idioma column, so SessionDB can
											// tell the account kinds apart.
											user=new UserDTO(Post.getString(Constantes.RECIBIDO_USUARIO_ID),
													Post.getString(Constantes.RECIBIDO_FOTO_PERFIL),
													Post.getString(Constantes.RECIBIDO_NOMBRES),
													Post.getString(Constantes.RECIBIDO_APELLIDOS),
													"",
													Post.getString(Constantes.RECIBIDO_USUARIO),
													Post.getString(Constantes.RECIBIDO_CORREO),
													Post.getString(Constantes.RECIBIDO_USUARIO),
													Post.getString(Constantes.RECIBIDO_ROL),
                                                    "COREUSERS");
											intent.putExtra(Constantes.KEY_USER,user);
											// The bound values follow the column list in order.
											// identificacion is a literal empty string and idioma
											// is the literal kind tag, so eight values fill the
											// remaining eight placeholders.
											db.execSQL("INSERT INTO Session (IDusuario, Foto, Nombres, Apellidos, identificacion, telefono, correo, usuario, rol, idioma)" +
													" VALUES (?, ?, ?, ?, '', ?, ?, ?, ?, 'COREUSERS' ); ",
													new Object[]{Post.getString(Constantes.RECIBIDO_USUARIO_ID),
															Post.getString(Constantes.RECIBIDO_FOTO_PERFIL),
															Post.getString(Constantes.RECIBIDO_NOMBRES),
															Post.getString(Constantes.RECIBIDO_APELLIDOS),
															Post.getString(Constantes.RECIBIDO_USUARIO),
															Post.getString(Constantes.RECIBIDO_CORREO),
															Post.getString(Constantes.RECIBIDO_USUARIO),
															Post.getString(Constantes.RECIBIDO_ROL)});
										}else if (Post.has("idpublicidad")){
											System.out.println("REST INICIAR SESSION ::::: "+Post.getString("idpublicidad"));
											intent=new Intent(mContext, MainMenuCategorias.class);

											// Fields of this reply go into the generic slots:
											// url_baner as telefono, goCoordinates as direccion,
											// and the tag "SUCURSALES".
											user=new UserDTO(Post.getString("idpublicidad"),
													Post.getString("url_icono"),
													Post.getString("nombre"),
													Post.getString("descripcion"),
													"",
													Post.getString("url_baner"),
													"",
													Post.getString("goCoordinates"),
                                                    "",
                                                    "SUCURSALES");
											intent.putExtra(Constantes.KEY_USER,user);
											db.execSQL("INSERT INTO Session (IDusuario, Foto, Nombres, Apellidos, identificacion, telefono, correo, usuario, rol, idioma)" +
													" VALUES (?, ?, ?, ?, '', ?, '', ?, '', 'SUCURSALES' ); ",
													new Object[]{Post.getString("idpublicidad"),
															Post.getString("url_icono"),
															Post.getString("nombre"),
															Post.getString("descripcion"),
															Post.getString("url_baner"),
															Post.getString("goCoordinates")});
										}else if (Post.has("idConductor")){
											System.out.println("REST INICIAR SESSION ::::: "+Post.getString("idConductor"));
											intent=new Intent(mContext, MainMenuConductor.class);

											// documento goes into the identificacion slot; the tag
											// is "CONDUCTOR-DOMICILIARIO".
											user=new UserDTO(Post.getString("idConductor"),
													"",
													Post.getString("nombre"),
													"",
													Post.getString("documento"),
													"",
													Post.getString("correo"),
                                                    "",
                                                    "",
                                                    "CONDUCTOR-DOMICILIARIO");
											intent.putExtra(Constantes.KEY_USER,user);
											db.execSQL("INSERT INTO Session (IDusuario, Foto, Nombres, Apellidos, identificacion, telefono, correo, usuario, rol, idioma)" +
															" VALUES (?, '', ?, '', ?, '', ?, '', '', 'CONDUCTOR-DOMICILIARIO' ); ",
													new Object[]{Post.getString("idConductor"),
															Post.getString("nombre"),
															Post.getString("documento"),
															Post.getString("correo")});
										}else{
											// No account answers to this phone: nothing is stored
											// and no screen opens.
											db.close();
											// The break leaves the switch, so the db.close and
											// startActivity after the if chain never run for this
											// case.
											Toast.makeText(mContext, "Por favor ingresa un numero de telefono valido.", Toast.LENGTH_LONG).show();
											break;
										}
										// The Session row is already written when the next screen
										// starts.
										db.close();
										mContext.startActivity(intent);
										break;
									case Constantes.ACCION_TRAER_PRODUCTOS:
										((MainProductos)mContext).inflar_Productos(response);
										break;
									case Constantes.ACCION_addPedido:
										// A reply without an "insert" key throws JSONException and
										// ends in the failure Toast.
										Post = new JSONObject(response);
										System.out.println("REST INICIAR SESSION ::::: "+Post.getString("insert"));

										if(Post.getString("insert").equals("1")){

										}
										break;
								}

							} catch (JSONException e) {
								// A missing field throws before the INSERT and before
								// startActivity. No partial Session row is written, and the user
								// is told the request failed.
								e.printStackTrace();
								Toast.makeText(mContext, "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
							}


						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(final VolleyError error) {
							// Network or HTTP failures get no retry, only a Toast.
							System.out.println("ESTE ES EL ERROR :::  "+error);
							Toast.makeText(mContext, "No se pudo realizar la solicitud", Toast.LENGTH_SHORT).show();
						}
					}
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					// The caller's map is returned as is, and Volley form-encodes it as the
					// request body.
					return params;
				}

			};

			// Queued on the shared queue; the request is sent and answered asynchronously.
			queue.add(postRequest);
		return null;
	}



	private String query,success,mensaje;


	/**
	 * Walks every Session row and starts one activity per row, so two stored rows would open two
	 * screens. Columns are read by position in the order created by UsuarioBd. An empty table
	 * opens MainActivity. Always returns null.
	 */
	public String SessionDB(){
		UsuarioBd admin=new UsuarioBd(mContext,"UsuarioBd", null, 2);
		db=admin.getWritableDatabase();
		Cursor cursor=db.rawQuery(" SELECT * FROM Session ",null);

		if(cursor.moveToFirst()){

			do{

				// Column 9 (idioma) holds the kind tag written by conexion; column 8 (rol) then
				// picks the screen for "COREUSERS".
				if(cursor.getString(9).equals("COREUSERS")){
					if(cursor.getString(8).equals("0")){
						intent=new Intent(mContext, MainMenuConductor.class);
					}else if (cursor.getString(8).equals("1")){
						intent=new Intent(mContext, MainMenu.class);
					}else if (cursor.getString(8).equals("2")) {
						intent=new Intent(mContext, MainCategorias.class);
					}
				}else if(cursor.getString(9).equals("SUCURSALES")){
					intent=new Intent(mContext, MainMenuCategorias.class);
				}else if (cursor.getString(9).equals("CONDUCTOR-DOMICILIARIO")) {
					intent=new Intent(mContext, MainMenuConductor.class);
				}
				// Columns 0 to 9 map to the UserDTO constructor in order, so the table's column
				// order and the constructor's parameter order must stay aligned.
				user=new UserDTO(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4)
						,cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9));
				intent.putExtra(Constantes.KEY_USER,user);

				mContext.startActivity(intent);
			}while(cursor.moveToNext());

		} else {


			intent=new Intent(mContext, MainActivity.class);
			mContext.startActivity(intent);



		}
		// Cursor and database are closed only after every row has started its activity.
		cursor.close();
		db.close();
		return null;
	}



	//       => CLOSE SESSION
	public void cerrarSesion(){
		// Cleared so that no screen from an earlier login can be started by mistake.
		intent=null;
		UsuarioBd admin=new UsuarioBd(mContext,"UsuarioBd", null, 2);
		// Opened before the dialog shows; each button's handler closes it.
		db=admin.getWritableDatabase();

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.cerrarSesion))
				.setMessage(mContext.getResources().getString(R.string.mensajeSesion));

		builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				intent=new Intent(mContext, MainActivity.class);
				// Removes every row, so the next SessionDB finds the table empty and opens
				// MainActivity.
				db.execSQL("DELETE FROM Session");
				db.close();
				mContext.startActivity(intent);
			}
		});

		builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel keeps the stored session and only closes the database.
				db.close();
			}
		});


		AlertDialog dialog1 = builder.create();

		dialog1.show();

	}

}

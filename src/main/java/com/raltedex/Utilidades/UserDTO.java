/*
 * Carries one account's ten text fields between screens as a Parcelable Intent extra. The same
 * slots hold different data for each account kind, and idioma holds the kind tag that
 * HTTPConexionHelper sets. Android rebuilds the object on the receiving side through CREATOR and
 * the private Parcel constructor.
 */
package com.raltedex.Utilidades;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDTO implements Parcelable {

	private String usuario=null;
	private String foto=null;
	private String Nombres=null;
	private String Apellidos=null;
	private String identificacion=null;
	private String telefono=null;
	private String correo=null;
	private String direccion=null;
	private String tipo=null;
	private String idioma=null;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {


		// The write order must match the read order in UserDTO(Parcel). Swapping two lines here
		// swaps those fields on the receiving side with no error.
		dest.writeString(usuario);
		dest.writeString(foto);
		dest.writeString(Nombres);
		dest.writeString(Apellidos);
		dest.writeString(identificacion);
		dest.writeString(telefono);
		dest.writeString(correo);
		dest.writeString(direccion);
		dest.writeString(tipo);
		dest.writeString(idioma);
	}
	/**
	 * Android looks up this static field by name to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator<UserDTO> CREATOR = new Parcelable.Creator<UserDTO>() {

		@Override
		public UserDTO createFromParcel(Parcel source) {
			return new UserDTO(source);
		}

		@Override
		public UserDTO[] newArray(int size) {
			return new UserDTO[size];
		}
	};
	/**
	 * Reads the fields in the same order writeToParcel writes them.
	 */
	private UserDTO(Parcel in) {
		usuario=in.readString();
		foto=in.readString();
		Nombres=in.readString();
		Apellidos=in.readString();
		identificacion=in.readString();
		telefono=in.readString();
		correo=in.readString();
		direccion=in.readString();
		tipo=in.readString();
		idioma=in.readString();

	}

	/**
	 * The parameter order matches the Session columns, which SessionDB passes in positionally.
	 */
	public UserDTO(String usuario, String foto, String Nombres, String Apellidos, String identificacion, String telefono, String correo, String direccion, String tipo, String idioma) {

		this.usuario=usuario;
		this.foto=foto;
		this.Nombres=Nombres;
		this.Apellidos=Apellidos;
		this.identificacion=identificacion;
		this.telefono=telefono;
		this.correo=correo;
		this.direccion=direccion;
		this.tipo=tipo;
		this.idioma=idioma;
	}

	//       => GET

	public String getUsuario() {
		return usuario;
	}

	public String getFoto() {
		return foto;
	}

	public String getPrimerNombre() {
		return Nombres;
	}

	public String getPrimerApellido() {
		return Apellidos;
	}

	public String getIdentificacion() {
		return identificacion;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getCorreo() {
		return correo;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getTipo() { return tipo; }

	public String getIdioma() { return idioma; }

	//       => METODOS

	public void setIdioma(String idioma) {this.idioma=idioma;}

	/**
	 * Changes only this copy; the stored Session row keeps the old value.
	 */
	public void setFotoperfil(String foto) {this.foto=foto;}


}

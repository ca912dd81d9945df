/*
 * Offers a gallery-or-camera choice dialog and prepares the chosen image for upload. Both dialog
 * methods start the picker through the context given to the constructor, cast to Activity, so the
 * result arrives in that Activity's onActivityResult under request code 0 for the camera or 1 for
 * the gallery. RenderImagen scales a bitmap to a given width and keeps its aspect ratio.
 * RenderImagen2 does the same and also shows the image in views stored by dialogoEleccionFoto2.
 * getStringImagen turns a bitmap into Base64 JPEG text.
 */
package com.raltedex.Utilidades;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltedex.thebigburguer.R;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

public class loadphoto  extends AppCompatActivity {

    /**
     * These request codes come back to the launching Activity, so its result handler can tell a
     * camera shot (0) from a gallery pick (1).
     */
    protected static final int CAMERA_REQUEST = 0;
    protected static final int GALLERY_PICTURE = 1;

    private Bitmap bitmap;

    SQLiteDatabase db;
    ProgressDialog loading;
    ImageView renderImagen=null;
    TextView textrenderImagen=null;
    ImageView imgconfirmrenderImagen=null;
    Map<String, String> params = new Hashtable<String, String>();
    /**
     * This context is cast to Activity whenever a picker starts, so any other Context type throws
     * ClassCastException at that click.
     */
    Context context;

    public loadphoto(Context context){
        this.context=context;
    }


    public void dialogoEleccionFoto(){
        AlertDialog.Builder mensaje= new AlertDialog.Builder(context);
        mensaje.setTitle(context.getResources().getString(R.string.opcionCargarFotos));
        mensaje.setMessage(context.getResources().getString(R.string.comoSubirImagen));
        mensaje.setPositiveButton(context.getResources().getString(R.string.galeria), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picker is started on the host Activity, not on this object, so the picked
                // image's URI reaches the host's onActivityResult.
                startActivityForResult((Activity) context, galleryIntent, GALLERY_PICTURE, null);			    }
        });

        mensaje.setNegativeButton(context.getResources().getString(R.string.camara), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The capture intent carries no output URI, so the camera app returns only a small
                // thumbnail bitmap in the result extras.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult((Activity) context,intent, CAMERA_REQUEST, null);
            }
        });
        mensaje.show();
    }

    public void dialogoEleccionFoto2(ImageView renderImagen_1, TextView textrenderImagen_1,ImageView imgconfirmrenderImagen_1){
        // RenderImagen2, called later, fills and reveals the three views kept here; these fields
        // stay null until this method runs.
        renderImagen=renderImagen_1;
        textrenderImagen=textrenderImagen_1;
        imgconfirmrenderImagen=imgconfirmrenderImagen_1;
        AlertDialog.Builder mensaje= new AlertDialog.Builder(context);
        mensaje.setTitle(context.getResources().getString(R.string.opcionCargarFotos));
        mensaje.setMessage(context.getResources().getString(R.string.comoSubirImagen));
        mensaje.setPositiveButton(context.getResources().getString(R.string.galeria), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult((Activity) context, galleryIntent, GALLERY_PICTURE,null);
            }
        });
        mensaje.setNegativeButton(context.getResources().getString(R.string.camara), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult((Activity) context,intent, CAMERA_REQUEST,null);
            }
        });
        mensaje.show();
    }

    /**
     * On API 16 and up the options Bundle is passed on; below that it is dropped, and callers here
     * always pass null anyway.
     */
    public static void startActivityForResult(Activity context, Intent intent, int requestCode, Bundle options) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //API 16
            //here put the code for startActivityForResult for API 16 and up
            context.startActivityForResult(intent,requestCode,options);
        } else {
            //here put the code for startActivityForResult for API below 16
            context.startActivityForResult(intent,requestCode);
        }
    }

    public Bitmap RenderImagen(Bitmap bitmapimg,int renderImagensize){
        // The height follows the width ratio in integer math: 1000×800 scaled to 500 gives
        // 800·500/1000 = 400, and 1000×333 gives 166 after truncation. The source width must not
        // be zero because it is the divisor.
        int renderImageny=(bitmapimg.getHeight()*renderImagensize)/bitmapimg.getWidth();
        return Bitmap.createScaledBitmap(bitmapimg, renderImagensize,renderImageny, true);
    }

    public Bitmap RenderImagen2(Bitmap bitmapimg,int renderImagensize){
        int renderImageny=(bitmapimg.getHeight()*renderImagensize)/bitmapimg.getWidth();
        // The bitmap shown here and the one returned come from two separate createScaledBitmap
        // calls, so they are distinct objects of the same size.
        renderImagen.setImageBitmap(Bitmap.createScaledBitmap(bitmapimg, renderImagensize,renderImageny, true));
        // dialogoEleccionFoto2 must have run first, or these view fields are null and this line
        // throws NullPointerException.
        textrenderImagen.setVisibility(View.VISIBLE);
        imgconfirmrenderImagen.setVisibility(View.VISIBLE);
        return Bitmap.createScaledBitmap(bitmapimg, renderImagensize,renderImageny, true);
    }

    public String getStringImagen(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 75 trades detail for size, and Base64.DEFAULT breaks the output into lines.
        bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

}

/*
 * Reads a version string from the launching intent, shows it, and on API 26 and above either opens
 * the unknown-sources settings screen or queues an APK download with the system DownloadManager.
 * When a download-complete broadcast carries the queued id, the APK in the public Downloads folder
 * is checked against this app's package name and signing certificates, and only a match is handed
 * to the package installer through a FileProvider URI. The notification text, the saved file name
 * and the install path all derive from the same version field, so it must be set before any
 * download starts. The screen background is a layered drawable built from colors stored in shared
 * preferences.
 */
package com.raltedex.thebigburguer;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;

public class MainUpdater extends AppCompatActivity {
    
    /**
     * Holds the "APP_VERCION" extra; it forms the file name "app-<version>.apk", so
     * downloadNewVersion and installNewVersion must both see the same value.
     */
    String APP_VERCION_DOWNLOAD = "";
    /**
     * Id returned by enqueue; the receiver compares each broadcast id against it so that
     * completions of other downloads are ignored.
     */
    private long downloadReference;
    /**
     * Kept so onDestroy can unregister it; it stays null when no download was started.
     */
    private DownloadReceiver downloadReceiver;
    TextView numeroVercion = null;
    LinearLayout updaterLayout = null;
    
    SharedPreferences configApp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_updater);
        
        updaterLayout = findViewById(R.id.updaterLayout);
        numeroVercion = findViewById(R.id.numeroVercion);
        configApp = getSharedPreferences("configApp", Context.MODE_PRIVATE);
        // The header color and the four gradient colors come from "configApp" and must be strings
        // Color.parseColor accepts, such as "#1e88e5".
        String colorLinea = configApp.getString("header-control-color", "");

        int headerColor = Color.parseColor(colorLinea);
        onColorSetings(updaterLayout);
        findViewById(R.id.headerLayout).setBackgroundColor(headerColor);

        APP_VERCION_DOWNLOAD = getIntent().getStringExtra("APP_VERCION");
        
        numeroVercion.setText("Version N: [" + APP_VERCION_DOWNLOAD + "]");
        
        
        // Request code 123 links the settings screen to onActivityResult, so the download begins
        // only after install permission is granted, either here or on return from settings.
        if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))), 123);
            }else{
                downloadNewVersion("https://updates.example/apks/app.apk");
            }
        }

    }
    //Function que elimina todos los archivos en la carpeta indicada
    
    public void deleteFiles(String path) {
        
        // Removes only the entries listed directly inside the folder; it does not recurse, and
        // File.delete leaves non-empty subfolders in place.
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            for(File files1 : files) {
                files1.delete();
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("fgsdfgsdfgsdfgsdfgsdfg");
        // Permission is checked again because the user may return from settings without enabling
        // it, in which case nothing is downloaded.
        if (requestCode == 123) {
            if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    downloadNewVersion("https://updates.example/apks/app.apk");
                }
            }
        }

    }
    
    
    private void downloadNewVersion(String url) {
        DownloadManager.Request request = new  DownloadManager.Request(Uri.parse(url));
        request.setDescription("Descargando versión " + APP_VERCION_DOWNLOAD + " de aplicación desde updates.example");
        request.setTitle("Actualización " + APP_VERCION_DOWNLOAD + " de aplicación.");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // For version "2.1" the file is saved as Downloads/app-2.1.apk, the same path
        // installNewVersion rebuilds.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"app-" + APP_VERCION_DOWNLOAD + ".apk");
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadReference = manager.enqueue(request);
         //set BroadcastReceiver to install app when .apk is downloaded
        downloadReceiver = new DownloadReceiver();
        // The filter matches every completed download; onReceive narrows it to the queued id.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }
           
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Antes de salir de la aplicación, eliminamos el broadcast del downloader:
        if (downloadReceiver != null) {
            // Unregisters only if downloadNewVersion registered a receiver.
            unregisterReceiver(downloadReceiver);
        }
    }
    
        @Override
        protected void onResume() {
            super.onResume();
        }
    
         //Clase downloader:
        private class DownloadReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Falls back to -1 when the broadcast carries no download id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadReference) {
                    installNewVersion();
                }
            }
        }
        
    private void installNewVersion() {
         Toast.makeText(getApplicationContext(), "Descarga completa.",Toast.LENGTH_LONG).show();
         // Must match the destination set in downloadNewVersion, or the check below reads a
         // different file.
         File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/app-" + APP_VERCION_DOWNLOAD + ".apk");
         // Installation is refused unless the archive passes the package and certificate
         // comparison.
         if (!isSignedLikeThisApp(apk)) {
             Toast.makeText(getApplicationContext(), "No se pudo verificar la actualización.",Toast.LENGTH_LONG).show();
             return;
         }
         // The content URI lets the installer read the file, with FLAG_GRANT_READ_URI_PERMISSION
         // below granting that access; NEW_TASK is set on the installer intent.
         Uri uri = FileProvider.getUriForFile(this, "com.raltedex.thebigburguer.fileprovider", apk);
         Intent promptInstall = new Intent(Intent.ACTION_VIEW);
         promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
         promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         startActivity(promptInstall);
    }

    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // Reads the archive's manifest and signatures without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // Rejects an unparsable archive, one without signatures, or one whose package name differs
        // from this app's.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Arrays.equals compares element by element in order, so the archive must carry the
            // same certificates in the same order, and an empty list for this app fails.
            return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    public void onColorSetings(LinearLayout layout) {
            int[] colors = new int[4];
            colors[0] = Color.parseColor(configApp.getString("gradient-control-color1", ""));
            colors[1] = Color.parseColor(configApp.getString("gradient-control-color2", ""));
            colors[2] = Color.parseColor(configApp.getString("gradient-control-color3", ""));
            colors[3] = Color.parseColor(configApp.getString("gradient-control-color4", ""));
           
            Path path = new Path();
           
            path.moveTo(0, 0);
            // With a standard size of 600 by 400, the quadratic curve from (0,400) through control
            // (300,700) to (600,400) reaches y = 0.25·400 + 0.5·700 + 0.25·400 = 550 at its
            // middle, bulging below the standard height; everything scales to the layout's bounds.
            path.lineTo(0, 400);
            path.quadTo(300, 700, 600, 400);
            path.lineTo(600, 0);
            path.lineTo(0, 0);
            path.close();
           
            ShapeDrawable shape  = new ShapeDrawable( new PathShape(path, 600, 400));
            shape.getPaint().setColor(Color.parseColor("#ffffff"));
           
            GradientDrawable gradiant = new GradientDrawable();
            gradiant.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradiant.setOrientation(GradientDrawable.Orientation.TL_BR);//TL_BR
            gradiant.setGradientCenter(.1F, 1f);
            gradiant.setColors(colors);
           
            // Layers draw in array order, so the gradient is painted over the white shape, which
            // shows only where the gradient colors are translucent.
            Drawable[] capas ={shape, gradiant};
           
            layout.setBackground(new LayerDrawable(capas));
        }
}

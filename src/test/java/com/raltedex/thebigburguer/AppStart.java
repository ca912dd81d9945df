package com.raltedex.thebigburguer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the app's launcher under Robolectric against the backend
 * stand-in, lets the splash run to its end, and prints and photographs each screen reached under
 * target/screens/. With -Dphone=N it types N into the login screen and taps Ingresar.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppHost {
    int shots;

    @Test
    public void start() throws Exception {
        MainSplasStartApliation splash = Robolectric.buildActivity(MainSplasStartApliation.class).setup().get();
        waitFor(() -> !splash.fadeIn.isEmpty());
        idleFor(1500);
        show(splash);
        idleFor(3000);
        Activity screen = opened(splash);
        show(screen);
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty() && screen instanceof MainActivity) {
            ((MainActivity) screen).telefono.setText(phone);
            ((MainActivity) screen).btnIngresar.performClick();
            show(opened(screen));
        }
    }

    void show(Activity screen) throws Exception {
        for (int i = 0; i < 30; i++) {
            idleFor(50);
            Thread.sleep(50);
        }
        View v = screen.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File png = new File("target/screens", ++shots + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + shots + ": " + screen.getClass().getSimpleName() + " -> " + png);
    }
}

package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Splash_Confirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): starts the REST stand-in, runs the launcher MainScreen in Robolectric, lets
 * the splash ask it for the app status and go on, and saves a picture of the screen a new user sees as target/start-screen.png. Not one of the tests:
 * run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        restserver.RestServer.start();
        MainScreen activity = AppRun.launch();
        AppRun.startServices();
        AppRun.until(() -> AppCoreBase.getCurrentFragment() instanceof UI_Splash_Confirm, 15000);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + AppCoreBase.getCurrentFragment().getClass().getSimpleName()
                + ", picture in " + file.getAbsolutePath());
    }
}

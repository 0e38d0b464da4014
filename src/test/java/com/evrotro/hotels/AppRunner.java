/*
 * Launches the app through AppTestBase, prints every visible text and the drawer menu's titles,
 * then renders the window into a PNG and prints the file's path. It asserts nothing, so it fails
 * only on an exception or on a crash that the base class collects.
 */
package com.evrotro.hotels;

import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import com.evrotro.myhotels.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: prints the texts on its screen and saves the
 * screen as target/screen.png. Run by name (see README); the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        System.out.println(String.join("\n", texts(activity)));
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("drawer: " + drawer.getItem(i).getTitle());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode is what lets
        // draw fill it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and the stream throws if the target
        // folder is missing there.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}

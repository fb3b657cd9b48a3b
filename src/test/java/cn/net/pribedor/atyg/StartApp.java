/*
 * Runs as one Robolectric test that acts as a launcher. It resolves the package's launch intent,
 * lets the "activity" system property replace its target class, and builds that activity through
 * setup(). It then idles the main looper for about three seconds of wall-clock time before reading
 * the decor view's texts and drawing it into a bitmap, so the printed texts and the image show the
 * same moment.
 */
package cn.net.pribedor.atyg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.Backend;

/**
 * The start command (see README): starts the backend stand-in and opens the app as Android
 * does, the manifest's Application and then its launcher activity (or -Dactivity=CLASS), then
 * prints the texts on the screen and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + Backend.start());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = System.getProperty("activity", launch.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // setClassName retargets the launcher intent itself, so an overridden class still gets the
        // launcher's action and categories.
        Activity activity = Robolectric.buildActivity(type, launch.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // Sleeping between idles gives other threads time to post work back; idle() then runs it,
        // so answers that arrive within the three seconds are drawn.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + name + ": " + AppTestBase.texts(root));
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out by setup() and the idling.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }
}

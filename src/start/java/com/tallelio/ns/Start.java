// Plays the host for the README's start command (not a test; it asserts nothing): starts the stub
// backend, launches the app's launcher activity as the launcher would, lets the splash hand over,
// waits for the grid's first page and its images, prints what the grid shows and writes a
// screenshot to target/screenshot.png.
package com.tallelio.ns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tallelio.ns.data.model.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import server.WallpaperServer;

/**
 * Native graphics mode makes drawing produce real pixels for the screenshot. The qualifiers fix
 * the screen at 360 by 640 dp at hdpi, which is 540 by 960 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperServer.start(app.getString(R.string.api_url));
        // Pauses frame callbacks for the same reason as in AppTest, so idling the looper ends even
        // while an animation runs.
        ShadowChoreographer.setPaused(true);

        // The launcher intent comes from the manifest, so the run starts from whichever activity
        // is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch);
        System.out.println("Started " + splash.getClass().getSimpleName());
        // SplashActivityTest shows that the splash starts MainActivity at 1500 ms of looper time,
        // so this idle is exactly long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Robolectric records started activities without creating them, so the grid activity is
        // built here from the splash's recorded intent.
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("Splash handed over to " + main.getClass().getSimpleName());

        RecyclerView grid = main.findViewById(R.id.rv_list);
        long end = System.currentTimeMillis() + 20000;
        // Unlike AppTest.waitFor, reaching the 20 second limit does not fail the run; it goes on
        // and reports whatever the grid shows.
        while (System.currentTimeMillis() < end && !imagesShown(grid)) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // Reads the activity's private wallpapers list by reflection. getDeclaredField looks only
        // at the activity's own class and throws NoSuchFieldException if that class has no field
        // of that name.
        Field field = main.getClass().getDeclaredField("wallpapers");
        field.setAccessible(true);
        List<Wallpaper> wallpapers = (List<Wallpaper>) field.get(main);
        System.out.println("The grid shows " + wallpapers.size() + " wallpapers:");
        for (Wallpaper wallpaper : wallpapers) {
            System.out.println("  " + wallpaper.getName() + (wallpaper.isPremium() ? "  (premium)" : ""));
        }

        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; the class is loaded by that name, and asSubclass
        // throws if it is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the activity's views are laid out
        // when it returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** True once the grid is shown and each of its rows has its image. */
    private static boolean imagesShown(RecyclerView grid) {
        // Every visible child must hold an ImageView with id img_wallpaper, since the lookup below
        // is used without a null check.
        if (grid.getVisibility() != View.VISIBLE || grid.getChildCount() == 0) return false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.img_wallpaper)).getDrawable() == null) return false;
        }
        return true;
    }
}

/*
 * Starts the app from its launch intent and reports what a user would see first. LoadActivity is
 * run for five simulated seconds, printing its timer text as it goes, and the intent it started is
 * then used to build MainActivity. The main looper advances in 100 ms steps, with real sleeps
 * between them, so that results from other threads can post. Finally the toolbar and both grid
 * counts are printed, and the decor view is laid out and drawn into target/launch.png.
 */
package com.pelravo.skmine.sfm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher icon does, in Robolectric (the host here): the splash counts
 * down, the catalogue opens, and its screen is printed and saved to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        TextView timer = splash.findViewById(R.id.progressBar7);
        // Six readings in total: one before each of the five one-second steps, and one after the
        // last.
        for (int second = 0; second < 5; second++) {
            System.out.println("splash: " + timer.getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash: " + timer.getText());
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.gv);
        for (int i = 0; i < 60; i++) { // let the previews arrive from the skins server
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets other threads run; idleFor alone only advances simulated time.
            Thread.sleep(50);
        }
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("main screen: " + toolbar.getTitle() + " / " + toolbar.getSubtitle()
                + ", grid items: " + grid.getAdapter().getItemCount()
                + ", mini top items: " + ((RecyclerView) main.findViewById(R.id.topgv)).getAdapter().getItemCount());
        View screen = main.getWindow().getDecorView();
        // Measured and laid out again at its current size so the drawing includes content that
        // arrived after setup.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, resolved against the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launch.png " + shot.getWidth() + "x" + shot.getHeight());
    }
}

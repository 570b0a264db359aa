package com.quatelin.myfashion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does and shows what a user sees: prints the window's visible texts
 * and writes a screenshot to target/screenshot.png. Not part of the test run:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends UserDriver {

    @Test
    public void start() throws Exception {
        ToolbarActivity activity = launch();
        View window = activity.getWindow().getDecorView();
        System.out.println("MyFashion shows: " + texts(window));
        // The decor view has already been laid out by launch(), so its width and height give the
        // full window.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}

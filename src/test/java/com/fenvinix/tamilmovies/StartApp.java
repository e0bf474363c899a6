/*
 * Runs Main2Activity under Robolectric on a 411 by 891 dp xxhdpi screen, with native graphics so
 * drawing yields real pixels. The archive server and Host providers are set up before the activity
 * is built, then Host.until polls until the list holds enough items, and only then are the title,
 * the rows and the screenshot taken.
 */
package com.fenvinix.tamilmovies;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.tamilmovies.activity.Main2Activity;
import com.fenvinix.tamilmovies.activity.Main2ActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.ArchiveServer;

/**
 * The app's start, with Robolectric as the device: opens Main2Activity against the archive
 * stand-in, prints the action bar's title and the rows shown, and saves a screenshot to
 * target/screenshot.png. Not a test: run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity is built so requests made from its lifecycle can be
        // answered; a second call returns at once.
        ArchiveServer.start();
        Host.installProviders();
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.moviesList);
        // 21 matches 20 movies plus the trailing ad entry that AdaptersTest shows the adapters
        // append.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 21);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        List<String> rows = Main2ActivityTest.rows(activity);
        for (int i = 0; i < rows.size(); i++)
            System.out.println((i + 1) + ". " + rows.get(i));

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; Bitmap.createBitmap throws IllegalArgumentException
        // if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

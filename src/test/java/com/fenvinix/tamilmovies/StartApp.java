package com.fenvinix.tamilmovies;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.tamilmovies.activity.Main2Activity;
import com.fenvinix.tamilmovies.model.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        ArchiveServer.start();
        Host.installProviders();
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.moviesList);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 21);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            if (adapter.getItemViewType(i) == Movie.TYPE_AD) {
                System.out.println((i + 1) + ". [ad]");
            } else {
                adapter.bindViewHolder(holder, i);
                System.out.println((i + 1) + ". " + ((TextView) holder.itemView.findViewById(R.id.movieTitle)).getText());
            }
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

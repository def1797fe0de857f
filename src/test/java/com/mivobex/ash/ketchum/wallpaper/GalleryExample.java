/*
 * Builds the gallery through setup and waits on the main looper until the grid's last cell has a
 * drawable, or until about five seconds have passed. It then prints each laid-out cell and draws
 * the window's decor view into a bitmap written out as a PNG.
 */
package com.mivobex.ash.ketchum.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric hosts the app. Launches Gallery121660, lets its thumbnails
 * arrive, prints the title and the photos on the grid, and saves the screen as target/gallery.png.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryExample {

    @Test
    public void start() throws Exception {
        Gallery121660 gallery = Robolectric.buildActivity(Gallery121660.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        String[] photos = gallery.getResources().getStringArray(R.array.Gallery121660_photo_index_files);
        // The last child laid out, not the last photo in the array, since only cells that fit on
        // the screen exist.
        ImageView last = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.thumbnail);
        // Up to 500 rounds of 10 ms. The loader decodes on its own thread and posts results to the
        // main looper, which runs them only when idle() is called.
        for (int wait = 0; wait < 500 && last.getDrawable() == null; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Title: " + gallery.getTitle());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            ImageView thumbnail = cell.findViewById(R.id.thumbnail);
            // getChildAdapterPosition maps a child back to its row in the index array, so the
            // printed name matches the cell.
            System.out.println("Photo " + (i + 1) + ": " + photos[grid.getChildAdapterPosition(cell)]
                    + (thumbnail.getDrawable() == null ? " (no thumbnail)" : " (thumbnail shown)"));
        }
        View screen = gallery.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the drawing
        // real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/gallery.png");
    }
}

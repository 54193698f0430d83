/*
 * Starts the app from its launcher intent and prints its first screen as text: the title, the
 * label of each visible option, each row's title, and the empty-list message when it shows. It
 * then draws the window into a bitmap and saves it as a PNG.
 */
package com.zalrimex.notes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: starts the app from its launcher intent, prints its first screen and writes a
 * picture of it to target/start.png. Asserts nothing; README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppDriver {

    @Test
    public void firstScreen() throws Exception {
        MainActivity main = start();
        System.out.println("Screen: " + text(main, R.id.title));
        // Each option is a LinearLayout inside one shared row, with its label as the second child.
        LinearLayout options = (LinearLayout) main.findViewById(R.id.optionBack).getParent();
        StringBuilder labels = new StringBuilder("Options:");
        for (int i = 0; i < options.getChildCount(); i++) {
            LinearLayout option = (LinearLayout) options.getChildAt(i);
            if (option.getVisibility() == View.VISIBLE) labels.append(" [").append(((TextView) option.getChildAt(1)).getText()).append("]");
        }
        System.out.println(labels);
        for (String row : titles(list(main))) System.out.println("Row: " + row);
        if (main.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE) System.out.println(text(main, R.id.textEmpty));

        View screen = main.getWindow().getDecorView();
        // Native graphics mode makes this drawing produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is absent.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}

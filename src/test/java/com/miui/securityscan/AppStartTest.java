/*
 * Starts the launcher activity the way a launcher tap does and checks that the home page shows
 * first and that switching to page 1 swaps in the phone-manager page. Before the checks, dump
 * writes an outline of the first screen built by describe, one indented line per view in
 * depth-first order, to a text file and to standard output. It then tries to draw the decor view
 * into a PNG, which the native graphics mode allows.
 */
package com.miui.securityscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The app's start, as a tap on the launcher icon runs it: the Application, then the launcher
 * activity to resumed. It writes what the screen shows to target/start/screen.txt (the view tree)
 * and target/start/screen.png, and prints the tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsHomeAndSwitchesToPhoneManager() throws Exception {
        // Robolectric has already created the Application when the test starts, and the app's
        // static instance must be that very object.
        assertSame(RuntimeEnvironment.getApplication(), Application.getInstance());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.miui.securitycenter", MainActivity.class.getName());
        // The intent carries the launcher's action and category and an explicit component, as a
        // launcher tap would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // setup runs the activity through create, start, resume and visible; idling afterwards
        // runs whatever those steps posted before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        dump(decor);

        View home = activity.findViewById(R.id.main_page);
        assertNotNull(home);
        assertEquals(View.VISIBLE, home.getVisibility());
        // Page 0 is the home page and page 1 is the phone-manager page.
        assertEquals(0, activity.getCurrentPage());

        // Switching pages must show the phone-manager view and set the home view to GONE.
        activity.switchToPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getCurrentPage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_manager_page).getVisibility());
        assertEquals(View.GONE, home.getVisibility());
    }

    private static void dump(View decor) throws Exception {
        // The path is relative to the working directory; if mkdirs fails, the PrintWriter below
        // throws and the test fails.
        File dir = new File("target/start");
        dir.mkdirs();
        StringBuilder tree = new StringBuilder();
        describe(decor, 0, tree);
        // Written as UTF-8 so that view texts in any language survive.
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(tree);
        }
        System.out.print(tree);
        // A decor view with zero size makes createBitmap throw, and missing native graphics
        // support shows up as a LinkageError; either way only the PNG is skipped and the text dump
        // stays.
        try {
            int w = decor.getWidth(), h = decor.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        } catch (RuntimeException | LinkageError e) {
            System.out.println("no PNG: " + e);
        }
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Two spaces for each level of depth, followed by the view's class name.
        out.append("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry makes getResourceEntryName throw, and the id is
                // then printed in hex.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        // Only non-empty text is printed, inside double quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Any visibility other than VISIBLE or INVISIBLE prints as gone.
        out.append(view.getVisibility() == View.VISIBLE ? " visible"
                : view.getVisibility() == View.INVISIBLE ? " invisible" : " gone").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the outline follows the drawing order of the
            // view tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}

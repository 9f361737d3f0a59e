/*
 * Drives the app from system properties. An optional share path becomes an ACTION_SEND image
 * Intent for start, and a comma-separated actions list is replayed in order. Each entry is an
 * action number, back, yes or a view id name to click, and each is followed by settle and a
 * progress line. The window is then written as a PNG to the screen property's path, default
 * target/screen.png. The background, any showing dialog, the latest toast and the container's
 * texts and shapes are printed after it.
 */
package com.app.quotes.asemob.eng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.TextObject.TextComponent;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The run behind LaunchApp: builds MainActivity as Android would, grants storage access as a user
 * would, lets its work run, draws the window into a PNG and prints what is on screen.
 */
public class ScreenRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        Intent intent = null;
        String share = System.getProperty("share");
        // With no share property, start receives null.
        if (share != null && !share.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share).getAbsoluteFile()));
        }
        start(intent);
        String actions = System.getProperty("actions", "");
        // Blank entries, such as the one from the empty default, run no action but still settle
        // and print.
        for (String code : actions.split(",")) {
            code = code.trim();
            if (code.matches("-?\\d+")) {
                activity.doActionFor(Integer.parseInt(code));
            } else if (code.equals("back")) {
                activity.onBackPressed();
            } else if (code.equals("yes")) {
                ProjectsTest.yes();
            } else if (!code.isEmpty()) {
                // getIdentifier resolves the name among the app package's id resources.
                activity.findViewById(activity.getResources().getIdentifier(code, "id", activity.getPackageName())).performClick();
            }
            settle();
            System.out.println(code + " done");
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches the window as
        // measured.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File out = new File(System.getProperty("screen", "target/screen.png"));
        FileOutputStream stream = new FileOutputStream(out);
        screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("window " + decor.getWidth() + "x" + decor.getHeight() + " drawn to " + out.getAbsolutePath());
        System.out.println("background type " + activity.usedImage.getType() + ", " + activity.usedImage.getWidth() + "x" + activity.usedImage.getHeight());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the latest dialog is examined, and it is reported only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + dialog.getClass().getSimpleName() + " shown");
        }
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
            System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        textContainer container = activity.textContain;
        // Children are listed in index order, with the selected text and selected shape marked.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextComponent) {
                System.out.println("text \"" + ((TextComponent) child).returnText() + "\"" + (container.getCurrentText() == child ? " (selected)" : ""));
            } else if (child instanceof ShapeComponent) {
                System.out.println("shape type " + ((ShapeComponent) child).getShapeType() + (container.getCurrentShape() == child ? " (selected)" : ""));
            }
        }
    }
}

/*
 * Exercises export and share, the main menu, the back key and a denied storage permission through
 * MainActivity. open presses share and returns the export dialog it shows, dims reads that
 * dialog's width and height fields, and picture finds a written file by extension in the folder
 * given by ext. ext, yes, alert and click come statically from ProjectsTest.
 */
package com.app.quotes.asemob.eng;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.stream.IntStream;

import static com.app.quotes.asemob.eng.ProjectsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExportTest extends AppTestBase {

    File picture(String type) {
        // Returns the first file whose name ends with the extension, and fails when there is none.
        return ext("").listFiles((d, n) -> n.endsWith(type))[0];
    }

    export_image_dialog open() {
        activity.findViewById(R.id.action_share).performClick();
        return (export_image_dialog) ShadowDialog.getLatestDialog();
    }

    String dims(export_image_dialog d) {
        return d.widthVal.getText() + "x" + d.heightVal.getText();
    }

    @Test
    public void exportWritesAskedSizeAndFormat() throws Exception {
        MainActivity a = start();
        a.loadPresetFromAsset("project/z");
        settle();
        a.usedImage.setAsColor(Color.BLUE);
        a.doActionFor(1);
        a.textContain.getCurrentText().setTextColor(Color.RED);
        a.textContain.getCurrentText().setTextSize(100);
        export_image_dialog d = open();
        // Only the width is typed; dims then reads the height the dialog worked out, and the saved
        // jpg must match both.
        d.widthVal.setText("300");
        String size = dims(d);
        ((RadioButton) d.findViewById(R.id.export_jpg)).setChecked(true);
        d.gallerySaveButton.performClick();
        settle();
        Bitmap b = BitmapFactory.decodeStream(new FileInputStream(picture(".jpg")));
        assertEquals(size, b.getWidth() + "x" + b.getHeight());
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The first pixel must be the blue background, and some pixel must be reddish from the
        // large red text.
        assertTrue(Color.blue(px[0]) > 200 && Color.red(px[0]) < 60);
        assertTrue(IntStream.of(px).anyMatch(p -> Color.red(p) > 180 && Color.blue(p) < 100));
    }

    @Test
    public void shareSendsUriAndFallsBack() {
        MainActivity a = start();
        open().findViewById(R.id.export_share).performClick();
        settle();
        // The started intent wraps the send intent as EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.app.quotes.asemob.eng.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(picture(".png").getName()));
        // Once the file is deleted, the other share button, after confirmation, writes the picture
        // again but starts no activity.
        picture(".png").delete();
        open().findViewById(R.id.share_whatsapp).performClick();
        yes();
        assertTrue(picture(".png").exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void dialogAspectAndOtherAspectExport() throws Exception {
        MainActivity a = start();
        // At a 4:3 ratio the default is 1080 by 810; typing one side works out the other from the
        // ratio, so a width of 400 gives 300 and a height of 60 gives 80.
        export_image_dialog d = new export_image_dialog(a, 4, 3, false, 9, 9, true);
        assertEquals("1080x810", dims(d));
        d.widthVal.setText("400");
        assertEquals("400x300", dims(d));
        d.heightVal.setText("60");
        assertEquals("80x60", dims(d));
        assertFalse(d.findViewById(R.id.export_jpg).isEnabled());
        assertEquals("2000x1000", dims(new export_image_dialog(a, 1, 1, true, 2000, 1000, false)));
        // A direct export at 400 by 100 as PNG must produce exactly that size.
        a.exportImage(400, 100, Bitmap.CompressFormat.PNG, null, false, null);
        settle();
        Bitmap b = BitmapFactory.decodeStream(new FileInputStream(picture(".png")));
        assertEquals("400x100", b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void mainMenuRunsActions() {
        MainActivity a = start();
        // The menu key opens the main menu, and each click below runs an item from it.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertTrue(a.mainMenu.isShowing());
        click(a.mainMenu.getContentView(), a.getString(R.string.action_about));
        assertTrue(((TextView) alert().findViewById(R.id.CreditText)).getText().toString().contains("DejaVu"));
        click(a.mainMenu.getContentView(), a.getString(R.string.action_tutorials));
        assertEquals(a.getString(R.string.youtube_tutorials), shadowOf(a).getNextStartedActivity().getDataString());
        click(a.mainMenu.getContentView(), a.getString(R.string.action_exit));
        yes();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesPanels() {
        MainActivity a = start();
        // Action 1 adds a text and action 4 opens its panel, which the back key then closes.
        a.doActionFor(1);
        a.doActionFor(4);
        settle();
        assertTrue(a.isOptionExpandOpen());
        a.onBackPressed();
        settle();
        assertFalse(a.isOptionExpandOpen());
        // During action -30 the back key asks to confirm stopping; confirming closes the panel,
        // hides the drawing panel and shows undo and the menu again.
        a.doActionFor(-30);
        settle();
        a.onBackPressed();
        assertEquals(a.getString(R.string.confirm_stop_op), shadowOf(alert()).getMessage());
        yes();
        assertFalse(a.isOptionExpandOpen());
        assertEquals(View.GONE, a.drawingPanel.getVisibility());
        assertTrue(a.findViewById(R.id.action_undo).isShown() && a.findViewById(R.id.action_menu).isShown());
    }

    @Test
    public void permissionDenied() {
        MainActivity a = start();
        // Storage permission is revoked after start, so action 76 only shows the denial toast and
        // opens no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        a.doActionFor(76);
        assertEquals(a.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(alert());
    }
}

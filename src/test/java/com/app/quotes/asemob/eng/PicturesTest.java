/*
 * Robolectric tests for picture shapes: gallery import, stickers, the crop and erase dialogs,
 * z-order actions, the static crop helper, masks with colour tolerances and textures, and
 * bundle/JSON round trips. Three helpers build the fixtures. png writes a two-colour file to the
 * cache, drawn renders a shape off-screen at its own size, and drag feeds a four-event gesture to
 * a view. Most tests call start() first so that activity is live, then call settle() after each
 * action so posted work finishes before anything is asserted.
 */
package com.app.quotes.asemob.eng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.app.quotes.asemob.eng.Image.CropInfo;
import com.app.quotes.asemob.eng.Image.ImageCropperDialog;
import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.ShapeObject.BmpPathMasks;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.controls.widgets.EraseBitmapDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PicturesTest extends AppTestBase {

    /** A PNG file of w x h: left half red, right half blue. */
    static String png(int w, int h, int right) throws Exception {
        // The whole bitmap is first filled with the right colour, then the left half (x below w /
        // 2, e.g. 0..200 of 400) is painted red over it. PNG is lossless, so the pixel colours
        // read back exactly, and the cache path is returned for use as an ImageSource or a file
        // Uri.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        Paint p = new Paint();
        p.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, w / 2, h, p);
        File f = commonFuncs.getCacheFile(commonFuncs.generateName("t") + ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    /** The shape as it draws itself on screen. */
    static Bitmap drawn(ShapeComponent s) {
        // Sized to the shape's own width and height, so pixel coordinates in the assertions are
        // shape-local, with (0, 0) at the shape's top-left.
        Bitmap b = Bitmap.createBitmap(s.getShapeWidth(), s.getShapeHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        return b;
    }

    /**
     * Sends DOWN at the start, a MOVE halfway, a MOVE at the end and UP at the end, because f =
     * min(1, i / 2) runs 0, 0.5, 1, 1; each event's time is its index in milliseconds.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            float f = Math.min(1, i / 2f);
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
    }

    /**
     * Delivers the result a gallery pick would: a file Uri to a 400x200 image, red on the left and
     * blue on the right, so later checks can tell which half survived a crop. Returns the shape
     * the import leaves selected.
     */
    private ShapeComponent importPicture() throws Exception {
        start();
        activity.onActivityResult(MainActivity.GET_IMPORT_SHAPE_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(png(400, 200, Color.BLUE)))));
        settle();
        return activity.textContain.getCurrentShape();
    }

    @Test
    public void stickerAddedShowsPicture() {
        start();
        // Action 21 is expected to add a sticker and select it; its centre must draw as opaque
        // light grey.
        activity.doActionFor(21);
        settle();
        ShapeComponent s = activity.textContain.getCurrentShape();
        assertEquals(ShapeComponent.SHAPE_TYPE_STICKER, s.getShapeType());
        assertEquals(0xFFDDDDDD, drawn(s).getPixel(s.getShapeWidth() / 2, s.getShapeHeight() / 2));
    }

    @Test
    public void galleryPictureIsFittedAndCropDialogShown() throws Exception {
        ShapeComponent s = importPicture();
        // The longer side is expected to be scaled to three quarters of the larger container side.
        // For example, an 800-wide container gives max 600, and the 2:1 picture then becomes
        // 600x300, with 1 pixel of tolerance for rounding. max > 100 confirms the container was
        // laid out.
        int max = (int) (Math.max(activity.helperClass.getContainerWidth(), activity.helperClass.getContainerHeight()) * 0.75f);
        assertTrue(max > 100);
        assertEquals(ShapeComponent.SHAPE_TYPE_GALLERY, s.getShapeType());
        assertEquals(max, s.getShapeWidth());
        assertEquals(max / 2, s.getShapeHeight(), 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageCropperDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cropThroughDialogChangesPicture() throws Exception {
        ShapeComponent s = importPicture();
        // Cancelling keeps the full picture, so the top-right corner still shows the blue half.
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_cancel).performClick();
        assertEquals(Color.BLUE, drawn(s).getPixel(s.getShapeWidth() - 5, 5));
        // The stroke sits at a quarter of the full picture's width. After the crop down to the
        // left half it lands in the shape's horizontal middle, which the last assertion expects to
        // be transparent.
        s.getBmpPathMasks().addStroke(new float[]{.25f, 0, .25f, 1}, .02f, false);
        activity.doActionFor(67);
        settle();
        ImageCropperDialog dialog = (ImageCropperDialog) ShadowDialog.getLatestDialog();
        View view = ((ViewGroup) dialog.findViewById(R.id.crop_holder)).getChildAt(0);
        // The test models the crop view as fitting the 400x200 picture, centred, into the view
        // minus a 24dp margin on each side. For example, a 1000x600 view at density 1 gives
        // min(952 / 400, 552 / 200) = 2.38.
        float touch = 24 * view.getResources().getDisplayMetrics().density;
        float scale = Math.min((view.getWidth() - 2 * touch) / 400, (view.getHeight() - 2 * touch) / 200);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // bottom-right corner dragged to the middle: the left (red) half stays
        drag(view, cx + 200 * scale, cy + 100 * scale, cx, cy + 100 * scale);
        dialog.findViewById(R.id.crop_ok).performClick();
        // The crop's right edge is expected at 50 in getBitmapPortion's units. The kept 200x200
        // half has a 1:1 aspect, so the shape turns square and its top-right now shows red.
        assertEquals(50, s.getBitmapPortion(true).right, 1);
        assertEquals(s.getShapeWidth(), s.getShapeHeight());
        assertEquals(Color.RED, drawn(s).getPixel(s.getShapeWidth() - 5, 5));
        assertEquals(0, Color.alpha(drawn(s).getPixel(s.getShapeWidth() / 2, 5)));
    }

    @Test
    public void eraseThroughDialog() {
        start();
        activity.doActionFor(21);
        settle();
        ShapeComponent s = activity.textContain.getCurrentShape();
        // Action 81 is expected to open the erase dialog on the selected sticker.
        activity.doActionFor(81);
        settle();
        EraseBitmapDialog dialog = (EraseBitmapDialog) ShadowDialog.getLatestDialog();
        View view = ((ViewGroup) dialog.findViewById(R.id.erase_holder)).getChildAt(0);
        // The drag crosses the view's centre horizontally over the length of its shorter side.
        // After OK, exactly one stroke is stored, the centre is transparent and the top row at y =
        // 2 stays grey.
        float half = Math.min(view.getWidth(), view.getHeight()) / 2f, cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        drag(view, cx - half, cy, cx + half, cy);
        dialog.findViewById(R.id.erase_ok).performClick();
        assertEquals(1, s.getBmpPathMasks().toBundle().size());
        Bitmap b = drawn(s);
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        assertEquals(0xFFDDDDDD, b.getPixel(b.getWidth() / 2, 2));
        // Reopened with restore checked, the same drag paints the band back. OK is not pressed
        // here, so the check reads the dialog view's own rendering. It reuses cx and cy from the
        // first dialog.
        activity.doActionFor(81);
        settle();
        dialog = (EraseBitmapDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.erase_restore)).setChecked(true);
        view = ((ViewGroup) dialog.findViewById(R.id.erase_holder)).getChildAt(0);
        drag(view, cx - half, cy, cx + half, cy);
        b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        assertTrue(Color.alpha(b.getPixel((int) cx, (int) cy)) > 0);
    }

    @Test
    public void copyFrontBackDelete() {
        start();
        activity.doActionFor(21);
        settle();
        textContainer c = activity.textContain;
        View first = c.getCurrentShape();
        // Action 24 is expected to duplicate and select the copy. 45 then puts the copy before the
        // original in child order and 28 after it, and 23 removes it from both the shape map and
        // the view tree.
        activity.doActionFor(24);
        View copy = c.getCurrentShape();
        assertEquals(2, c.shapes.size());
        activity.doActionFor(45);
        assertTrue(c.indexOfChild(copy) < c.indexOfChild(first));
        activity.doActionFor(28);
        assertTrue(c.indexOfChild(copy) > c.indexOfChild(first));
        activity.doActionFor(23);
        assertEquals(1, c.shapes.size());
        assertEquals(-1, c.indexOfChild(copy));
    }

    @Test
    public void cropRegionRotationFlipCircle() {
        Bitmap src = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.YELLOW);
        new Canvas(src).drawRect(50, 30, 100, 60, p);
        // right half (blue over yellow) turned 90 clockwise: yellow left, blue right
        Bitmap c = CropInfo.applyCrop(src, new RectF(50, 0, 100, 100), 90, false, false, false);
        assertEquals(60, c.getWidth());
        assertEquals(50, c.getHeight());
        assertEquals(Color.YELLOW, c.getPixel(5, 25));
        assertEquals(Color.BLUE, c.getPixel(55, 25));
        // With no rect and both flip flags set, the yellow bottom-right quarter moves to the
        // top-left corner.
        assertEquals(Color.YELLOW, CropInfo.applyCrop(src, null, 0, false, true, true).getPixel(5, 5));
        // The fourth flag gives a round cut: the corner is transparent, while (50, 10) lies inside
        // the circle and stays blue.
        Bitmap round = CropInfo.applyCrop(src, null, 0, true, false, false);
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.BLUE, round.getPixel(50, 10));
    }

    private ShapeComponent picture() throws Exception {
        // A 200x100 shape showing the 400x200 file, so every drawn pixel covers two source pixels.
        // The first stroke erases a 0.1-wide horizontal band from 0.1 to 0.9 across the middle.
        // The second, wider stroke with the flag true covers 0.1 to 0.3. The test then sees (50,
        // 50) red and (150, 50) transparent, so that stroke restores the left end of the band.
        ShapeComponent s = new ShapeComponent(activity, ShapeComponent.SHAPE_TYPE_GALLERY, new ImageSource(png(400, 200, Color.BLUE)), 200, 100);
        BmpPathMasks m = new BmpPathMasks();
        m.addStroke(new float[]{0.1f, 0.5f, 0.9f, 0.5f}, 0.1f, false);
        m.addStroke(new float[]{0.1f, 0.5f, 0.3f, 0.5f}, 0.2f, true);
        s.setBmpPathMasks(m);
        return s;
    }

    @Test
    public void masksColoursAndTexture() throws Exception {
        start();
        ShapeComponent s = picture();
        Bitmap b = drawn(s);
        assertEquals(0, Color.alpha(b.getPixel(150, 50)));
        assertEquals(Color.RED, b.getPixel(50, 50));
        assertEquals(Color.BLUE, b.getPixel(150, 5));
        // A tolerance of 5 around a near-red colour is expected to clear the red half, making (50,
        // 5) transparent. The green texture then shows where blue was, and the erased band stays
        // transparent.
        s.getColorTolerances().add(new ShapeComponent.ColorTolerance(0xFFF00808, 5));
        s.colorTolerancesChanged();
        s.setNewTextureSrc(new ImageSource(png(40, 40, Color.GREEN)), 0, new RectF(50, 0, 100, 100), false, false);
        b = drawn(s);
        assertEquals(0, Color.alpha(b.getPixel(50, 5)));
        assertEquals(Color.GREEN, b.getPixel(150, 5));
        assertEquals(0, Color.alpha(b.getPixel(150, 50)));
    }

    @Test
    public void shapeBundleSurvivesJsonAndPersist() throws Exception {
        start();
        ShapeComponent s = picture();
        // Crop, tolerance, texture, perspective and tool params are all set so they travel through
        // saveToBundle. The rebuilt copy must save to identical JSON and draw pixel-for-pixel the
        // same.
        s.setCrop(new RectF(10, 0, 90, 100), 90, true, true, false);
        s.getColorTolerances().add(new ShapeComponent.ColorTolerance(Color.RED, 20));
        s.setNewTextureSrc(new ImageSource(png(40, 40, Color.GREEN)), 180, null, true, false);
        s.setPerspective(new float[]{0, 0, 90, 5, 100, 100, 0, 90});
        Bundle tool = new Bundle();
        tool.putInt("kind", 3);
        s.setToolParams(tool);
        String json = BundleJSONConverter.convertToJSON(s.saveToBundle()).toString();
        Bundle back = BundleJSONConverter.convertToBundle(new JSONObject(json));
        ShapeComponent copy = new ShapeComponent(activity, back);
        assertEquals(json, BundleJSONConverter.convertToJSON(copy.saveToBundle()).toString());
        assertTrue(drawn(copy).sameAs(drawn(s)));

        String dir = commonFuncs.getCacheFile(commonFuncs.generateName("p")).getPath();
        // persist with a project folder copies the picture and texture files under dir/res and
        // rewrites their imgSrcPath entries inside the same bundle.
        activity.doOpOnBundleRes(back, dir, MainActivity.ResOp.persist);
        String path = back.getBundle("imgSrc").getString("imgSrcPath");
        assertTrue(path.startsWith(dir + "/res/") && new File(path).isFile());
        assertTrue(back.getBundle("textureSrc").getString("imgSrcPath").startsWith(dir + "/res/"));
    }
}

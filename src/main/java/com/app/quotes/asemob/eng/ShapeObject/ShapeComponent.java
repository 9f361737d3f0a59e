/*
 * Shows one picture object as a View. The source bitmap is loaded lazily from its ImageSource.
 * getCurrBitmap renders the crop, removed colours and texture into `rendered`, onDraw masks that
 * once into `masked`, then scales it into shapeWidth × shapeHeight, optionally through a
 * four-corner perspective map. Each setter that changes the picture calls redraw, which drops both
 * caches so the next onDraw rebuilds them in that order. saveToBundle and applyBundle use the same
 * keys, so a saved bundle restores the object into another instance.
 */
package com.app.quotes.asemob.eng.ShapeObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;

import com.app.quotes.asemob.eng.Image.CropInfo;
import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.textContainer;

import java.util.ArrayList;

/**
 * One picture object: sticker, imported picture, or the rendered result of a drawing tool. The
 * picture (crop, removed colours, texture) is rendered once, masked once, then drawn into the shape's size.
 */
public class ShapeComponent extends View implements textContainer.ObjectComponent {

    public static final int SHAPE_TYPE_GALLERY = 0;
    public static final int SHAPE_TYPE_STICKER = 1;
    public static final int SHAPE_TYPE_BEZIER = 2;
    public static final int SHAPE_TYPE_SHAPE = 3;
    public static final int SHAPE_TYPE_ARROW = 4;

    /** A colour that is not drawn, with its tolerance (0..100). */
    public static class ColorTolerance {
        public int c;
        /**
         * Compared in removeColors against the RGB distance: 0 removes only the exact RGB value,
         * and 100 reaches about 441.7, the distance from black to white.
         */
        public int t;

        public ColorTolerance(int c, int t) {
            this.c = c;
            this.t = t;
        }
    }

    public String reference = "";
    private int shapeType;
    private ImageSource imageSource = new ImageSource();
    private BmpPathMasks masks = new BmpPathMasks();
    private ArrayList<ColorTolerance> colorTolerances = new ArrayList<>();
    /**
     * Reported as the view's measured size by onMeasure; setSize keeps both at 1 or more.
     */
    private int shapeWidth = 1, shapeHeight = 1;
    /**
     * getBitmapPortion treats a null portion as the whole source, 0..100 percent on both axes.
     */
    private CropInfo crop = new CropInfo(null);
    private Bundle textureCrop;
    private boolean hidden, locked;
    /**
     * Eight floats, four (x, y) corners in view coordinates, used as the setPolyToPoly target in
     * onDraw; null means plain scaling.
     */
    private float[] perspective;
    private ImageSource textureSource;
    private int textureSize = 100;
    private Bundle toolParams;
    /**
     * Three caches: source holds the loaded bitmap, rendered holds getCurrBitmap's result and
     * masked holds masks.apply(rendered); redraw clears the last two, and setImage and applyBundle
     * also clear source.
     */
    private Bitmap source, rendered, masked;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ShapeComponent(Context context, int shapeType, ImageSource source, int width, int height) {
        super(context);
        this.shapeType = shapeType;
        // setSize rather than setShapeSize, because re-centring around the initial 1 × 1 size at
        // (0, 0) would move a 200-wide shape to x = -99.5.
        this.imageSource = source;
        setSize(width, height);
    }

    public ShapeComponent(Context context, Bundle bundle) {
        super(context);
        applyBundle(bundle);
    }

    public int getShapeType() {
        return shapeType;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    /** Replaces the picture (reselect, sticker choice, tool edit); the crop and masks start anew. */
    public void setImage(int shapeType, ImageSource source, int width, int height) {
        this.shapeType = shapeType;
        this.imageSource = source;
        // Dropping the cached bitmap makes getSource load the new ImageSource on the next draw.
        this.source = null;
        crop = new CropInfo(null);
        masks = new BmpPathMasks();
        setShapeSize(width, height);
        redraw();
    }

    public int getShapeWidth() {
        return shapeWidth;
    }

    public int getShapeHeight() {
        return shapeHeight;
    }

    /** Keeps the centre where it is. */
    public void setShapeSize(int width, int height) {
        // The centre is taken with the old size before it changes, e.g. x 100 and width 200 give
        // cx 200, so a new width of 100 puts x at 150.
        float cx = getX() + shapeWidth / 2f, cy = getY() + shapeHeight / 2f;
        setSize(width, height);
        setX(cx - shapeWidth / 2f);
        setY(cy - shapeHeight / 2f);
    }

    private void setSize(int width, int height) {
        // A zero or negative size becomes 1, so the view and onDraw's target rectangle are never
        // empty.
        shapeWidth = Math.max(1, width);
        shapeHeight = Math.max(1, height);
        requestLayout();
    }

    /** The layout size is the shape size, whatever the layout params. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(shapeWidth, shapeHeight);
    }

    private Bitmap getSource() {
        // A null load leaves source null, so the next call tries to load again.
        if (source == null) {
            source = imageSource.getBitmap(getContext());
        }
        return source;
    }

    /** The source after crop, removed colours and texture; the masks are applied where it is drawn. */
    public Bitmap getCurrBitmap() {
        // Stays null while the source cannot be loaded, which onDraw treats as nothing to draw.
        if (rendered == null && getSource() != null) {
            // A mutable ARGB_8888 copy is needed so removeColors can write pixels and a Canvas can
            // draw the texture into it.
            Bitmap b = CropInfo.applyCrop(source, crop.getPortion(), crop.getRotation(), crop.isCircular(), crop.isFlipH(), crop.isFlipV())
                    .copy(Bitmap.Config.ARGB_8888, true);
            removeColors(b);
            CropInfo tc = new CropInfo(textureCrop);
            Bitmap texture = textureSource == null ? null : CropInfo.applyCrop(textureSource.getBitmap(getContext()),
                    tc.getPortion(), tc.getRotation(), false, tc.isFlipH(), tc.isFlipV());
            if (texture != null) {
                // 100 %: one tile as wide as the picture
                BitmapShader shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Matrix m = new Matrix();
                // Example: a picture 400 wide, a texture 200 wide and textureSize 50 give s = 400
                // / 200 × 0.5 = 1, so tiles show at their own size, two across.
                float s = (float) b.getWidth() / texture.getWidth() * textureSize / 100f;
                m.setScale(s, s);
                shader.setLocalMatrix(m);
                Paint p = new Paint();
                p.setShader(shader);
                // SRC_ATOP paints the texture only where the picture already has alpha and keeps
                // that alpha, so the outline and the removed colours stay transparent.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                new Canvas(b).drawPaint(p);
            }
            rendered = b;
        }
        return rendered;
    }

    /** Pixels within a listed colour's tolerance turn transparent (RGB distance, 100 = black to white). */
    private void removeColors(Bitmap b) {
        if (colorTolerances.isEmpty()) {
            return;
        }
        // All pixels are read into one array and written back once, rather than accessed pixel by
        // pixel.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < px.length; i++) {
            for (ColorTolerance ct : colorTolerances) {
                int dr = Color.red(px[i]) - Color.red(ct.c), dg = Color.green(px[i]) - Color.green(ct.c), db = Color.blue(px[i]) - Color.blue(ct.c);
                // Both sides are multiplied by 100 to avoid a division. Example: t 10 removes
                // pixels within 44.17 of the colour. Alpha is not part of the comparison.
                if (Math.sqrt(dr * dr + dg * dg + db * db) * 100 <= ct.t * 441.7f) {
                    px[i] = Color.TRANSPARENT;
                    // The first matching colour is enough; the remaining entries are skipped.
                    break;
                }
            }
        }
        b.setPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    }

    private void redraw() {
        // The source is kept, because crop, masks, colours and texture only change what is built
        // from it.
        rendered = masked = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getCurrBitmap also fills `rendered`, so masks.apply below always receives a built
        // bitmap.
        if (hidden || getCurrBitmap() == null) {
            return;
        }
        if (masked == null) {
            masked = masks.apply(rendered);
        }
        Bitmap b = masked;
        Matrix m = new Matrix();
        // FILL stretches without keeping the aspect ratio; setCrop resizes the shape to the
        // cropped aspect so it stays undistorted.
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, shapeWidth, shapeHeight), Matrix.ScaleToFit.FILL);
        if (perspective != null) {
            Matrix p = new Matrix();
            // The shape's corners, in the order top-left, top-right, bottom-right, bottom-left, go
            // to the perspective points after the scaling.
            p.setPolyToPoly(new float[]{0, 0, shapeWidth, 0, shapeWidth, shapeHeight, 0, shapeHeight}, 0, perspective, 0, 4);
            m.postConcat(p);
        }
        canvas.drawBitmap(b, m, paint);
    }

    public BmpPathMasks getBmpPathMasks() {
        return masks;
    }

    public void setBmpPathMasks(BmpPathMasks masks) {
        this.masks = masks;
        redraw();
    }

    /** inPercent: the crop region in percent of the source (0..100), else in its pixels. */
    public RectF getBitmapPortion(boolean inPercent) {
        // The portion is stored in percent; the copy keeps the mapRect below from changing the
        // crop itself.
        RectF r = crop.getPortion() == null ? new RectF(0, 0, 100, 100) : new RectF(crop.getPortion());
        if (!inPercent && getSource() != null) {
            Matrix m = new Matrix();
            // Example: a source of 800 × 600 and a portion of (10, 20, 60, 70) give pixels (80,
            // 120, 480, 420).
            m.setScale(source.getWidth() / 100f, source.getHeight() / 100f);
            m.mapRect(r);
        }
        return r;
    }

    public int getBitmapInRotation() {
        return crop.getRotation();
    }

    public boolean isBitmapCircularCrop() {
        return crop.isCircular();
    }

    public boolean isFlipHor() {
        return crop.isFlipH();
    }

    public boolean isFlipVer() {
        return crop.isFlipV();
    }

    public boolean compareCrop(RectF portion, int rotation, boolean circular, boolean flipHor, boolean flipVer) {
        // A null portion compares as the full 0..100 rectangle, matching getBitmapPortion's
        // default; RectF.equals compares the floats exactly.
        return getBitmapPortion(true).equals(portion == null ? new RectF(0, 0, 100, 100) : portion)
                && rotation == getBitmapInRotation() && circular == isBitmapCircularCrop() && flipHor == isFlipHor() && flipVer == isFlipVer();
    }

    /**
     * The shape keeps its longer side and centre and takes the aspect of the cropped picture; the
     * masks stay over the same part of the source.
     */
    public void setCrop(RectF portion, int rotation, boolean circular, boolean flipHor, boolean flipVer) {
        // The old rendered bitmap is read before the crop changes, for the width ratio passed to
        // masks.map.
        Bitmap old = getCurrBitmap();
        Matrix m = new Matrix();
        // m maps fractions of the old cropped picture back to source percent, and after the
        // postConcat on to fractions of the new cropped picture.
        shownFromSource().invert(m);
        crop = new CropInfo(CropInfo.makeBundle(portion, rotation, circular, flipHor, flipVer));
        m.postConcat(shownFromSource());
        redraw();
        Bitmap b = getCurrBitmap();
        if (b != null) {
            masks = masks.map(m, (float) old.getWidth() / b.getWidth());
            // Example: a 300 × 200 shape and a new 100 × 400 bitmap give side 300 and s 0.75, so
            // the shape becomes 75 × 300.
            float side = Math.max(shapeWidth, shapeHeight), s = side / Math.max(b.getWidth(), b.getHeight());
            setShapeSize(Math.round(b.getWidth() * s), Math.round(b.getHeight() * s));
        }
    }

    /** Maps percent of the source onto fractions of the cropped picture. */
    private Matrix shownFromSource() {
        // The portion is mapped to the unit square, then rotated and flipped about its centre
        // (0.5, 0.5); e.g. portion (25, 25, 75, 75) sends source (50, 50) to (0.5, 0.5).
        Matrix m = new Matrix();
        m.setRectToRect(getBitmapPortion(true), new RectF(0, 0, 1, 1), Matrix.ScaleToFit.FILL);
        m.postRotate(crop.getRotation(), 0.5f, 0.5f);
        m.postScale(isFlipHor() ? -1 : 1, isFlipVer() ? -1 : 1, 0.5f, 0.5f);
        return m;
    }

    public void setNewTextureSrc(ImageSource source, int rotation, RectF portion, boolean flipHor, boolean flipVer) {
        textureSource = source;
        // Textures are never cropped circular.
        textureCrop = CropInfo.makeBundle(portion, rotation, false, flipHor, flipVer);
        redraw();
    }

    public int getTextureSize() {
        return textureSize;
    }

    public void setTextureSize(int size) {
        // Kept at 1 or more, so getCurrBitmap's tile scale is never zero.
        textureSize = Math.max(1, size);
        redraw();
    }

    public ArrayList<ColorTolerance> getColorTolerances() {
        // The live list: callers edit it in place, then call colorTolerancesChanged to rebuild the
        // picture.
        return colorTolerances;
    }

    public void colorTolerancesChanged() {
        redraw();
    }

    /** Parameters of the tool that drew this shape, for prepareEdit; null for pictures. */
    public Bundle getToolParams() {
        return toolParams;
    }

    public void setToolParams(Bundle params) {
        toolParams = params;
    }

    public Bundle saveToBundle() {
        Bundle b = new Bundle();
        b.putString("objectKind", "shape");
        b.putString("reference", reference);
        b.putFloat("x", getX());
        b.putFloat("y", getY());
        b.putFloat("rotation", getRotation());
        b.putBoolean("hidden", hidden);
        b.putBoolean("locked", locked);
        if (perspective != null) {
            b.putFloatArray("perspective", perspective);
        }
        b.putInt("type", shapeType);
        b.putInt("width", shapeWidth);
        b.putInt("height", shapeHeight);
        b.putBundle("imgSrc", imageSource.toBundle());
        b.putBundle("crop", CropInfo.makeBundle(crop.getPortion(), getBitmapInRotation(), isBitmapCircularCrop(), isFlipHor(), isFlipVer()));
        b.putBundle("masks", masks.toBundle());
        // Pairs are flattened as colour, tolerance; two entries give [c0, t0, c1, t1], which
        // applyBundle reads back two at a time.
        int[] colors = new int[colorTolerances.size() * 2];
        for (int i = 0; i < colors.length; i += 2) {
            colors[i] = colorTolerances.get(i / 2).c;
            colors[i + 1] = colorTolerances.get(i / 2).t;
        }
        b.putIntArray("removeColors", colors);
        if (textureSource != null) {
            b.putBundle("textureSrc", textureSource.toBundle());
            b.putBundle("textureCrop", textureCrop);
        }
        b.putInt("textureSize", textureSize);
        if (toolParams != null) {
            b.putBundle("toolParams", toolParams);
        }
        return b;
    }

    public void applyBundle(Bundle b) {
        // A missing key keeps the current reference.
        reference = b.getString("reference", reference);
        hidden = b.getBoolean("hidden");
        locked = b.getBoolean("locked");
        perspective = b.getFloatArray("perspective");
        shapeType = b.getInt("type");
        imageSource = new ImageSource(b.getBundle("imgSrc"));
        // Clears the cached bitmap so the restored ImageSource is loaded.
        source = null;
        crop = new CropInfo(b.getBundle("crop"));
        masks = new BmpPathMasks(b.getBundle("masks"));
        colorTolerances.clear();
        int[] colors = b.getIntArray("removeColors");
        for (int i = 0; colors != null && i < colors.length; i += 2) {
            colorTolerances.add(new ColorTolerance(colors[i], colors[i + 1]));
        }
        // The texture is restored only when its key is present; otherwise textureSource is null
        // and getCurrBitmap skips the texture.
        textureSource = b.containsKey("textureSrc") ? new ImageSource(b.getBundle("textureSrc")) : null;
        textureCrop = b.getBundle("textureCrop");
        textureSize = b.getInt("textureSize", 100);
        toolParams = b.getBundle("toolParams");
        // setSize is used so the saved x and y below apply as they are, without re-centring.
        setSize(b.getInt("width"), b.getInt("height"));
        setX(b.getFloat("x"));
        setY(b.getFloat("y"));
        setRotation(b.getFloat("rotation"));
        redraw();
    }

    @Override
    public String getReference() {
        return reference;
    }

    @Override
    public void clearListeners() {
    }

    @Override
    public boolean isHiddenObject() {
        return hidden;
    }

    @Override
    public void setHiddenObject(boolean hidden) {
        this.hidden = hidden;
        invalidate();
    }

    @Override
    public boolean isLockedObject() {
        return locked;
    }

    @Override
    public void setLockedObject(boolean locked) {
        this.locked = locked;
    }

    @Override
    public float[] getPerspective() {
        return perspective;
    }

    @Override
    public void setPerspective(float[] corners) {
        perspective = corners;
        invalidate();
    }
}

/*
 * Draws one text object as a View. relayout builds a StaticLayout from the text, size, colour,
 * alignment, wrap width and per-range font spans, makes its size the view's measured size, and
 * shifts x and y so the centre stays put. An optional texture is a repeating BitmapShader on the
 * same paint. changed calls objectChanged on the parent when that parent is a textContainer.
 * saveToBundle and applyBundle share keys, and renderPreview uses applyBundle to draw a preview
 * bitmap.
 */
package com.app.quotes.asemob.eng.TextObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Gravity;
import android.view.View;

import com.app.quotes.asemob.eng.Image.CropInfo;
import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.controls.functions.interval;
import com.app.quotes.asemob.eng.controls.functions.spansIntervals;
import com.app.quotes.asemob.eng.font.customTypeface;
import com.app.quotes.asemob.eng.textContainer;

/**
 * One text of the picture, laid out with a StaticLayout. Its size is the laid-out text; when the
 * look or the text changes, the text keeps its centre.
 */
public class TextComponent extends View implements textContainer.ObjectComponent {

    public String reference = "";
    /**
     * Stays 0 until the first relayout; relayout re-centres only when it is above 0, so there is
     * an earlier size to centre against.
     */
    public int textWidth = 0;
    public int textHeight = 0;
    private String text = "";
    private spansIntervals fonts = new spansIntervals();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * max 0 means no wrap, and align holds a Gravity value.
     */
    private int size = 60, color = Color.BLACK, align = Gravity.CENTER_HORIZONTAL, max = 0;
    private StaticLayout layout;
    private ImageSource textureSrc;
    private Bundle textureCrop;
    /**
     * The cropped texture, kept so updateShader can rebuild the shader when textureSize changes.
     */
    private Bitmap textureBitmap;
    private int textureSize = 100;
    private boolean hidden, locked;
    private float[] perspective;

    /** Draws its part of the text in one font. */
    public static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        public FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * The typeface is set for measuring and for drawing, so getDesiredWidth and the drawn
         * glyphs use the same font.
         */
        @Override
        public void updateMeasureState(TextPaint p) {
            p.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            p.setTypeface(typeface);
        }
    }

    public TextComponent(Context context) {
        super(context);
        // Builds the layout at once so onDraw always has one; textWidth is still 0, so no shift
        // happens.
        relayout();
    }

    public String returnText() {
        return text;
    }

    /** notify: whether the layers are told. */
    public void setText(String value, boolean notify) {
        text = value;
        relayout();
        if (notify) {
            changed();
        }
    }

    /** Wrap width in pixels, 0 = no wrap. */
    public void setMax(int maxWidth) {
        max = maxWidth;
        relayout();
    }

    /** A Gravity value. */
    public void setTextAlign(int gravity) {
        align = gravity;
        relayout();
    }

    public int getTextSize() {
        return size;
    }

    public void setTextSize(int size) {
        this.size = size;
        relayout();
    }

    public int getTextColor() {
        return color;
    }

    public void setTextColor(int color) {
        this.color = color;
        relayout();
        changed();
    }

    public spansIntervals getFonts() {
        return fonts;
    }

    public void setTextFont(spansIntervals intervals) {
        fonts = intervals;
        relayout();
        changed();
    }

    public void setNewTextureSrc(ImageSource source, int rotation, RectF portion, boolean flipHor, boolean flipVer) {
        textureSrc = source;
        textureCrop = CropInfo.makeBundle(portion, rotation, false, flipHor, flipVer);
        textureBitmap = null;
        // The texture is loaded on each call; when it fails to load, textureBitmap stays null and
        // updateShader removes the shader.
        Bitmap bitmap = source.getBitmap(getContext());
        if (bitmap != null) {
            textureBitmap = CropInfo.applyCrop(bitmap, portion, rotation, false, flipHor, flipVer);
        }
        updateShader();
        changed();
    }

    /** Percent of the texture's own size, as uniformScale.textureSize gives it. */
    public int getTextureSize() {
        return textureSize;
    }

    public void setTextureSize(int size) {
        textureSize = size;
        updateShader();
    }

    private void updateShader() {
        BitmapShader shader = null;
        if (textureBitmap != null) {
            shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            // The scale is relative to the texture's own pixels: 50 draws each tile at half its
            // size.
            matrix.setScale(textureSize / 100f, textureSize / 100f);
            shader.setLocalMatrix(matrix);
        }
        // A null shader removes the texture, and the text shows in the paint colour.
        paint.setShader(shader);
        invalidate();
    }

    private void relayout() {
        paint.setTextSize(size);
        paint.setColor(color);
        SpannableString spanned = new SpannableString(text);
        for (interval part : fonts.getIntervals()) {
            // Ranges are clamped to the text length so ranges set for a longer text still fit;
            // with 5 characters, 3..10 becomes 3..5 and 7..10 becomes 5..5, which is skipped.
            int start = Math.min(part.getStart(), text.length()), end = Math.min(part.getEnd(), text.length());
            if (start < end) {
                spanned.setSpan(new FontSpan(part.getFont().getTypeface(getContext())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The width of the widest paragraph without wrapping, rounded up.
        int width = (int) Math.ceil(Layout.getDesiredWidth(spanned, paint));
        if (max > 0) {
            width = Math.min(width, max);
        }
        // At least 1, so empty text still gets a valid layout width.
        width = Math.max(width, 1);
        // CENTER_HORIZONTAL centres, RIGHT or END align opposite, and any other value aligns
        // normal.
        int horizontal = align & Gravity.HORIZONTAL_GRAVITY_MASK;
        Layout.Alignment alignment = horizontal == Gravity.CENTER_HORIZONTAL ? Layout.Alignment.ALIGN_CENTER
                : (horizontal == Gravity.RIGHT || horizontal == Gravity.END) ? Layout.Alignment.ALIGN_OPPOSITE
                : Layout.Alignment.ALIGN_NORMAL;
        layout = new StaticLayout(spanned, paint, width, alignment, 1f, 0f, false);
        if (textWidth > 0) {
            // Example: from width 200 to 260, x moves by -30, so the centre stays where it was.
            setX(getX() + (textWidth - width) / 2f);
            setY(getY() + (textHeight - layout.getHeight()) / 2f);
        }
        textWidth = width;
        textHeight = layout.getHeight();
        requestLayout();
        invalidate();
    }

    private void changed() {
        // Only a textContainer parent is told; a component without one, such as the one in
        // renderPreview, is not.
        if (getParent() instanceof textContainer) {
            ((textContainer) getParent()).objectChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(textWidth, textHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden) {
            return;
        }
        if (perspective != null) {
            Matrix matrix = new Matrix();
            // The text's corners, in the order top-left, top-right, bottom-right, bottom-left, go
            // to the perspective points, and the layout is drawn through that map.
            matrix.setPolyToPoly(new float[]{0, 0, textWidth, 0, textWidth, textHeight, 0, textHeight}, 0, perspective, 0, 4);
            canvas.concat(matrix);
        }
        layout.draw(canvas);
    }

    public Bundle saveToBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("objectKind", "text");
        bundle.putString("reference", reference);
        bundle.putFloat("x", getX());
        bundle.putFloat("y", getY());
        bundle.putFloat("rotation", getRotation());
        bundle.putBoolean("hidden", hidden);
        bundle.putBoolean("locked", locked);
        if (perspective != null) {
            bundle.putFloatArray("perspective", perspective);
        }
        bundle.putString("text", text);
        bundle.putInt("textSize", size);
        bundle.putInt("textColor", color);
        bundle.putInt("textAlign", align);
        bundle.putInt("textMax", max);
        // Ranges are keyed "0", "1" and so on; applyBundle reads them in order until an index is
        // missing.
        Bundle fontsBundle = new Bundle();
        for (int i = 0; i < fonts.getIntervals().size(); i++) {
            interval part = fonts.getIntervals().get(i);
            Bundle one = new Bundle();
            one.putInt("start", part.getStart());
            one.putInt("end", part.getEnd());
            // The font is saved by its path and restored with new customTypeface(path).
            one.putString("textsIntervalsFont", part.getFont().getPath());
            fontsBundle.putBundle(Integer.toString(i), one);
        }
        bundle.putBundle("textFonts", fontsBundle);
        bundle.putInt("textTextureSize", textureSize);
        if (textureSrc != null) {
            bundle.putBundle("textTextureSrc", textureSrc.toBundle());
            bundle.putBundle("textTextureCrop", textureCrop);
        }
        return bundle;
    }

    /**
     * withTextAndGeometry false applies only the look (a text style), keeping text, place and
     * reference.
     */
    public void applyBundle(Bundle bundle, boolean withTextAndGeometry, boolean redraw) {
        size = bundle.getInt("textSize", size);
        color = bundle.getInt("textColor", color);
        align = bundle.getInt("textAlign", align);
        max = bundle.getInt("textMax", max);
        // The bundle's fonts replace the current ones rather than being merged with them.
        fonts = new spansIntervals();
        // Only the look: the style's fonts take the same share of this text as of the style's own text.
        float share = withTextAndGeometry ? 1 : (float) text.length() / bundle.getString("text", "").length();
        Bundle fontsBundle = bundle.getBundle("textFonts");
        for (int i = 0; fontsBundle != null && fontsBundle.containsKey(Integer.toString(i)); i++) {
            Bundle one = fontsBundle.getBundle(Integer.toString(i));
            fonts.getIntervals().add(new interval(Math.round(one.getInt("start") * share), Math.round(one.getInt("end") * share), new customTypeface(one.getString("textsIntervalsFont"))));
        }
        textureSize = bundle.getInt("textTextureSize", 100);
        // The texture is cleared first, so a bundle without one removes the current texture;
        // setNewTextureSrc rebuilds it when the bundle has one.
        textureSrc = null;
        textureBitmap = null;
        if (bundle.getBundle("textTextureSrc") != null) {
            CropInfo crop = new CropInfo(bundle.getBundle("textTextureCrop"));
            setNewTextureSrc(new ImageSource(bundle.getBundle("textTextureSrc")), crop.getRotation(), crop.getPortion(), crop.isFlipH(), crop.isFlipV());
        }
        // Updates the shader to match the texture state set above.
        updateShader();
        if (withTextAndGeometry) {
            // The text is set before relayout, so the layout measures it.
            text = bundle.getString("text", "");
            reference = bundle.getString("reference", reference);
            hidden = bundle.getBoolean("hidden");
            locked = bundle.getBoolean("locked");
            perspective = bundle.getFloatArray("perspective");
            // relayout re-centres and so moves x and y; setting the saved position afterwards
            // overrides that shift.
            relayout();
            setX(bundle.getFloat("x"));
            setY(bundle.getFloat("y"));
            setRotation(bundle.getFloat("rotation"));
        } else {
            // Only the look changes, so the current text keeps its centre.
            relayout();
        }
        changed();
    }

    /** The bundle's text drawn with its look, size px high (wider texts are cut). */
    public static Bitmap renderPreview(Bundle bundle, Context context, int size) {
        TextComponent text = new TextComponent(context);
        text.applyBundle(bundle, true, false);
        // The scale makes the text height equal to size; e.g. textHeight 80 and size 40 give 0.5.
        float scale = (float) size / text.textHeight;
        // The width is capped at 8 × size. Example: textWidth 1000 at scale 0.5 is 500, cut to 320
        // when size is 40.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.min((int) (text.textWidth * scale), size * 8)), size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // The layout is drawn directly, so onDraw's hidden flag and perspective do not apply.
        text.layout.draw(canvas);
        return bitmap;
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
        changed();
    }

    @Override
    public boolean isLockedObject() {
        return locked;
    }

    @Override
    public void setLockedObject(boolean locked) {
        this.locked = locked;
        changed();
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

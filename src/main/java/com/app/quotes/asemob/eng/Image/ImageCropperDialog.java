/*
 * Shows a picture in a dialog with a crop rectangle that can be moved and resized, plus buttons to
 * turn, flip, switch circular, accept or cancel. The crop is kept in crop as fractions of the
 * picture as shown. toShown and its inverse translate between these and source fractions, so a
 * turn or flip keeps the same source area selected, and OK reports the region in source percent.
 * CropView reads crop and the turn and flip state on every draw and writes crop on touch. showDims
 * copies the crop's pixel size into the width and height fields.
 */
package com.app.quotes.asemob.eng.Image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.R;

/**
 * Crop dialog for pictures, backgrounds and textures. The picture is shown turned and flipped; the
 * crop rectangle is kept in fractions of the picture as shown. Throws when the picture cannot be
 * loaded.
 */
public class ImageCropperDialog extends Dialog {

    public interface OnCropEventListener {
        /** cropRegion in percent of the source picture; dims only when they were asked for. */
        void cropDone(RectF cropRegion, int rotation, boolean circular, boolean flipHor, boolean flipVer, int[] dims);
    }

    private final Bitmap bitmap;
    /**
     * Fractions 0 to 1 of the shown picture; starts as the whole picture.
     */
    private final RectF crop = new RectF(0, 0, 1, 1);
    private int rotation;
    private boolean circular, flipH, flipV, askDims;
    /** Width / height of the crop in pixels while the aspect is locked, else 0. */
    private float aspect;
    private OnCropEventListener listener;
    private final CropView cropView;

    public ImageCropperDialog(Context context, ImageSource source, RectF portion, int rot, boolean circ,
                              boolean usePortion, boolean flipHor, boolean flipVer, boolean askDimensions) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_cropper);
        // Loaded once. A null result becomes an exception, so the rest of the dialog always has a
        // picture.
        bitmap = source.getBitmap(context);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot load the picture");
        }
        rotation = rot;
        circular = circ;
        flipH = flipHor;
        flipV = flipVer;
        askDims = askDimensions;
        if (usePortion && portion != null) {
            // Source percent to source fractions, then into shown fractions, e.g. portion (0, 0,
            // 50, 100) with rotation 90 becomes the top half of the shown picture.
            crop.set(portion.left / 100, portion.top / 100, portion.right / 100, portion.bottom / 100);
            toShown().mapRect(crop);
        }
        cropView = new CropView(context);
        ((FrameLayout) findViewById(R.id.crop_holder)).addView(cropView);
        // The size fields are shown only when dimensions are asked for, and only then are they
        // read on OK.
        findViewById(R.id.crop_dims).setVisibility(askDims ? View.VISIBLE : View.GONE);
        ((CheckBox) findViewById(R.id.crop_circular)).setChecked(circ);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taken before any turn or flip below changes the state, so it is the source area
                // selected right now.
                RectF region = sourceRegion();
                int id = view.getId();
                if (id == R.id.crop_ok) {
                    // The computed pixel size is used whenever a size field is empty or not a
                    // positive number.
                    int[] px = cropPixels();
                    // Fractions times 100 give the percent the listener expects. setCropListener
                    // must have been called before OK is pressed.
                    listener.cropDone(new RectF(region.left * 100, region.top * 100, region.right * 100, region.bottom * 100),
                            rotation, circular, flipH, flipV, askDims ? new int[]{number(R.id.crop_width, px[0]), number(R.id.crop_height, px[1])} : null);
                    dismiss();
                } else if (id == R.id.crop_cancel) {
                    dismiss();
                } else if (id == R.id.crop_circular) {
                    circular = ((CheckBox) view).isChecked();
                    cropView.invalidate();
                } else {
                    if (id == R.id.crop_rotate) {
                        // Each press adds a quarter turn, wrapping at 360.
                        rotation = (rotation + 90) % 360;
                    } else if (id == R.id.crop_flip_h) {
                        flipH = !flipH;
                    } else {
                        flipV = !flipV;
                    }
                    // Maps the saved source region through the new turn and flip, so the same part
                    // of the picture stays selected. A locked aspect is then fitted again, because
                    // a quarter turn changes its ratio in shown fractions.
                    crop.set(region);
                    toShown().mapRect(crop);
                    fitAspect();
                }
            }
        };
        for (int id : new int[]{R.id.crop_ok, R.id.crop_cancel, R.id.crop_circular, R.id.crop_rotate, R.id.crop_flip_h, R.id.crop_flip_v}) {
            findViewById(id).setOnClickListener(click);
        }
        showDims();
    }

    public void setCropListener(OnCropEventListener listener) {
        this.listener = listener;
    }

    public void lockAspect(boolean lock) {
        int[] px = cropPixels();
        // Aspect of the current crop in pixels, e.g. 400 x 300 gives 1.333. Unlocking sets 0 and
        // leaves the crop as it is.
        aspect = lock ? (float) px[0] / px[1] : 0;
    }

    public void setAspectAndLock(int width, int height) {
        aspect = (float) width / height;
        // Starts from the whole picture so fitAspect finds the largest such rectangle, e.g. aspect
        // 1 on a 1000 x 500 shown picture gives 0.25 to 0.75 across at full height, 500 x 500
        // pixels.
        crop.set(0, 0, 1, 1);
        fitAspect();
    }

    public void setCircularSupported(boolean supported) {
        findViewById(R.id.crop_circular).setVisibility(supported ? View.VISIBLE : View.GONE);
        // Turning support off also clears circular; turning it back on does not restore it.
        circular = circular && supported;
    }

    /** Maps the unit square of the source onto the unit square of the picture as shown. */
    private Matrix toShown() {
        Matrix m = new Matrix();
        // With quarter turns, rotating and flipping about the centre maps the unit square onto
        // itself, so shown fractions stay 0 to 1; e.g. with rotation 90 the source's top-left
        // corner lands at the shown top-right.
        m.postRotate(rotation, 0.5f, 0.5f);
        m.postScale(flipH ? -1 : 1, flipV ? -1 : 1, 0.5f, 0.5f);
        return m;
    }

    private RectF sourceRegion() {
        Matrix inverse = new Matrix();
        toShown().invert(inverse);
        RectF r = new RectF(crop);
        inverse.mapRect(r);
        return r;
    }

    private int[] shownSize() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A quarter or three-quarter turn swaps width and height.
        return rotation % 180 == 0 ? new int[]{w, h} : new int[]{h, w};
    }

    private int[] cropPixels() {
        int[] s = shownSize();
        // Rounded and at least 1 each, so lockAspect never divides by a zero height.
        return new int[]{Math.max(1, Math.round(crop.width() * s[0])), Math.max(1, Math.round(crop.height() * s[1]))};
    }

    private float shownAspect() {
        int[] s = shownSize();
        // Turns the pixel aspect into a ratio of shown fractions, e.g. aspect 1 on a 1000 x 500
        // shown picture gives 0.5.
        return aspect * s[1] / s[0];
    }

    /** With a locked aspect: the largest rectangle of that aspect inside the crop, on its centre. */
    private void fitAspect() {
        if (aspect > 0) {
            // e.g. a crop 0.4 wide and 0.8 high with ratio 1 gives w = min(0.4, 0.8) = 0.4 and h =
            // 0.4.
            float a = shownAspect(), w = Math.min(crop.width(), crop.height() * a), h = w / a;
            crop.set(crop.centerX() - w / 2, crop.centerY() - h / 2, crop.centerX() + w / 2, crop.centerY() + h / 2);
        }
        // Runs without a lock as well, so the size fields refresh and the view redraws after each
        // turn or flip.
        showDims();
        cropView.invalidate();
    }

    /**
     * Overwrites whatever the user typed in the size fields with the crop's pixel size.
     */
    private void showDims() {
        ((EditText) findViewById(R.id.crop_width)).setText(String.valueOf(cropPixels()[0]));
        ((EditText) findViewById(R.id.crop_height)).setText(String.valueOf(cropPixels()[1]));
    }

    private int number(int id, int fallback) {
        try {
            int v = Integer.parseInt(((EditText) findViewById(id)).getText().toString());
            // Zero, negative or non-numeric input falls back to the computed size.
            return v > 0 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The picture with the crop rectangle: drag inside it to move it, drag a corner to resize it. */
    private class CropView extends View {
        private final RectF shown = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * 24 dp: the corner grab radius and the margin around the picture, so corners at its edge
         * can still be grabbed. Divided by 6, it is also the border width.
         */
        private final float touch = 24 * getResources().getDisplayMetrics().density;
        /**
         * -1 means no drag, 0 to 3 a corner, 4 moving the whole rectangle; set on ACTION_DOWN and
         * kept for the rest of the gesture.
         */
        private int mode = -1;
        /**
         * Previous touch in shown fractions, used for the move delta.
         */
        private float lastX, lastY;

        CropView(Context context) {
            super(context);
        }

        private void place() {
            int[] s = shownSize();
            // Fits the shown size into the view less the margin on each side, keeping its
            // proportions, then centres it. It runs on every draw and touch, so it follows size
            // changes.
            float scale = Math.min((getWidth() - 2 * touch) / s[0], (getHeight() - 2 * touch) / s[1]);
            shown.set(0, 0, s[0] * scale, s[1] * scale);
            shown.offset((getWidth() - shown.width()) / 2, (getHeight() - shown.height()) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            place();
            Matrix m = new Matrix();
            // Bitmap pixels go to the unit square, are turned and flipped there, then stretched to
            // the on-screen area, so the picture is drawn as shown without making a turned copy.
            m.setScale(1f / bitmap.getWidth(), 1f / bitmap.getHeight());
            m.postConcat(toShown());
            m.postScale(shown.width(), shown.height());
            m.postTranslate(shown.left, shown.top);
            // Makes the paint opaque again, because the setAlpha(150) below stays in the paint
            // from the previous draw.
            paint.setColor(Color.BLACK);
            canvas.drawBitmap(bitmap, m, paint);
            RectF r = new RectF(crop);
            // crop is already in shown fractions, so only a scale and an offset are needed.
            m.setScale(shown.width(), shown.height());
            m.postTranslate(shown.left, shown.top);
            m.mapRect(r);
            Path outside = new Path();
            // EVEN_ODD makes the inner shape a hole, so only the area outside the crop is
            // darkened.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(shown, Path.Direction.CW);
            if (circular) {
                outside.addOval(r, Path.Direction.CW);
            } else {
                outside.addRect(r, Path.Direction.CW);
            }
            paint.setAlpha(150);
            canvas.drawPath(outside, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(touch / 6);
            // The border stays a rectangle even when circular is on.
            canvas.drawRect(r, paint);
            // Back to FILL for the next draw.
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            place();
            // A view too small for the margins gives an empty area, and touches are then not
            // taken.
            if (shown.isEmpty()) {
                return false;
            }
            // Touch in shown fractions; it can lie outside 0 to 1 when the finger is beyond the
            // picture.
            float x = (e.getX() - shown.left) / shown.width(), y = (e.getY() - shown.top) / shown.height();
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // corners 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; 4 moves
                mode = crop.contains(x, y) ? 4 : -1;
                // A corner within the grab radius, measured in screen pixels, takes priority over
                // moving; with overlapping corners the last one in the order 0 to 3 wins.
                for (int i = 0; i < 4; i++) {
                    float cx = i == 0 || i == 3 ? crop.left : crop.right, cy = i < 2 ? crop.top : crop.bottom;
                    if (Math.hypot((cx - x) * shown.width(), (cy - y) * shown.height()) < touch) {
                        mode = i;
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE && mode == 4) {
                // The delta is clamped so the rectangle stays inside the picture, e.g. left at 0.1
                // with a delta of -0.3 moves only by -0.1.
                crop.offset(Math.max(-crop.left, Math.min(1 - crop.right, x - lastX)),
                        Math.max(-crop.top, Math.min(1 - crop.bottom, y - lastY)));
            } else if (e.getAction() == MotionEvent.ACTION_MOVE && mode >= 0) {
                RectF old = new RectF(crop);
                // Only the dragged corner's two sides move; the opposite sides stay put.
                boolean left = mode == 0 || mode == 3, top = mode < 2;
                x = Math.max(0, Math.min(1, x));
                // Sides stay at least 0.05 apart, five percent of the shown picture.
                crop.left = left ? Math.min(x, crop.right - 0.05f) : crop.left;
                crop.right = left ? crop.right : Math.max(x, crop.left + 0.05f);
                // With a locked aspect the finger's y is ignored and the moving side is placed
                // from the new width, as height = width / shownAspect.
                y = aspect > 0 ? (top ? crop.bottom - crop.width() / shownAspect() : crop.top + crop.width() / shownAspect()) : y;
                y = Math.max(0, Math.min(1, y));
                crop.top = top ? Math.min(y, crop.bottom - 0.05f) : crop.top;
                crop.bottom = top ? crop.bottom : Math.max(y, crop.top + 0.05f);
                // If clamping to the picture or to the minimum size broke the ratio by more than
                // 0.01, the whole step is undone.
                if (aspect > 0 && Math.abs(crop.width() / crop.height() - shownAspect()) > 0.01f) {
                    crop.set(old);
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // The size fields are updated only when the finger lifts, not on every move.
                showDims();
            }
            // Stored after every event, including ACTION_DOWN, so the first move's delta starts
            // from the touch point.
            lastX = x;
            lastY = y;
            invalidate();
            // Returns true even for a touch outside the crop, so the view keeps receiving the
            // gesture's later events.
            return true;
        }
    }
}

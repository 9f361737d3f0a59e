/*
 * Lets the user paint strokes over a scaled picture and turns each finished stroke into a mask on
 * a private copy of the masks. The inner view reads the brush seek bar and the restore checkbox
 * from the dialog layout, so setContentView must run before that view is built. After each stroke
 * the preview is rebuilt from the untouched original bitmap. OK and cancel both close the dialog.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.ShapeObject.BmpPathMasks;

import java.util.Arrays;

/**
 * Paint over a picture to erase or restore parts of it. Works on a copy of the masks, handed back
 * by OnDoneErase only when done is pressed.
 */
public class EraseBitmapDialog extends Dialog {

    public interface EraseBitmapInterface {
        void OnDoneErase(BmpPathMasks masks);
    }

    private final Bitmap bitmap;
    private final BmpPathMasks masks;
    /**
     * The bitmap as it looks with the current masks. It is replaced after each stroke, never drawn
     * on.
     */
    private Bitmap preview;

    public EraseBitmapDialog(Context context, BmpPathMasks currMasks, Bitmap picture, final EraseBitmapInterface listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_erase_bitmap);
        bitmap = picture;
        masks = currMasks.copy();
        preview = masks.apply(bitmap);
        ((FrameLayout) findViewById(R.id.erase_holder)).addView(new EraseView(context));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.erase_ok) {
                    // The listener gets the dialog's own copy, holding every stroke made so far.
                    listener.OnDoneErase(masks);
                }
                dismiss();
            }
        };
        for (int id : new int[]{R.id.erase_ok, R.id.erase_cancel}) {
            findViewById(id).setOnClickListener(click);
        }
    }

    /** The picture fitted in the view; a finger stroke becomes an erase (or restore) mask. */
    private class EraseView extends View {
        /**
         * Screen rectangle the preview is drawn into. place recomputes it before each draw and
         * each touch.
         */
        private final RectF shown = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Points of the stroke in progress, stored as x, y pairs in 0..1 picture coordinates, so
         * they stay valid at any display size.
         */
        private float[] stroke = new float[0];
        /**
         * This initialiser only works because the dialog's content view is set before this view is
         * constructed.
         */
        private final SeekBar brush = (SeekBar) EraseBitmapDialog.this.findViewById(R.id.erase_width);

        EraseView(Context context) {
            super(context);
            paint.setColor(Color.argb(120, 255, 0, 0));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        private void place() {
            // Takes the largest scale that fits both sides, then centres the result. A 1000x500
            // view with a 400x400 preview gives scale 1.25: a 500x500 rectangle shifted 250 px
            // right.
            float scale = Math.min((float) getWidth() / preview.getWidth(), (float) getHeight() / preview.getHeight());
            shown.set(0, 0, preview.getWidth() * scale, preview.getHeight() * scale);
            shown.offset((getWidth() - shown.width()) / 2, (getHeight() - shown.height()) / 2);
        }

        private float brushWidth() {
            // Brush width as a fraction of the picture width. Progress 0 gives 0.005; progress 38
            // gives 0.1, which is 80 px on a picture shown 800 px wide.
            return (brush.getProgress() + 2) / 400f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            place();
            canvas.drawBitmap(preview, null, shown, paint);
            paint.setStrokeWidth(brushWidth() * shown.width());
            for (int i = 2; i < stroke.length; i += 2) {
                canvas.drawLine(shown.left + stroke[i - 2] * shown.width(), shown.top + stroke[i - 1] * shown.height(),
                        shown.left + stroke[i] * shown.width(), shown.top + stroke[i + 1] * shown.height(), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            place();
            // Every event, including the first down and the final up, adds a point.
            stroke = Arrays.copyOf(stroke, stroke.length + 2);
            stroke[stroke.length - 2] = (e.getX() - shown.left) / shown.width();
            stroke[stroke.length - 1] = (e.getY() - shown.top) / shown.height();
            if (e.getAction() == MotionEvent.ACTION_UP) {
                // On lift, the whole stroke goes to the masks in picture-relative units. It
                // restores instead of erasing when the checkbox is ticked.
                masks.addStroke(stroke, brushWidth(), ((CheckBox) EraseBitmapDialog.this.findViewById(R.id.erase_restore)).isChecked());
                preview = masks.apply(bitmap);
                stroke = new float[0];
            }
            invalidate();
            return true;
        }
    }
}

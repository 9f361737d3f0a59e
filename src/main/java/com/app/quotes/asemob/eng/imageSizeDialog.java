package com.app.quotes.asemob.eng;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Width and height of the picture. The forced-size choice is offered for a photo only: unticked,
 * only the photo's aspect changes. A colour or gradient always takes the size as forced, so the
 * export starts from it.
 */
public class imageSizeDialog extends Dialog {

    public interface imageSizeListener {
        void onSizePicked(int width, int height, boolean forced);
    }

    public imageSizeDialog(Context context, final boolean isPhoto, int width, int height, final imageSizeListener listener) {
        super(context);
        setTitle(R.string.image_size);
        setContentView(R.layout.image_size_dialog);
        final EditText widthVal = (EditText) findViewById(R.id.size_width);
        final EditText heightVal = (EditText) findViewById(R.id.size_height);
        final CheckBox forced = (CheckBox) findViewById(R.id.size_forced);
        widthVal.setText(String.valueOf(width));
        heightVal.setText(String.valueOf(height));
        forced.setVisibility(isPhoto ? View.VISIBLE : View.GONE);
        findViewById(R.id.size_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int w = positive(widthVal), h = positive(heightVal);
                if (w == 0 || h == 0) {
                    Toast.makeText(getContext(), R.string.size_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onSizePicked(w, h, !isPhoto || forced.isChecked());
                dismiss();
            }
        });
    }

    /** The field's number, or 0 when it is empty, not a number or not above 0. */
    private static int positive(EditText field) {
        try {
            return Math.max(0, Integer.parseInt(field.getText().toString().trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Inflates a card layout that shows one quote string. Taps and long presses anywhere on the card
 * go to the listeners given at construction, and setQuote swaps the text later.
 */
package com.app.quotes.asemob.eng.controls.widgets;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quotes.asemob.eng.R;

public class quoteCard extends RelativeLayout {

    TextView quoteHolder;

    public quoteCard(Context context , String quote , OnClickListener listener , OnLongClickListener longListener) {
        super(context);

        inflate(getContext(), R.layout.quote_card, this);

        quoteHolder = findViewById(R.id.quoteText);
        quoteHolder.setText(quote);

        // The listeners are attached to the card itself, not to the text view, so the whole card
        // area responds.
        this.setOnClickListener(listener);
        this.setOnLongClickListener(longListener);
    }

    public void setQuote(String quote){
        quoteHolder.setText(quote);
    }


}

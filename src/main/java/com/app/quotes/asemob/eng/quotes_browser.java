/*
 * Activity that fills a scrolling column with one quote card per line of every asset file under
 * quotes/, and closes with the tapped quote as its result. Files are read in the order the asset
 * list returns them, and lines keep their order within each file.
 */
package com.app.quotes.asemob.eng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.quotes.asemob.eng.controls.widgets.quoteCard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A card for every line of the files in assets quotes/; a tap returns that quote with result code
 * BROWSE_QUOTES and the extra quoteExported.
 */
public class quotes_browser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        try {
            // Any IOException ends the loading and skips the remaining files, but cards already
            // added stay on screen.
            for (String file : getAssets().list("quotes")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("quotes/" + file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line, including a blank one, becomes a card; only surrounding
                    // whitespace is removed.
                    final String quote = line.trim();
                    quoteCard card = new quoteCard(this, quote, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The caller tells this result apart by its result code rather than by
                            // RESULT_OK.
                            setResult(MainActivity.BROWSE_QUOTES, new Intent().putExtra("quoteExported", quote));
                            finish();
                        }
                    }, null);
                    card.setPadding(0, 0, 0, commonFuncs.dpToPxInt(4));
                    list.addView(card);
                }
                reader.close();
            }
        } catch (IOException ignore) {
        }
    }
}

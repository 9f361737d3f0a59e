package com.app.quotes.asemob.eng;

import android.support.v7.app.AppCompatActivity;

/**
 * Lists quotes; a tap returns one. TODO(job 4 quotes): skeleton only.
 */
public class quotes_browser extends AppCompatActivity {
}

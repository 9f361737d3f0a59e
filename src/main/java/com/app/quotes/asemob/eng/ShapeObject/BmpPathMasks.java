package com.app.quotes.asemob.eng.ShapeObject;

/**
 * The erase (and restore) strokes painted over a picture. TODO(job 6 erase): skeleton only.
 */
public class BmpPathMasks {
}

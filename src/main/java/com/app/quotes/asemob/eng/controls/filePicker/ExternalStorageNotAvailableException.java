package com.app.quotes.asemob.eng.controls.filePicker;

/**
 * An exception thrown when no external storage is available on the current device.
 *
 */
public class ExternalStorageNotAvailableException extends Exception {
    ExternalStorageNotAvailableException() {
        // The constructor is package-private, so only classes in this package can create this
        // exception.
        super("There is no external storage available on this device.");
    }
}

package com.app.quotes.asemob.eng;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in its host, Robolectric: mvn -q test-compile exec:java. Options (system
 * properties): -Dactions=1,5,action_grid runs those action codes as the buttons would, and clicks
 * the views of the named ids; -Dshare=picture.png
 * opens the app with that picture shared from another app; -Dscreen=file.png names the picture of
 * the window (default target/screen.png).
 */
public class LaunchApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ScreenRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

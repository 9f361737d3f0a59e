package com.app.quotes.asemob.eng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @Test
    public void startsOnTheDefaultPreset() {
        start();
        assertNotNull(activity.textContain);
        assertEquals(1, activity.textContain.texts.size());
    }
}

package com.core.app.lucky.calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (./run.sh start): Robolectric, as the host, starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", context " + LCApp.getLCAppContext().getPackageName());
    }
}

/*
 * Runs the whole first-start path in a single test and prints every page, dialog and button press
 * to standard output along the way.
 */
package com.lorrirex.muhasebe.k_evvanor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the launcher, SayfaSplash, under Robolectric and prints what
 * each page shows on the way to the home page, as a new user goes through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() {
        Screen.startToHome(System.out);
    }
}

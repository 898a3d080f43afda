package com.galnofen.Al_Madar_Kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertFalse(splash.isFinishing());
    }
}

package com.cynolia.stick.vrnkq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static void waitFor(BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

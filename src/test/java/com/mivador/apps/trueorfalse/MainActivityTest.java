package com.mivador.apps.trueorfalse;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchShowsFirstFact() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Honey kept in a sealed jar can stay edible for thousands of years.",
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
    }
}

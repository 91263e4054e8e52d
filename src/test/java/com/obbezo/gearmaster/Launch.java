package com.obbezo.gearmaster;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the launcher activity in Robolectric and prints what its screen holds. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle()
                + "\nURL: " + shadowOf(activity.myWevView).getLastLoadedUrl()
                + "\nJavaScript on: " + activity.myWevView.getSettings().getJavaScriptEnabled());
    }
}

/*
 * Routing from the launcher screen: a first launch opens the guide and finishes the start page.
 * The guide's start button appears only on its last page and leads to the main screen with Home
 * selected. A second launch in the same test skips the guide.
 */
package com.miletra.sg.activity;

import android.view.View;

import com.miletra.sg.AppTest;
import com.miletra.sg.R;
import com.miletra.sg.widget.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as Android does: the launcher StartPageActivity, then the screens it opens.
 */
public class StartPageActivityTest extends AppTest {

    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreen() {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        GuideActivity guide = next(start, GuideActivity.class);
        assertTrue(start.isFinishing());

        View startButton = guide.findViewById(R.id.startapp_btn);
        assertEquals(View.GONE, startButton.getVisibility());
        CustomViewPager pager = (CustomViewPager) guide.findViewById(R.id.guide_shower);
        assertEquals(4, pager.getViewCount());
        // Index 3 is the last of the four guide pages, the only one that shows the start button.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        startButton.performClick();
        MainActivity main = next(guide, MainActivity.class);
        assertTrue(main.findViewById(R.id.iv_tab_home).isSelected());

        // A later launch goes from the start page straight to the main screen.
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        next(again, MainActivity.class);
    }
}

/*
 * Checks the main screen's bottom tabs and its back key under Robolectric. The shown helper finds
 * a fragment by its class's simple name as tag and counts it only when it exists and is visible,
 * and each test uses that to tell which tab is on screen. A guest who taps the cart or My tab is
 * sent to the login screen while Home stays shown. A logged-in user can switch to each of the
 * three tabs, and two back presses finish the activity.
 */
package com.miletra.sg.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.miletra.sg.AppTest;
import com.miletra.sg.R;
import com.miletra.sg.fragment.HomeFragment;
import com.miletra.sg.fragment.MyFragment;
import com.miletra.sg.fragment.ShopCartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        // This works only because the tab fragments are added under their simple class names; a
        // fragment that was added but is now hidden counts as not shown.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void aGuestIsSentToLoginFromTheCartAndMyTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main, HomeFragment.class));

        main.findViewById(R.id.fl_tab_shopcart).performClick();
        next(main, LoginActivity.class);
        main.findViewById(R.id.fl_tab_my).performClick();
        next(main, LoginActivity.class);
        // Neither tap replaced Home, because both went to login first.
        assertTrue(shown(main, HomeFragment.class));
    }

    @Test
    public void aLoggedInUserOpensEachTab() {
        MainActivity main = login();
        main.findViewById(R.id.fl_tab_shopcart).performClick();
        assertTrue(shown(main, ShopCartFragment.class));
        assertFalse(shown(main, HomeFragment.class));
        main.findViewById(R.id.fl_tab_my).performClick();
        assertTrue(shown(main, MyFragment.class));
        main.findViewById(R.id.fl_tab_home).performClick();
        assertTrue(shown(main, HomeFragment.class));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the toast and keeps the activity running.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}

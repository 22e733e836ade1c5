/*
 * Robolectric tests of the brand picker that the home screen's brand icon opens, run against the
 * test server's brand store. Picking a brand should narrow the home product list and show the
 * brand's logo. The "all" cell, revealed by the more button or placed last in a full grid, should
 * bring back every product and the menu icon. The helpers share the main, brands and grid fields:
 * pick works only after openBrands has set brands and grid, and each test sets main before calling
 * either.
 */
package com.miletra.sg.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrandSearchSelectActivityTest extends BuyingTest {

    /**
     * Every product name the home list shows when no brand is picked, in display order.
     */
    private static final String[] ALL = {"ADIDAS Stan Smith 小白鞋", "NIKE Air Force 1 板鞋", "ADIDAS UltraBoost 跑鞋",
            "NIKE Air Zoom Pegasus 跑鞋", "PUMA Suede 经典板鞋", "李宁 韦德之道 篮球鞋"};

    private MainActivity main;
    private BrandSearchSelectActivity brands;
    private RecyclerView grid;

    /** Opens the brand screen from Home's brand icon and waits for that many cells. */
    private void openBrands(int cells) {
        main.findViewById(R.id.iv_select_brand).performClick();
        // The grid fills asynchronously, so openBrands waits for the expected number of cells; a
        // fixed count also checks how many cells the grid shows.
        brands = next(main, BrandSearchSelectActivity.class);
        grid = (RecyclerView) brands.findViewById(R.id.recycler_view);
        waitUntil(cells + " brands", () -> grid.getChildCount() == cells);
    }

    private void pick(int cell) {
        grid.getChildAt(cell).performClick();
        // The cell's click must finish the picker with RESULT_OK. returnResult then passes that
        // result to main, and the home list and icon checks that follow wait on main.
        assertTrue(brands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        returnResult(main, brands);
    }

    private Drawable icon() {
        return ((ImageView) main.findViewById(R.id.iv_select_brand)).getDrawable();
    }

    @Test
    public void pickABrandThenAll() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView needs = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitForColumn(needs, R.id.tv_productname, ALL);
        openBrands(4);
        pick(0);
        // Cell 0 filters the list down to the two NIKE products.
        waitForColumn(needs, R.id.tv_productname, "NIKE Air Force 1 板鞋", "NIKE Air Zoom Pegasus 跑鞋");
        // The logo comes from the server, not from the app's resources.
        waitUntil("the brand's logo", () -> icon() != null && shadowOf(icon()).getCreatedFromResId() == -1);

        // On reopening, the grid again shows four brand cells and the more button. Tapping more
        // adds a fifth cell at index 4, the "all" cell, and hides the button.
        openBrands(4);
        assertTrue(brands.findViewById(R.id.ll_more).isShown());
        brands.findViewById(R.id.ll_more).performClick();
        waitUntil("5 cells", () -> grid.getChildCount() == 5);
        assertTrue(grid.getChildAt(4).findViewById(R.id.tv_allbrand).isShown());
        assertFalse(brands.findViewById(R.id.ll_more).isShown());
        pick(4);
        waitForColumn(needs, R.id.tv_productname, ALL);
        // After "all" is picked, the icon is the app's menu resource again instead of a server
        // image.
        assertEquals(R.drawable.ic_home_menu, shadowOf(icon()).getCreatedFromResId());
    }

    @Test
    public void withMoreThanElevenBrandsTheTwelfthCellIsAll() {
        // The first test opens on four cells, so the seed has at least four brands. Adding ten
        // clones gives at least fourteen, more than eleven.
        for (int i = 0; i < 10; i++) {
            // clone returns a new JSONObject, so putting the key B0…B9 changes only the copy and
            // not the seed brand.
            JSONObject brand = server.db.getJSONArray("brands").getJSONObject(0).clone();
            brand.put("key", "B" + i);
            server.db.getJSONArray("brands").add(brand);
        }
        // The activity is built after the store is changed, so the brand list it loads includes
        // the clones.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openBrands(12);
        assertTrue(grid.getChildAt(11).findViewById(R.id.tv_allbrand).isShown());
        // With eleven or more brands, the grid shows eleven brand cells and the all cell at index
        // 11, and the more button stays hidden.
        assertFalse(grid.getChildAt(10).findViewById(R.id.tv_allbrand).isShown());
        assertFalse(brands.findViewById(R.id.ll_more).isShown());
    }
}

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

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrandSearchSelectActivityTest extends BuyingTest {

    private MainActivity main;

    /** Opens the brand screen from Home's brand icon and waits for that many cells. */
    private BrandSearchSelectActivity openBrands(final int cells) {
        main.findViewById(R.id.iv_select_brand).performClick();
        BrandSearchSelectActivity brands = next(main, BrandSearchSelectActivity.class);
        final RecyclerView grid = (RecyclerView) brands.findViewById(R.id.recycler_view);
        waitUntil(cells + " brands", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == cells;
            }
        });
        return brands;
    }

    private void pick(BrandSearchSelectActivity brands, int cell) {
        ((RecyclerView) brands.findViewById(R.id.recycler_view)).getChildAt(cell).performClick();
        assertTrue(brands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        returnResult(main, brands);
    }

    private void waitForNeeds(final String... names) {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitUntil("needs " + Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return column(list, R.id.tv_productname).equals(Arrays.asList(names));
            }
        });
    }

    private boolean showsDefaultIcon() {
        Drawable icon = ((ImageView) main.findViewById(R.id.iv_select_brand)).getDrawable();
        return icon != null && shadowOf(icon).getCreatedFromResId() == R.drawable.ic_home_menu;
    }

    @Test
    public void pickABrandThenAll() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForNeeds("ADIDAS Stan Smith 小白鞋", "NIKE Air Force 1 板鞋", "ADIDAS UltraBoost 跑鞋", "NIKE Air Zoom Pegasus 跑鞋",
                "PUMA Suede 经典板鞋", "李宁 韦德之道 篮球鞋");
        BrandSearchSelectActivity brands = openBrands(4);
        pick(brands, 0);
        waitForNeeds("NIKE Air Force 1 板鞋", "NIKE Air Zoom Pegasus 跑鞋");
        waitUntil("the brand's logo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) main.findViewById(R.id.iv_select_brand)).getDrawable() != null && !showsDefaultIcon();
            }
        });

        brands = openBrands(4);
        assertTrue(brands.findViewById(R.id.ll_more).isShown());
        brands.findViewById(R.id.ll_more).performClick();
        RecyclerView grid = (RecyclerView) brands.findViewById(R.id.recycler_view);
        idle(100);
        assertEquals(5, grid.getChildCount());
        assertEquals("全部", text(grid.getChildAt(4), R.id.tv_allbrand));
        assertTrue(!brands.findViewById(R.id.ll_more).isShown());
        pick(brands, 4);
        waitForNeeds("ADIDAS Stan Smith 小白鞋", "NIKE Air Force 1 板鞋", "ADIDAS UltraBoost 跑鞋", "NIKE Air Zoom Pegasus 跑鞋",
                "PUMA Suede 经典板鞋", "李宁 韦德之道 篮球鞋");
        assertTrue(showsDefaultIcon());
    }

    @Test
    public void withMoreThanElevenBrandsTheTwelfthCellIsAll() {
        for (int i = 0; i < 10; i++) {
            JSONObject brand = server.db.getJSONArray("brands").getJSONObject(0).clone();
            brand.put("key", "B" + i);
            server.db.getJSONArray("brands").add(brand);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BrandSearchSelectActivity brands = openBrands(12);
        RecyclerView grid = (RecyclerView) brands.findViewById(R.id.recycler_view);
        assertTrue(grid.getChildAt(11).findViewById(R.id.tv_allbrand).isShown());
        assertTrue(!grid.getChildAt(10).findViewById(R.id.tv_allbrand).isShown());
        assertTrue(!brands.findViewById(R.id.ll_more).isShown());
    }
}

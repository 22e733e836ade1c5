/*
 * Tests the need search opened from Home's search bar. Before each test, openSearchFromHome keeps
 * the screen, its keyword field, its suggestion list and its result list in fields. Typing shows
 * product-code suggestions, and tapping one or pressing the search key hides them and lists
 * matching needs. Tests also cover paging across keywords, a failed search recovered by a sort,
 * next pages that fail or come back empty, an empty keyword, and how back and clear behave.
 */
package com.miletra.sg.activity;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.miletra.sg.BuyingTest;
import com.miletra.sg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NeedInfoSearchActivityTest extends BuyingTest {

    private NeedInfoSearchActivity search;
    private EditText keyword;
    private ListView suggestions;
    private RecyclerView results;

    @Before
    public void openSearchFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_searchview).performClick();
        search = next(main, NeedInfoSearchActivity.class);
        keyword = (EditText) search.findViewById(R.id.et_keyword);
        suggestions = (ListView) search.findViewById(R.id.lv_suggestions);
        results = (RecyclerView) search.findViewById(R.id.recycler_view);
    }

    private void searchKey() {
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void suggestionsKeyboardSearchAndNoMatch() {
        // Lowercase input still matches the uppercase product codes.
        keyword.setText("ad");
        waitForColumn(suggestions, R.id.tv_productcode, "AD-UB-002", "AD-SS-006");
        // Tapping the second suggestion, AD-SS-006, searches for it and closes the suggestion
        // list.
        suggestions.getChildAt(1).performClick();
        assertFalse(suggestions.isShown());
        waitForColumn(results, R.id.tv_productname, "ADIDAS Stan Smith 小白鞋");

        keyword.setText("nike");
        waitForColumn(suggestions, R.id.tv_productcode, "NK-AZP-001", "NK-AF1-005");
        searchKey();
        assertFalse(suggestions.isShown());
        waitForColumn(results, R.id.tv_productname, "NIKE Air Force 1 板鞋", "NIKE Air Zoom Pegasus 跑鞋");

        keyword.setText("zzz");
        // Lets 300 of idle time pass after typing before the search key is pressed, as the later
        // searches do too.
        idle(300);
        searchKey();
        waitForText(search.findViewById(R.id.request_state_view), R.id.no_data_text, "没有搜索到相关收购商品");
        // With no match, the result list is hidden and the state view shows the no-data text.
        assertFalse(results.isShown());
    }

    @Test
    public void aNewKeywordAfterLoadMoreShowsItsFirstPage() {
        // Ten more ADIDAS needs make two pages for "AD".
        copyNeed(1, 7, 16);
        keyword.setText("AD");
        idle(300);
        searchKey();
        // Scrolls far down on every poll until the second page arrives, for twelve rows in all.
        waitUntil("the second page", () -> {
            results.scrollBy(0, 100000);
            return results.getAdapter().getItemCount() == 12;
        });
        // Eleven match "AD-UB": a page of ten, then its second after the end of "AD".
        idle(1100);
        keyword.setText("AD-UB");
        idle(300);
        searchKey();
        // The new keyword replaces the twelve rows with its own first page of ten instead of
        // adding to them.
        waitUntil("the first page", () -> results.getAdapter().getItemCount() == 10);
        waitUntil("its second page", () -> {
            results.scrollBy(0, 100000);
            return results.getAdapter().getItemCount() == 11;
        });
    }

    @Test
    public void aSortAfterAFailedSearchShowsTheResultsAndAFailedOrEmptyNextPageKeepsThem() {
        copyNeed(1, 7, 16);
        Object needs = server.db.remove("needs");
        // A value that is not an array makes the search fail, which the failed view then shows.
        server.db.put("needs", "?");
        keyword.setText("AD");
        idle(300);
        searchKey();
        waitUntil("the failed view", () -> search.findViewById(R.id.query_failed_text).isShown());
        server.db.put("needs", needs);
        // With the data restored, the price sort runs the search again and shows results even
        // though the last search failed.
        search.findViewById(R.id.ll_sort_provprice).performClick();
        waitUntil("the results", () -> results.isShown());
        // The server answers the next page with an error, then with an empty page.
        for (Object next : new Object[]{"?", new JSONArray()}) {
            server.db.put("needs", next);
            waitUntil("the next page asked for", () -> {
                // Scrolling up a little and then to the end triggers load more again on each poll,
                // until the footer shows its loading text.
                results.scrollBy(0, -10);
                results.scrollBy(0, 100000);
                return "正在加载...".equals(footer(results));
            });
            waitUntil("its answer", () -> !"正在加载...".equals(footer(results)));
            assertTrue(results.isShown());
        }
        // Neither answer added or removed rows, so the first page of ten is still shown.
        assertEquals(10, results.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyKeywordDoesNotSearchAndBackOrClearHidesSuggestions() {
        searchKey();
        idle(300);
        // An empty keyword runs no search, so neither results nor the no-data text appear.
        assertFalse(results.isShown() || search.findViewById(R.id.no_data_text).isShown());

        keyword.setText("PM");
        waitForColumn(suggestions, R.id.tv_productcode, "PM-SD-003");
        search.onBackPressed();
        // While suggestions are shown, back only hides them and does not finish the screen.
        assertFalse(suggestions.isShown() || search.isFinishing());

        keyword.setText("PM-");
        waitForColumn(suggestions, R.id.tv_productcode, "PM-SD-003");
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals("", keyword.getText().toString());
        assertFalse(suggestions.isShown());
        search.onBackPressed();
        // With the field cleared and no suggestions left, back finishes the screen.
        assertTrue(search.isFinishing());
    }
}

/*
 * Checks, under Robolectric, how SectionedListAdapter lays sections out as one list: a titled
 * section gets a disabled header row before its items, and an untitled one gets none. Both tests
 * build the same two-section adapter. One checks position lookups and items, and the other maps a
 * list-wide selection back to positions inside each section.
 */
package com.library.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionedListAdapterTest {
    private SectionedListAdapter newAdapter() {
        // getSectionView returns null because these tests check only counts, positions and items,
        // never a built header view.
        SectionedListAdapter adapter = new SectionedListAdapter() {
            @Override
            protected View getSectionView(Object key, String title, View convertView, ViewGroup parent) {
                return null;
            }
        };
        // rows: 0 header "Titled", 1 a, 2 b, 3 c, 4 d, 5 e
        adapter.addSection("titled", "Titled", adapter(List.of("a", "b")));
        adapter.addSection("plain", null, adapter(List.of("c", "d", "e")));
        return adapter;
    }

    private ArrayAdapter<String> adapter(List<String> items) {
        // ArrayAdapter needs a real Context, which RuntimeEnvironment takes from Robolectric's
        // application.
        return new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, items);
    }

    @Test
    public void positionsCountHeadersOnlyForTitledSections() {
        SectionedListAdapter adapter = newAdapter();

        // 6 rows = 1 header for "Titled" + 2 items + 3 items, with no header for the untitled
        // section.
        assertEquals(6, adapter.getCount());
        // With false the expected result is the section's header row, and with true its first item
        // row.
        assertEquals(0, adapter.findPosition("titled", false));
        assertEquals(1, adapter.findPosition("titled", true));
        // The plain section has no header, so its first item comes right after b, at row 3.
        assertEquals(3, adapter.findPosition("plain", true));
        assertEquals(-1, adapter.findPosition("none", false));
        assertEquals(3, adapter.getSectionItemCount("plain"));
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertEquals("a", adapter.getItem(1));
        assertEquals("c", adapter.getItem(3));
        assertEquals(0, adapter.getItemViewType(0));
    }

    @Test
    public void splitSelectionGivesEachSectionItsOwnPositions() {
        SparseBooleanArray selected = new SparseBooleanArray();
        selected.put(0, true); // header: belongs to no section
        selected.put(2, true); // b
        selected.put(3, true); // c
        selected.put(5, true); // e

        // Each selected row is expected to become an index inside its own section, and the header
        // row is expected to be dropped.
        SparseBooleanArray[] split = newAdapter().splitSelection(selected);

        assertEquals(2, split.length);
        // Row 2 (b) is item 1 of the titled section once its header row is subtracted.
        assertEquals(1, split[0].size());
        assertTrue(split[0].get(1));
        // The plain section starts at row 3, so rows 3 and 5 become its items 0 and 2.
        assertEquals(2, split[1].size());
        assertTrue(split[1].get(0));
        assertTrue(split[1].get(2));
    }
}

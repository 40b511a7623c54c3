package com.library.core.widget;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * An adapter which has additional functionality, which enables the grouping
 * of adapters inside.
 */
public abstract class SectionedListAdapter extends BaseAdapter {
    /**
     * Global positions follow this list's order and are recomputed by walking it on every call.
     */
    private ArrayList<Section> sections = new ArrayList<Section>();
    /**
     * Any child change shifts global positions, so the whole adapter is notified again.
     */
    private DataSetObserver childObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Adds a new section into this listadapter.
     *
     * @param key The key which identifies this section
     * @param title The title that is prefixed before this section. If null, no title will be placed.
     * @param adapter The adapter the contents of this section.
     */
    public void addSection(Object key, String title, ListAdapter adapter) {
        // Duplicate keys are accepted; lookups by key always find the first matching section.
        sections.add(new Section(key, title, adapter));

        adapter.registerDataSetObserver(childObserver);

        notifyDataSetChanged();
    }

    /**
     * Returns the position of the section identified by key, or -1 if there is none.
     *
     * If the section has a title and inHeader is set, the position right after
     * the header is returned.
     */
    public int findPosition(Object key, boolean inHeader) {
        // With sections A (titled, 3 items) and B (titled, 2 items), findPosition(B, false) is 4
        // and findPosition(B, true) is 5.
        int position = 0;
        for (Section s : sections) {
            // key must not be null.
            if (key.equals(s.getKey())) {
                if (inHeader && s.hasTitle()) {
                    ++position;
                }
                return position;
            }
            position += s.getRowCount();
        }

        return -1;
    }

    /**
     * Returns the number of items that this section holds.
     */
    public int getSectionItemCount(Object key) {
        for (Section s : sections) {
            if (key.equals(s.getKey())) {
                return s.getAdapter().getCount();
            }
        }
        // -1 when no section has this key, distinct from 0 for an empty section.
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section s : sections) {
            count += s.getRowCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        SectionPosition p = locate(position);
        return p == null ? null : p.getChildItem();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionPosition p = locate(position);
        if (p == null) return null;
        if (p.isHeader()) {
            return getSectionView(p.section.getKey(), p.section.getTitle(), convertView, parent);
        } else {
            return p.getChildView(convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Number of types in all items, plus 1 (which represents header), must be returned
        int count = 1;
        // For example, two sections with 1 and 2 child view types give 4.
        for (Section s : sections) {
            count += s.getAdapter().getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        SectionPosition p = locate(position);
        if (p == null) return -1;
        if (p.isHeader()) return 0;

        // Type 0 is the header. Each section takes a contiguous range after the previous sections,
        // so if the first section has 2 types, the second section's types start at 3.
        int offset = 1;
        for (Section s : sections) {
            if (s == p.section) break;
            offset += s.getAdapter().getViewTypeCount();
        }

        return offset + p.section.getItemViewTypeAt(p.offset);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are never enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        SectionPosition p = locate(position);
        if (p == null || p.isHeader()) return false;
        return p.section.getAdapter().isEnabled(p.offset);
    }

    protected abstract View getSectionView(Object key, String title, View convertView, ViewGroup parent);

    /**
     * Returns the child adapter object and position, given its global position.
     */
    private SectionPosition locate(int position) {
        int start = 0;
        for (Section s : sections) {
            int sectionRowCount = s.getRowCount();
            // With row counts 4 and 3, position 5 maps to the second section at offset 1.
            if (start <= position && position < start + sectionRowCount) {
                return new SectionPosition(s, position - start);
            }
            start += sectionRowCount;
        }
        // Out-of-range positions give null, which callers turn into null, -1 or false.
        return null;
    }

    /**
     * Splits the selection in the listview, on a per section basis, giving
     * a new selection object for every section.
     *
     * @param selected The current list selection.
     * @return One selection object for each section in this list
     */
    public SparseBooleanArray[] splitSelection(SparseBooleanArray selected) {
        SparseBooleanArray[] sectionSelections = new SparseBooleanArray[sections.size()];
        for (int i = 0; i < sectionSelections.length; ++i) {
            sectionSelections[i] = new SparseBooleanArray(sections.get(i).getAdapter().getCount());
        }

        int position = 0;
        for (int i = 0; i < sectionSelections.length; ++i) {
            Section s = sections.get(i);
            SparseBooleanArray array = sectionSelections[i];

            // Skips the header row so j is the child position. For example, with a titled first
            // section, global row 1 is child 0. Selected header rows are dropped.
            int skip = s.hasTitle() ? 1 : 0;
            int count = s.getAdapter().getCount();
            for (int j = 0; j < count; ++j) {
                if (selected.get(position + j + skip)) {
                    array.put(j, true);
                }
            }
            position += s.getRowCount();
        }

        return sectionSelections;
    }

    private static class SectionPosition {
        private Section section;
        private int offset;

        SectionPosition(Section section, int offset) {
            this.section = section;
            this.offset = offset;
        }

        boolean isHeader() {
            return section.isHeaderAt(offset);
        }

        Object getChildItem() {
            return section.getItemAt(offset);
        }

        View getChildView(View convertView, ViewGroup parent) {
            return section.getViewAt(offset, convertView, parent);
        }
    }

    private static class Section {
        private Object key;
        private String title;
        private ListAdapter adapter;

        Section(Object key, String title, ListAdapter adapter) {
            this.key = key;
            this.title = title;
            this.adapter = adapter;
        }

        Object getKey() {
            return key;
        }

        String getTitle() { return title; }

        ListAdapter getAdapter() {
            return adapter;
        }

        /**
         * Returns the number of rows this section will occupy, including the header.
         */
        int getRowCount() {
            int count = adapter.getCount();
            if (title != null) ++count;
            return count;
        }

        boolean hasTitle() {
            return title != null;
        }

        boolean isHeaderAt(int offset) {
            return hasTitle() && offset == 0;
        }

        Object getItemAt(int offset) {
            if (hasTitle()) {
                if (offset == 0) {
                    // The header row's item is the Section itself.
                    return this;
                } else {
                    return adapter.getItem(offset - 1);
                }
            } else {
                return adapter.getItem(offset);
            }
        }

        View getViewAt(int offset, View convertView, ViewGroup parent) {
            if (hasTitle()) {
                // Header views come from getSectionView, so none is built here.
                if (offset == 0) return null;
                offset--;

            }
            return adapter.getView(offset, convertView, parent);
        }

        int getItemViewTypeAt(int position) {
            if (hasTitle()) {
                // Only the header gets -1, and getItemViewType returns before reaching this for
                // headers.
                if (position == 0) return -1;
                position --;
            }

            return adapter.getItemViewType(position);
        }
    }

}

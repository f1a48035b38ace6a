/*
 * Flattens an ordered map of section titles to adapters into one range of positions. Each section
 * takes one header slot plus its adapter's count. getItem, getItemViewType and getView all walk
 * the sections in insertion order, subtracting those sizes until the position falls inside one.
 * Header views come from an ArrayAdapter of the titles, kept in the same order as the map.
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One list made of sections: each section is a header line followed by the rows of its own
 * adapter. Headers are not clickable.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private final Context context;
	/**
	 * Insertion order here must match the order of titles in headers. Titles act as keys, so each
	 * must be distinct for the two to stay aligned.
	 */
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final ArrayAdapter<String> headers;

	public SeparatedListAdapter(Context context) {
		this.context = context;
		headers = new ArrayAdapter<String>(context, com.mygolfs.R.layout.list_section_header);
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
		notifyDataSetChanged();
	}

	public void addSection(int sectionRes, Adapter adapter) {
		addSection(context.getString(sectionRes), adapter);
	}

	public void clear() {
		headers.clear();
		sections.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Example with section A of 2 rows and B of 3: position 0 is "A", 1–2 are A's rows, 3 is
		// "B", and 4 is B's row 0.
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return section;
			}
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		// A position past the last row gives null.
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values()) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// One view type for all headers, then a block of types for each section.
		int total = 1;
		for (Adapter adapter : sections.values()) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				// Each section's types are offset past the types of earlier sections and the
				// header type. If A and B each have one type, A's rows are type 1 and B's are type
				// 2.
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers report type 0, so they are the only rows that are disabled.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// The title adapter draws this header from the section's index.
				return headers.getView(sectionIndex, convertView, parent);
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
			sectionIndex++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

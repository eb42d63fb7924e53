package com.project.adiam.wheel.widget;

/**
 * Wheel adapter over an array of items; each item is shown as its toString()
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes and null items give null instead of throwing. WheelView skips those
		// rows, which lets it ask for rows past either end.
		if (items == null || index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		// A null array counts as empty.
		return items == null ? 0 : items.length;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = getItem(i);
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}
}

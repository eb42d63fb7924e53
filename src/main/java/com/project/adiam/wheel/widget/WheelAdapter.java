package com.project.adiam.wheel.widget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * getItem indexes are expected in the range 0 to this count minus one.
	 */
	int getItemsCount();
	int getMaximumLength();
	/**
	 * Gets specified item
	 * 
	 * @param index
	 *            the item index
	 * @return the item
	 */
	String getItem(int index);
}

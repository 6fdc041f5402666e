/*
 * Serves a fixed array to a wheel, turning each element into text with toString when asked.
 */
package com.brasavel.widget.wheel;

/**
 * A wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // An index outside the array gives null rather than an exception.
        return index >= 0 && index < items.length ? items[index].toString() : null;
    }

    @Override
    public int getMaximumLength() {
        // An empty array gives 0.
        int max = 0;
        for (T item : items) {
            max = Math.max(max, item.toString().length());
        }
        return max;
    }
}

package com.quamevia.datetimepicker;

/**
 * 滚动器数据的接口
 */
public interface WheelAdapter {
    /**
     * Gets items count in the wheel
     * @return the items count
     */
    public int getItemsCount();

    /**
     * Gets item by index
     * @param index the item index
     * @return the item or null
     */
    public String getItem(int index);

    /**
     * Gets maximum length of items
     * @return the maximum length of items
     */
    public int getMaximumLength();
}

package com.android.scjr.daiweina.adapter;

/**
 * Supplies a wheel with its item count, the text for each index and the greatest item length.
 */
public interface WheelProvinceAdapter {
	
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 根据编号获取选项
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	int getMaximumLength(); 
}

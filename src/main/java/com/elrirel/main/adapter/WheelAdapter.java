package com.elrirel.main.adapter;

/**
 * Interface for wheel adapters
 *         <p>
 *         wheel的适配器
 */
public interface WheelAdapter {
    /**
     * 返回条目总数
     */
    public int getItemsCount();

    /**
     * 返回指定索引的条目
     */
    public String getItem(int index);

    /**
     * 返回条目的最大长度
     */
    public int getMaximumLength();
}

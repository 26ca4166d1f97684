/*
 * Groups three raw lists of results, items, entries and records, each created empty. The getters
 * return the very lists held in the fields, so changes made through a getter show up in the
 * object.
 */
package com.albeno.yowo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果列表。
 */
public class ResultLists
{
    /**
     * 多个列表。
     */
    @SuppressWarnings("rawtypes")
	public List items = new ArrayList();
    /**
     * 列表。
     */
    @SuppressWarnings("rawtypes")
	public List entries = new ArrayList();
    /**
     * 记录列表。
     */
    @SuppressWarnings("rawtypes")
	public List records = new ArrayList();
    
    /**
     * 获取结果中的多列表集。
     * @return 多列表集。
     */
    @SuppressWarnings("rawtypes")
	public List getItems()
    {
       return this.items;
    }
    
    /**
     * 获取结果中的列表集。
     * @return 列表集。
     */
    @SuppressWarnings("rawtypes")
	public List getEntries()
    {
       return this.entries;
    }
    
    /**
     * 获取结果中的记录集。
     * @return 记录集。
     */
    @SuppressWarnings("rawtypes")
	public List getRecords()
    {
       return this.records;
    }
}

package com.albeno.yowo.model;

import java.io.Serializable;

/**
 * 字符串对
 */
public class StringPair implements Serializable
{
    /**
     * 字符串对中的第一个字符串
     */
    public String first;
    /**
     * 字符串对中的第二个字符串
     */
    public String second;
    
    /**
     * 初始化一个 StringPair 对象
     * @param first     第一个字符串
     * @param second    第二个字符串
     */
    public StringPair(String first, String second)
    {
        // Stores the references exactly as given. Null is accepted for either one.
        this.first = first;
        this.second = second;
    }
}

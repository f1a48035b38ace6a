package com.ralrazo;

public class StringUtil
{

    public static final String EMPTY = "";

    /**
     * 描述：判断一个字符串是否为null或空值.
     * 
     * @param str
     *            指定的字符串
     * @return true or false
     */
    public static boolean isEmpty(String str)
    {
        // Whitespace-only strings count as non-empty.
        return str == null || EMPTY.equals(str);
    }

}

package com.sina.mgp.framework.utils;

import java.io.DataInput;

/**
 * 反序列化时读数据的来源
 */
public interface Input extends DataInput {
}

package com.sina.mgp.framework.utils;

import java.io.DataOutput;

/**
 * 序列化时写数据的去处
 */
public interface Output extends DataOutput {
}

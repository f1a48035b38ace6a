package com.selsator.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 该类提供对InputStream的统计包装，统计已读取的字节数。
 */
public class CountableInputStream extends InputStream {
	/** 委托的InputStream对象 */
	private InputStream delegateInputStream;
	/** 流的数量统计 */
	private AtomicLong streamCount;

	/**
	 * 构造函数
	 * 
	 * @param in
	 *            需要该类来wrap的InputStream
	 * @throws NullPointerException
	 *             如果in为null时，抛出该异常
	 */
	public CountableInputStream(InputStream in) {
		if (in == null) {
			throw new NullPointerException("the source inputstream should not be null.");
		}
		delegateInputStream = in;
		// An AtomicLong lets another thread read the count while this stream is being read.
		streamCount = new AtomicLong();
	}

	/**
	 * 覆盖基类方法
	 * 
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		// Only bytes actually returned are counted; end of stream (-1) adds nothing. Of the read
		// methods only read() is overridden, and the inherited bulk reads call it once per byte,
		// so they are counted too.
		int result = delegateInputStream.read();
		if (result != -1) {
			streamCount.addAndGet(1);
		}
		return result;
	}

	/**
	 * 覆盖基类方法
	 * 
	 * @see java.io.InputStream#available()
	 */
	@Override
	public int available() throws IOException {
		return delegateInputStream.available();
	}

	/**
	 * 覆盖基类方法
	 * 
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException {
		delegateInputStream.close();
	}

	/**
	 * 获得流的数量统计
	 * 
	 * @return 流的数量统计
	 */
	public long getStreamCount() {
		return streamCount.get();
	}
}

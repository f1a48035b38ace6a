/*
 * Without a callback, it writes the file unchanged. With one, it wraps the output stream so each
 * write adds to a byte count and reports the running total against the file's content length.
 */
package com.sina.mgp.framework.network.other;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 上传的文件, 写出时报告进度
 */
public class UpLoadFileLoading extends FileBody {
	private final UploaddingCallBack callBack;

	public UpLoadFileLoading(File file, UploaddingCallBack callBack) {
		super(file);
		this.callBack = callBack;
	}

	public UpLoadFileLoading(File file, String filename, String mimeType, String charset, UploaddingCallBack callBack) {
		super(file, ContentType.create(mimeType, charset), filename);
		this.callBack = callBack;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (callBack == null) {
			super.writeTo(out);
			return;
		}
		final long total = getContentLength();
		super.writeTo(new FilterOutputStream(out) {
			private long done;

			// The bulk write is overridden because FilterOutputStream's own version writes byte by
			// byte. For example, a 10000-byte file written in 4096-byte chunks reports 4096, 8192,
			// 10000.
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				done += len;
				callBack.onLoading(total, done);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				callBack.onLoading(total, ++done);
			}
		});
	}
}

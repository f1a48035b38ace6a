package com.sina.mgp.sdk.api.callback;

import java.io.File;

public interface WeiboProgressListener extends WeiboListener {

	void progress(File file, long totalSize, long downloadSize);
}

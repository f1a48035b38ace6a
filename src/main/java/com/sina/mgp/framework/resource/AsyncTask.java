package com.sina.mgp.framework.resource;

/**
 * 异步任务的基类 (Session 在主线程预先加载它, 好让它的 Handler 建在主线程)
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}

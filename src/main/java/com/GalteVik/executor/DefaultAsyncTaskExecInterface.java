/*
 * Runs a task through AsyncTask.execute, passing the arguments through unchanged.
 */
package com.GalteVik.executor;

import android.os.AsyncTask;

/**
 * @description 默认异步任务执行: AsyncTask.execute
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

  @Override
  public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... args) {
    asyncTask.execute(args);
  }

}

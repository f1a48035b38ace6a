package com.GalteVik.executor;

import android.os.AsyncTask;

/**
 * @description 异步任务执行接口
 */
public interface AsyncTaskExecInterface {

  /**
   * Execute async task.
   *
   * @param asyncTask the async task
   * @param args the args
   */
  <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... args);
}

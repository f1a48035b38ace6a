package com.GalteVik.executor;

/**
 * @description 异步任务执行接口管理类
 */
public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

  /**
   * Instantiates a new async task exec manager.
   */
  public AsyncTaskExecManager() {
    // Passes the interface type and the fallback implementation to the base manager.
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }
}

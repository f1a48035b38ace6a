package com.GalteVik.executor;

/**
 * @description 接口实现的管理类: build 给出构造时传入的默认实现
 */
public abstract class PlatformSupportManager<T> {

  private final Class<T> managedInterface;
  private final T defaultImplementation;

  protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
    this.managedInterface = managedInterface;
    this.defaultImplementation = defaultImplementation;
  }

  /**
   * @return the implementation of the managed interface to use
   */
  public final T build() {
    return managedInterface.cast(defaultImplementation);
  }

}

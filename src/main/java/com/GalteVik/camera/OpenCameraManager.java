/*
 * Supplies the camera-opening interface; build always returns the DefaultOpenCameraInterface
 * passed in here.
 */
package com.GalteVik.camera;

import com.GalteVik.executor.PlatformSupportManager;

/**
 * @description 摄像头打开接口管理类
 */
public final class OpenCameraManager extends PlatformSupportManager<OpenCameraInterface> {

  public OpenCameraManager() {
    super(OpenCameraInterface.class, new DefaultOpenCameraInterface());
  }

}

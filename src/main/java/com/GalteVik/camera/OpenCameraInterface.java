package com.GalteVik.camera;

import android.hardware.Camera;

/**
 * @description 摄像头打开接口
 */
public interface OpenCameraInterface {

  /**
   * Opens a camera.
   *
   * @return handle to {@link Camera} that was opened
   */
  Camera open();

}

/*
 * Opens the first back-facing camera through the legacy android.hardware.Camera API.
 */
package com.GalteVik.camera;

import android.hardware.Camera;

/**
 * @description 默认摄像头
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @SuppressWarnings("deprecation")
  public Camera open() {
    return Camera.open();
  }

}

/*
 * Encodes text as a 300×300 QR code in UTF-8 and copies the BitMatrix into an opaque black and
 * white ARGB bitmap; returns null when encoding fails.
 */
package com.GalteVik.core;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.util.Lg;

import java.util.Hashtable;

/**
 * @description 二维码生成
 */
public class ErweimaUtils {

  private static final int QR_WIDTH = 300;
  private static final int QR_HEIGHT = 300;

  /**
   * 把 text 编成黑白二维码图片; 编码失败返回 null
   */
  public static Bitmap createQRImage(String text) {
    try {
      Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
      BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
      int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
      for (int y = 0; y < QR_HEIGHT; y++) {
        for (int x = 0; x < QR_WIDTH; x++) {
          // Pixels are stored row-major with stride QR_WIDTH, so module (x=5, y=2) lands at index
          // 2·300 + 5 = 605; set modules are black and the rest white.
          pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
        }
      }
      Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
      return bitmap;
    } catch (WriterException e) {
      Lg.e("ErweimaUtils", "createQRImage: " + e);
      return null;
    }
  }

}

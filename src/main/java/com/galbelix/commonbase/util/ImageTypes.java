package com.galbelix.commonbase.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A helper class with utility functions to detect the type of an image file.
 */
public final class ImageTypes {

  /**
   * Returns 0 when the type is unknown or unreadable, 1 for GIF, 2 for animated WebP and 3 for
   * other WebP. The read-length checks keep short files from matching on zeroed bytes.
   */
  public static int getImageType(File file) {
    int imageType = 0;

    try (FileInputStream in = new FileInputStream(file)) {
      byte[] bytes = new byte[21];
      // read header.
      int read = in.read(bytes);
      if (read >= 3 && isGif(bytes)) {
        imageType = 1;
      } else if (read >= 12 && isWebp(bytes)) {
        if (read >= 21 && isWebpExtended(bytes)) {
          // animation flag in the VP8X flags byte
          boolean isAnimWebp = (bytes[20] & 0x02) != 0;
          imageType = isAnimWebp ? 2 : 3;
        } else {
          imageType = 3;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return imageType;
  }

  private static boolean isGif(byte[] bytes) {
    return bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F';
  }

  // "RIFF" .... "WEBP"
  private static boolean isWebp(byte[] bytes) {
    return bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F'
        && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P';
  }

  // "VP8X" chunk
  private static boolean isWebpExtended(byte[] bytes) {
    return bytes[12] == 'V' && bytes[13] == 'P' && bytes[14] == '8' && bytes[15] == 'X';
  }
}

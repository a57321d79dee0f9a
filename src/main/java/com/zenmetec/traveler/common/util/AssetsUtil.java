/*
 * Reads a text asset through the context's AssetManager and returns its lines joined into one
 * string.
 */
package com.zenmetec.traveler.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtil {
  public String getJson(Context context, String path) {
    StringBuilder stringBuilder = new StringBuilder();
    AssetManager assetManager = context.getAssets();
    try (BufferedReader bf = new BufferedReader(new InputStreamReader(
          assetManager.open(path)))) {
      String line;
      // readLine drops line terminators, so the lines are concatenated with no newlines between
      // them.
      while ((line = bf.readLine()) != null) {
        stringBuilder.append(line);
      }
    } catch (IOException e) {
      // A missing or unreadable asset is only logged, and the caller gets whatever was read so
      // far, possibly an empty string.
      e.printStackTrace();
    }

    return stringBuilder.toString();
  }
}

/*
 * Looks images up in the image cache library's shared instance and, on a miss, queues the caller's
 * callback under the image Uri and schedules a load. When the library reports the load, the queued
 * callbacks are taken out under the lock and each gets onSuccess or onFail. On success the
 * drawable sits in this map, keyed by the Uri string, only while those callbacks run.
 */
package com.project.adiam.util;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoCache extends HashMap<String,Drawable>
implements ImageCache.OnImageLoadListener {

  /**
   * Holder idiom: the instance and its listener registration are created on the first inst() call.
   */
  private static class SingletonHolder {
    static final PhotoCache single = new PhotoCache();
  }
  
  Map<Uri, List<Global.Response>> blockMap = null;
  
  ImageCache mCache = null;
  
  private PhotoCache() {
    mCache = ImageCache.getInstance(Global.getApplicationContext());
    blockMap = new HashMap<Uri, List<Global.Response>>();
    mCache.registerOnImageLoadListener(this);
  }
  
  public static PhotoCache inst() {
    return SingletonHolder.single;
  }

  public void onImageLoaded(int id, Uri imageUri, Drawable image) {
    List<Global.Response> blocks = null;
    synchronized(this) {
      // Removing the list under the lock means callbacks added after this point start a new list
      // for a later load.
      blocks = blockMap.get(imageUri);
      blockMap.remove(imageUri);
    }
    if (blocks != null) {
      if (image != null) {
        put(imageUri.toString(), image);
        for (Global.Response block : blocks) block.onSuccess();
        remove(imageUri.toString());
      } else {
        for (Global.Response block : blocks) block.onFail();
      }
    }
  }

  @Deprecated
  public void onImageLoaded(long id, Uri imageUri, Drawable image) {
  }

  public int getNewId() {
  	return mCache.getNewID();
  }
  
  public Drawable photo(String sourceUri, Global.Response block) {
    return photo(sourceUri, ViewInfo.deviceWidth, ViewInfo.deviceHeight, block);
  }
  
  public Drawable photo(String sourceUri, int width, int height, Global.Response block) {
    Drawable ret = null;
    // A null or under-3-character URI returns null and never queues the callback.
    if (sourceUri != null && sourceUri.length() >= 3) {
      Uri uri = Uri.parse(sourceUri);
      if (uri != null) {
        ret = mCache.getDrawable(mCache.getKey(uri, width, height));
        if (ret == null) {
          Log.e("cache find start", uri.toString());
          synchronized(this) {
            if (!blockMap.containsKey(uri)) blockMap.put(uri, new ArrayList<Global.Response>());
            blockMap.get(uri).add(block);
          }
          // Each miss schedules a load, even when the Uri already has waiters; a later load that
          // finds no list does nothing.
          mCache.scheduleLoadImage(getNewId(), uri, width, height);
        }
      }
    }
    return ret;
  }

}

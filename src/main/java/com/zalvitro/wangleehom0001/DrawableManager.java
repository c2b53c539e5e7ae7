/*
 * Loads an image from a URL on a new thread and hands the decoded Drawable to the main looper,
 * where it is set on the ImageView.
 */
package com.zalvitro.wangleehom0001;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DrawableManager {
// ---在背景下載圖片, 完成後於主執行緒顯示------------------------------------------
    public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
    	final Handler handler = new Handler(Looper.getMainLooper());
    	new Thread() {
    		@Override
    		public void run() {
    			try (InputStream is = new URL(urlString).openStream()) {
    				final Drawable drawable = Drawable.createFromStream(is, urlString);
    				// A null result means the bytes could not be decoded; returning here posts
    				// nothing, so the view keeps its current picture.
    				if (drawable == null) return;
    				handler.post(new Runnable() {
    					public void run() {
    						imageView.setImageDrawable(drawable);
    					}
    				});
    			} catch (Exception e) {
    				/* 下載失敗時圖片維持原樣 */
    			}
    		}
    	}.start();
    }
}

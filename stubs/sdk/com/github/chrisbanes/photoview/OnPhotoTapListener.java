// Stand-in for com.github.chrisbanes:PhotoView (not served): the tap callback of PhotoView.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}

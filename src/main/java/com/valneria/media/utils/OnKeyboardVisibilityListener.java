/*
 * Callback receiving true when the soft keyboard shows and false when it hides.
 */
package com.valneria.media.utils;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}

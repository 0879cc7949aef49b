/*
 * Binds ContentFragment's recyclerView and prtLayout to the views with matching ids under a given
 * root; unbind clears both fields.
 */
package com.valneria.media.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valneria.media.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ContentFragment_ViewBinding<T extends ContentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ContentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when a view is missing or of another type, naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_content, "field 'recyclerView'", RecyclerView.class);
    target.prtLayout = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'prtLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.prtLayout = null;

    this.target = null;
  }
}

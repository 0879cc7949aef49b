/*
 * Holds one Activity and a current target view so view updates can be chained. id() swaps the
 * target, and each later call changes that view and returns the same object. Text, colour and
 * drawable calls act only on a TextView target, and background or visibility calls act only on a
 * non-null one, so a wrong or missing target is skipped without throwing.
 */
package com.valneria.media.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * A tiny chained view helper: every call acts on the view last given to id().
 */
public class AQuery {
    private final Activity activity;
    private View view;

    public AQuery(Activity activity) {
        this.activity = activity;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery textColorId(int colorRes) {
        // The colour resource is resolved against the held activity, so colorRes must be a
        // resource id and not an ARGB value.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(activity, colorRes));
        }
        return this;
    }

    public AQuery compoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
        return this;
    }

    public AQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public AQuery background(int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public AQuery visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
}

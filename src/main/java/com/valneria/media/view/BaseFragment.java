/*
 * Base for fragments that inflate their layout once, bind it with ButterKnife and reuse it, then
 * let subclasses fill it in editView. onCreateView builds TAG, which onResume and onPause report
 * to analytics, so it must run first. Results reach a fragment through handleObject, which routes
 * them by reflection to its public @Subscribe methods.
 */
package com.valneria.media.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.valneria.media.MediaApplication;
import com.valneria.media.entity.NetError;
import com.valneria.media.ui.LoginActivity;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.Handle;
import com.valneria.media.utils.Subscribe;
import com.valneria.media.utils.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import retrofit2.Retrofit;

public abstract class BaseFragment extends Fragment implements Handle{
    public LayoutInflater inflater;
    /**
     * Cached root view, returned again by each later onCreateView and used by findViewById.
     */
    public View viewGroup;
    protected String TAG;

    protected abstract void editView();

    @LayoutRes
    protected abstract int getID();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // A view already inflated, here or by findViewById, is returned at once, skipping binding,
        // editView and the title setup.
        if (viewGroup != null) {
            return viewGroup;
        }
        setHasOptionsMenu(true);
        // With no parent container nothing is inflated and null is returned.
        if (container == null) {
            return null;
        }
        this.inflater = inflater;
        if (viewGroup == null) {
            viewGroup = inflater.inflate(getID(), null);
            ButterKnife.bind(this, viewGroup);
        }
        // Joins both full class names, e.g. "a.MainActivity" and "a.ContentFragment" give
        // "a.MainActivitya.ContentFragment".
        TAG = getActivity().getClass().getName() + this.getClass().getName();
        editView();
        Logger.d(" (" + getClassName() + ".java:40)");
        checkActionBar();
        return viewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private String getClassName() {
        // Keeps the text after the last dot, "ContentFragment" in the example above.
        int index = TAG.lastIndexOf(".");
        return TAG.substring(index + 1);
    }

    private void checkActionBar() {
        // WAY.TITLE takes the annotation's title, WAY.METHOD calls getABTitle, and any other way
        // leaves it empty; the activity must be a BaseActivity.
        if (getClass().isAnnotationPresent(ActionBarSet.class)) {
            ActionBarSet actionBarSet = getClass().getAnnotation(ActionBarSet.class);
            if (actionBarSet == null) {
                return;
            }
            String title = "";
            if (actionBarSet.way() == ActionBarSet.WAY.TITLE) {
                title = actionBarSet.title();
            }
            if (actionBarSet.way() == ActionBarSet.WAY.METHOD) {
                title = getABTitle();
            }
            Logger.d("TITLE:%s", title);
            ((BaseActivity) getActivity()).setTitle(title);
        }
    }

    public String getABTitle() {
        return "";
    }

    protected final MediaApplication getMediaApp() {
        Activity activity = getActivity();
        return (activity == null) ? null : (MediaApplication) activity.getApplication();
    }

    protected View findViewById(int id) {
        // Lets lookups work before onCreateView has run, but needs an attached activity.
        if (viewGroup == null) {
            inflater = getActivity().getLayoutInflater();
            viewGroup = inflater.inflate(getID(), null);
            ButterKnife.bind(this, viewGroup);
        }
        return viewGroup.findViewById(id);

    }

    @Override
    public void loading() {
        Logger.d("加载中...");
    }

    @Override
    public Retrofit retrofit() {
        // The pager makes a page visible before attaching it, so getActivity() may still be null here.
        return MediaApplication.getInstance().retrofit();
    }

    @Override
    public void handleObject(Object object) {
        // Results arriving after detaching or while the activity finishes are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dispatch(this, object);
    }

    /**
     * Hands the object to the handle's public @Subscribe methods; BaseActivity dispatches through it too.
     */
    public static void dispatch(Handle handle, Object object) {
        // Only methods declared on the handle's own runtime class are scanned, so inherited
        // @Subscribe methods are not found; a subclass must re-declare them, as ContentFragment
        // does with getError.
        for (Method method : handle.getClass().getDeclaredMethods()) {
            // Bridge methods are skipped so one method is not invoked twice.
            if (!method.isAnnotationPresent(Subscribe.class) || method.isBridge()) {
                continue;
            }
            Class[] paramsCls = method.getParameterTypes();
            if (paramsCls.length != 1) {
                continue;
            }
            boolean isPublic = (method.getModifiers() & Modifier.PUBLIC) != 0;
            if (!isPublic) {
                continue;
            }
            // The object must be non-null and of exactly the parameter's class; a subclass
            // instance does not match. Every match is called, and an exception from one is printed
            // and the loop goes on.
            if (object.getClass() == paramsCls[0]) {
                try {
                    method.invoke(handle, object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void getError(NetError error) {
        // Only code 403 acts: it opens LoginActivity, then logs the app out.
        if (error.getCode() == 403) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getMediaApp().logout();
        }
    }

}

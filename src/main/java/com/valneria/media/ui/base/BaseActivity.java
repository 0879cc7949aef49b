/*
 * Serves as the base screen class that ties layout, action bar, analytics and request results
 * together. setContentView inflates the layout, binds the views, and applies the class's
 * @ActionBarSet title and up button. onPostCreate then calls initView once, after the subclass's
 * onCreate has finished. As the request handle, it supplies the application's Retrofit, logs
 * loading, and forwards each result to BaseFragment.dispatch unless the screen is finishing.
 * getError opens the login screen and clears the saved user on a 403.
 */
package com.valneria.media.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.valneria.media.MediaApplication;
import com.valneria.media.entity.NetError;
import com.valneria.media.ui.LoginActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.Handle;
import com.valneria.media.utils.logger.Logger;
import com.valneria.media.view.BaseFragment;

import retrofit2.Retrofit;

/**
 * Base for every screen: binds the views on setContentView, applies @ActionBarSet, runs initView once
 * after the subclass's onCreate, and receives request results through handleObject.
 */
public abstract class BaseActivity extends AppCompatActivity implements Handle {

    protected abstract void initView();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Binding must follow inflation, because ButterKnife looks the views up in the content
        // view that was just set.
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        checkActionBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses read their extras after setContentView, so the views are filled only now.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void checkActionBar() {
        // The annotation is read from the concrete subclass, and a screen without it, or without
        // an action bar, keeps the defaults.
        ActionBarSet actionBarSet = getClass().getAnnotation(ActionBarSet.class);
        ActionBar actionBar = getSupportActionBar();
        if (actionBarSet == null || actionBar == null) {
            return;
        }
        // With way METHOD the title comes from the overridable getABTitle; otherwise it is the
        // annotation's fixed title text.
        setTitle(actionBarSet.way() == ActionBarSet.WAY.METHOD ? getABTitle() : actionBarSet.title());
        actionBar.setDisplayHomeAsUpEnabled(actionBarSet.homeAsUpEnabled());
    }

    /**
     * Override to supply the title when the annotation's way is METHOD.
     */
    public String getABTitle() {
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected final MediaApplication getMediaApp() {
        return (MediaApplication) getApplication();
    }

    @Override
    public void loading() {
        Logger.d("加载中...");
    }

    @Override
    public Retrofit retrofit() {
        return getMediaApp().retrofit();
    }

    @Override
    public void handleObject(Object object) {
        // Results that arrive after finish() are dropped, so no views are updated on a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        BaseFragment.dispatch(this, object);
    }

    public void getError(NetError error) {
        // A 403 opens the login screen and ends the session.
        if (error.getCode() == 403) {
            // Other codes are left to the caller. Here a 403 starts LoginActivity and then clears
            // the saved user from memory and preferences.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            getMediaApp().logout();
        }
    }
}

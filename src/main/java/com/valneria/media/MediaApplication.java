package com.valneria.media;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.valneria.media.entity.User;
import com.valneria.media.service.IntentService;
import com.valneria.media.utils.logger.LogLevel;
import com.valneria.media.utils.logger.Logger;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the logged-in user across starts and the one Retrofit client of the app.
 */
public class MediaApplication extends Application {
    private static MediaApplication instance;
    private User user;
    private Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.init("Media").logLevel(LogLevel.FULL);
        // The push SDK hands its client id and messages to IntentService
        PushManager.getInstance().registerPushIntentService(this, IntentService.class);
    }

    public static MediaApplication getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return getSharedPreferences("user", MODE_PRIVATE);
    }

    /**
     * The saved user, or null when logged out. The same object is returned until it is replaced.
     */
    public User getUserData() {
        if (user == null) {
            String json = preferences().getString("user", null);
            if (json != null) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        return user;
    }

    public void saveUserData(User user) {
        this.user = user;
        preferences().edit().putString("user", new Gson().toJson(user)).apply();
    }

    public void logout() {
        user = null;
        preferences().edit().remove("user").apply();
    }

    /**
     * Built once against the server_url setting; callbacks run on the main thread.
     */
    public Retrofit retrofit() {
        if (retrofit == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}

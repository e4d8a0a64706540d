package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

/**
 * Callbacks through which an ad adapter follows the application and activity lifecycle, for
 * example to pause, resume or release its ad objects.
 */
public interface AdvertLifecycle {

    /**
     * Provides control of the state of the Application.class
     */
    void onApplicationCreate(Application application);

    /**
     * Provides control of the state of the Activity.class create
     */
    void onActivityCreate(Activity activity);

    /**
     * Provides control of the state of the Activity.class resume
     */
    void onActivityResume(Activity activity);

    /**
     * Provides control of the state of the Activity.class pause
     */
    void onActivityPause(Activity activity);

    /**
     * Provides control of the state of the Activity.class destroy
     */
    void onActivityDestroy(Activity activity);
}

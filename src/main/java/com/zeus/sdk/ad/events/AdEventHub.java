/*
 * Creates the five ad trigger controllers and starts each one listening, for screen state, payment
 * results, activity lifecycle, phone call state and game exit. release undoes only the screen
 * receiver registration; the other listeners stay set.
 */
package com.zeus.sdk.ad.events;

import android.content.Context;

public class AdEventHub {
    private ScreenStateAdController screenStateController;
    private PayAdController payController;
    private SwitchInAdController switchInController;
    private PhoneStateAdController phoneStateController;
    private ExitAdController exitController;

    /**
     * Does nothing before init, because the controller field is still null then.
     */
    public void release() {
        if (screenStateController != null) {
            screenStateController.unregister();
        }
    }

    public void init(Context context) {
        screenStateController = new ScreenStateAdController(context);
        screenStateController.register();
        payController = new PayAdController();
        payController.registerPayListener();
        switchInController = new SwitchInAdController();
        switchInController.registerActivityCallback();
        phoneStateController = new PhoneStateAdController(context);
        phoneStateController.startListening();
        exitController = new ExitAdController();
        exitController.registerExitListener();
    }
}

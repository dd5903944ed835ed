package evrodor.aipldigital;

import android.app.Application;

/**
 * Application object; holds the flag that lets the home screen's alert image show once per run.
 */
public class GlobalClass extends Application {

    private boolean alertMessage = false;

    public boolean isAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(boolean alertMessage) {
        this.alertMessage = alertMessage;
    }
}

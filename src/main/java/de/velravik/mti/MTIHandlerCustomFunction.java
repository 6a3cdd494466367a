/*
 * Holds the settings a client app sends through "customFunction" commands: whether the message and
 * SOS buttons are enabled, how to behave on exit, the client's package and class name, and two
 * custom navigation data titles. handleCustomFunction writes these by key and, for the button
 * keys, posts show/hide events on the event bus. The getters turn the stored names into Intents
 * aimed at the client's component. It is a singleton, so every injection point in the same scope
 * reads the same settings.
 */
package de.velravik.mti;

import android.content.ComponentName;
import android.content.Intent;

import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.external.eventbus.MTIMessageEvent;
import de.velravik.maptrip.apihelper.NavigationData;

import javax.inject.Inject;
import javax.inject.Singleton;

// MTI Singleton
@Singleton
public class MTIHandlerCustomFunction {

    /**
     * Buttons start disabled and no target component is set, so the button intents stay null until
     * the client configures them.
     */
    private boolean messageEnabled = false;
    private boolean sosEnabled = false;
    private boolean callAppOnExit = false;
    private boolean minimizeAppOnExit = false;
    private String userAppPackageName = null;
    private String userAppClassName = null;
    private String customNaviData1 = null;
    private String customNaviData2 = null;

    @Inject
    public MTIHandlerCustomFunction() {
    }

    public String getCustomNaviDataTitle1() {
        return customNaviData1;
    }

    public String getCustomNaviDataTitle2() {
        return customNaviData2;
    }

    /**
     * Returns null unless the message button is enabled and both package and class name are set;
     * the "message" extra tells the client which button launched it.
     */
    public Intent getMessageButtonIntent() {
        if (messageEnabled && userAppPackageName != null
                && userAppClassName != null) {
            Intent intent = new Intent();
            intent.putExtra("message", true);
            intent.setComponent(new ComponentName(userAppPackageName,
                    userAppClassName));
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Works like getMessageButtonIntent but depends on the SOS flag and marks the intent with the
     * "sos" extra.
     */
    public Intent getSOSButtonIntent() {
        if (sosEnabled && userAppPackageName != null
                && userAppClassName != null) {
            Intent intent = new Intent();
            intent.putExtra("sos", true);
            intent.setComponent(new ComponentName(userAppPackageName,
                    userAppClassName));
            return intent;
        } else {
            return null;
        }
    }

	/**
	 * Does not check any flag; if building the component fails, for example with no names set, it
	 * returns null instead.
	 */
	public Intent getUserApplicationIntent() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(userAppPackageName,userAppClassName));
			return intent;
		}catch(Exception e) {
			return null;
		}
	}

    /**
     * param1 must be non-null, and param2 must be non-null for the flag keys because it is
     * compared with equals; any value other than "true" counts as false, and unknown keys are
     * ignored.
     */
    public void handleCustomFunction(String param1, String param2) {
        if (param1.equals("buttonMessage")) {
            messageEnabled = param2.equals("true");
            EventBusHelper.post(new MTIMessageEvent(50,messageEnabled ? "show_message_button" : "hide_message_button"));
        } else if (param1.equals("buttonMessageShow")) {
            // Only shows or hides the button without changing messageEnabled, so
            // getMessageButtonIntent keeps its previous result.
            EventBusHelper.post(new MTIMessageEvent(50,param2.equals("true") ? "show_message_button" : "hide_message_button"));
        } else if (param1.equals("buttonSOS")) {
            sosEnabled = param2.equals("true");
            EventBusHelper.post(new MTIMessageEvent(50,sosEnabled ? "show_sos_button" : "hide_sos_button"));
        } else if (param1.equals("callAppOnExit")) {
            callAppOnExit = param2.equals("true");
        } else if (param1.equals("minimizeAppOnExit")) {
            minimizeAppOnExit = param2.equals("true");
        } else if (param1.equals("packageName")) {
            userAppPackageName = param2;
        } else if (param1.equals("className")) {
            userAppClassName = param2;
        } else if (param1.equals("customNaviData1")) {
            customNaviData1 = param2;
        } else if (param1.equals("customNaviData2")) {
            customNaviData2 = param2;
        } else if (param1.equals("updateNaviData1")) {
            // Unlike the title keys, which are only stored here, these push the value straight
            // into the navigation data.
            NavigationData.updateCustom1(param2);
        } else if (param1.equals("updateNaviData2")) {
            NavigationData.updateCustom2(param2);
        }
    }

    public boolean isCallAppOnExit() {
        return callAppOnExit;
    }

    public boolean isMinimizeAppOnExit() {
		return minimizeAppOnExit;
	}
}

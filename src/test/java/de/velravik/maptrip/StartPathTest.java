package de.velravik.maptrip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), text).performClick();
    }

    AppStart toMapChoice() throws Exception {
        AppStart host = new AppStart();
        host.run(null, 30);
        while (find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accept") != null) {
            clickInDialog("Accept");
            host.go(30);
        }
        System.out.println("REQ " + de.velravik.host.server.LicenseServer.requests);
        return host;
    }

    @Test
    public void later() throws Exception {
        AppStart host = toMapChoice();
        clickInDialog("Later (online)");
        System.out.println("TOP " + host.go(60));
    }

    @Test
    public void download() throws Exception {
        AppStart host = toMapChoice();
        clickInDialog("Download map");
        System.out.println("TOP " + host.go(60));
    }
}

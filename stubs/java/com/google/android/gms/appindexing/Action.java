// Stands in for com.google.android.gms.appindexing.Action (App Indexing, not served by a registry):
// the members PlayServicesClient.addAppIndex calls.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    private final String type;
    private final String name;
    private final Uri url;

    private Action(String type, String name, Uri url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    public static Action newAction(String type, String name, Uri url) {
        return new Action(type, name, url);
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}

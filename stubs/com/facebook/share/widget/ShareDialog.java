// Stand-in for the Facebook share dialog: no sharing service is reached and nothing is posted;
// show only logs the link.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        Log.i("Share", "Share dialog for " + content.getContentUrl());
    }
}

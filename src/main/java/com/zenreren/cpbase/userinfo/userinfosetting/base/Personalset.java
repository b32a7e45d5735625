/*
 * Starts the profile and security screens with the extras they read: address and token for both,
 * plus userId for the profile.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.zenreren.cpbase.userinfo.userinfosetting.activities.SafeActivity;
import com.zenreren.cpbase.userinfo.userinfosetting.activities.UserInfoActivity;

import java.io.File;

/** Opens the user-info and security screens of the login module. */
public class Personalset {
    /** Where the profile photos are cached. */
    public static String PHOTOPATH = Environment.getExternalStorageDirectory() + File.separator + "zenreren"
            + File.separator + "photo" + File.separator;

    /** The caller gets result 2 with "photopath" when the photo was changed. */
    public void goToUserInfoActivity(Activity activity, String address, String token, String userId) {
        // Request code 101 identifies this screen in the caller's onActivityResult; the extra keys
        // must match the ones UserInfoActivity reads.
        activity.startActivityForResult(new Intent(activity, UserInfoActivity.class).putExtra("address", address)
                .putExtra("token", token).putExtra("userId", userId), 101);
    }

    public void goToSafeActivity(Activity activity, String address, String token, int userType) {
        // Started without a result, so the caller is not told whether the password changed.
        activity.startActivity(new Intent(activity, SafeActivity.class).putExtra("address", address)
                .putExtra("token", token));
    }
}

package com.braranor.commontools.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvirex.ume.baassdk.model.UMeUser;

/**
 * The sign-in state of the current account, read from UMeUser on every call.
 */
public class LoginChecker {

    private LoginChecker() {
    }

    /**
     * An anonymous session does not count as signed in, as in the menu's account line.
     */
    public static boolean isLoggedIn() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        return user != null && user.isLoggedIn() && !user.isAnonymous();
    }

    /**
     * Loads the signed-in user's picture into the view. Without a signed-in user or a picture the
     * view's image is cleared, so the placeholder set as its background shows.
     */
    public static void loadAvatar(ImageView avatarView, Context context) {
        Uri uri = null;
        if (isLoggedIn()) {
            // isLoggedIn has just shown that the user is not null.
            UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
            if (user.Icon != null) {
                uri = user.Icon.getUri();
            }
        }
        // Loading null is what clears the old picture. Skipping the load would leave the previous
        // account's avatar in the view.
        Glide.with(context).load(uri).into(avatarView);
    }
}

/*
 * Stand-in for Facebook sharing (com.facebook.share), a sign-in service: the served SDK brings the
 * old support library, whose resources clash with androidx. No user is signed in here, so nothing
 * is posted.
 */
package com.facebook.share;

import com.facebook.share.model.SharePhotoContent;

public final class ShareApi {

    private ShareApi() {
    }

    /** Posts the content as the signed-in user; with none signed in, nothing is posted. */
    public static void share(SharePhotoContent content, Object callback) {
    }
}

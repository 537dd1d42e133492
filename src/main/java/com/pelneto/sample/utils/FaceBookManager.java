/*
 * Wraps the Facebook SDK for one activity, handling sign-in that leads to a Graph profile request,
 * and photo posting. The constructor starts the SDK if needed, then creates one CallbackManager.
 * That manager routes the activity results forwarded through resultFacebook to the login callback
 * and to shareCallback. If the SDK cannot start, callbackManager stays null, and sign-in and
 * sharing report that Facebook is not ready instead of calling it. A sign-in or a kept token leads
 * to requestProfile, whose asynchronous result goes to graphCallback. Sign-in errors go through
 * reportError, and share outcomes go to toasts.
 */
package com.pelneto.sample.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pelneto.sample.R;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook sign-in and photo sharing for one activity. The activity must pass every
 * onActivityResult to {@link #resultFacebook(int, int, Intent)}.
 * <p>
 * After a sign-in the profile (id, first_name, last_name, email, gender) is asked from the Graph
 * API and handed to the GraphJSONObjectCallback; problems go to ListenerDialogLogin.errorFacebook.
 */
public class FaceBookManager {

    private static final String TAG = "FaceBookManager";
    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email");
    private static final String PUBLISH_PERMISSION = "publish_actions";
    private static final String PROFILE_FIELDS = "id,first_name,last_name,email,gender";

    private final Activity activity;
    private final ListenerDialogLogin listenerDialogLogin;
    private final GraphRequest.GraphJSONObjectCallback graphCallback;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * For sharing only.
     */
    public FaceBookManager(Activity activity) {
        // With no listener and no profile callback, no login callback is registered,
        // requestProfile does nothing, and errors show as toasts.
        this(activity, null, null);
    }

    public FaceBookManager(Activity activity, ListenerDialogLogin listenerDialogLogin,
                           GraphRequest.GraphJSONObjectCallback graphCallback) {
        this.activity = activity;
        this.listenerDialogLogin = listenerDialogLogin;
        this.graphCallback = graphCallback;
        // Returning here leaves callbackManager and shareDialog null; the sign-in, result and
        // share methods test callbackManager before touching either.
        if (!ensureSdk()) {
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        // Without graphCallback no login callback is registered, so a completed sign-in produces
        // no profile request.
        if (graphCallback != null) {
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    requestProfile(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "login cancelled");
                }

                @Override
                public void onError(FacebookException error) {
                    reportError(error.getMessage());
                }
            });
        }
        shareDialog = new ShareDialog(activity);
        // shareCallback is a field initializer, so it is already set here even though it is
        // declared below. Dialog results also arrive through resultFacebook.
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    /**
     * The SDK starts itself from its content provider when the manifest names the app id; this
     * covers a process where it has not started yet.
     */
    private boolean ensureSdk() {
        if (FacebookSdk.isInitialized()) return true;
        try {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        } catch (RuntimeException e) {
            Log.e(TAG, "Facebook SDK cannot start: " + e);
        }
        // Returns the SDK's state after the attempt, so a failed start yields false and the
        // constructor stops early.
        return FacebookSdk.isInitialized();
    }

    /**
     * Signs in with the read permissions, or, when a valid sign-in is kept, asks for the profile
     * right away.
     */
    public void loginFacebook() {
        if (callbackManager == null) {
            reportError(activity.getString(R.string.str_facebook_not_ready));
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An unexpired saved token skips the login screen and goes straight to the profile
        // request.
        if (token != null && !token.isExpired()) {
            requestProfile(token);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);
        }
    }

    public void logoutFacebook() {
        // This guard keeps a manager whose SDK never started from touching LoginManager.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    public void resultFacebook(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Without this forwarding, neither the login callback nor the share dialog callback
            // fires.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestProfile(AccessToken token) {
        if (graphCallback == null) return;
        GraphRequest request = GraphRequest.newMeRequest(token, graphCallback);
        Bundle parameters = new Bundle();
        // Limits the reply to PROFILE_FIELDS; graphCallback receives the resulting JSON object and
        // response.
        parameters.putString("fields", PROFILE_FIELDS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Posts the photo with description as its caption: directly when the sign-in allows
     * publishing, otherwise through Facebook's share dialog (which needs the Facebook app for
     * photos).
     */
    public void sharePhotoToFacebook(Bitmap bitmap, String description) {
        if (bitmap == null) {
            CommonUtil.showToast(activity, activity.getString(R.string.str_share_facebook_no_image));
            return;
        }
        if (callbackManager == null) {
            CommonUtil.showToast(activity, activity.getString(R.string.str_facebook_not_ready));
            return;
        }
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setCaption(description)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        AccessToken token = AccessToken.getCurrentAccessToken();
        // Posting through ShareApi needs publish_actions among the token's granted permissions. It
        // shows no UI and reports through the same shareCallback as the dialog.
        if (token != null && !token.isExpired() && token.getPermissions().contains(PUBLISH_PERMISSION)) {
            ShareApi.share(content, shareCallback);
        } else if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else {
            CommonUtil.showToast(activity, activity.getString(R.string.str_share_facebook_unavailable));
        }
    }

    private final FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            CommonUtil.showToast(activity, activity.getString(R.string.str_share_facebook_success));
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "share cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            CommonUtil.showToast(activity, activity.getString(R.string.str_share_facebook_error));
            Log.e(TAG, "share: " + error);
        }
    };

    private void reportError(String message) {
        if (listenerDialogLogin != null) {
            listenerDialogLogin.errorFacebook(message);
        } else {
            // Without a listener the message is shown as a toast, which is how the share-only
            // constructor shows sign-in errors.
            CommonUtil.showToast(activity, message);
        }
    }
}

package com.pelneto.sample.utils;

/**
 * Events of the login: the e-mail form, the Facebook button and Facebook errors.
 */
public interface ListenerDialogLogin {
    void clickButtonLogin(String email, String password);

    void clickFacebookLogin(boolean isLogin);

    void errorFacebook(String message);
}

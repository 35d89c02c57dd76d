/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: the
 * outcome of a login or dialog, handed on by CallbackManager.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

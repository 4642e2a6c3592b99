/*
 * Lets splash fragments restart loading or switch to login.
 */
package com.valvafen.orcatv.presentation.splash;

public interface SplashCallbacks {
    void startLoading();
    void showLogin();
}

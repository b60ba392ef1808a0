/*
 * Declares what a login presenter needs from its view: loading toggles and a context.
 */
package com.galbelix.account.mvp;

import android.content.Context;

public interface LoginContract {

    interface View2 {

        void showLoading();

        void hideLoading();

        Context getContext();

    }
}

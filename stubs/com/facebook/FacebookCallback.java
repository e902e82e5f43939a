// Stand-in for the Facebook SDK's FacebookCallback (com.facebook), which is not served to this
// build.
package com.facebook;

/**
 * Hears how an operation, such as a share, ended.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

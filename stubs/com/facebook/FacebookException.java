// Stand-in for the Facebook SDK's FacebookException (com.facebook), which is not served to this
// build.
package com.facebook;

/**
 * An error reported to a FacebookCallback.
 */
public class FacebookException extends RuntimeException {
}

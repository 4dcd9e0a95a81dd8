// Stand-in for the Facebook SDK: a login that was refused or could not be authorised.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}

/*
 * Supplies the owning HttpRequest's current username and password whenever the JDK's default
 * Authenticator is asked for credentials during a connection.
 */
package com.welrenex.molpaysdk.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class CredentialAuthenticator extends Authenticator {
    private final HttpRequest owner;

    CredentialAuthenticator(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(owner.username, owner.password.toCharArray());
    }
}

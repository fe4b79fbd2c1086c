package com.selrorex.model.user;

/**
 * The session timer state of the user, and the referrer installs that remove it.
 */
public interface IUserTimer {
    boolean isEnabled();
    IUserReferrer getReferrer();
}

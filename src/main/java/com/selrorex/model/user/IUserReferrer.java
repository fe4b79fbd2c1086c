package com.selrorex.model.user;

/**
 * Installs made through this user's referrer link: current of the total needed.
 */
public interface IUserReferrer {
    int getTotal();
    int getCurrent();
}

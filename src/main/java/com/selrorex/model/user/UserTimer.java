/*
 * Mutable holder of the timer state. The timer is disabled by default, and the referrer stays null
 * until setReferrer is called.
 */
package com.selrorex.model.user;

public final class UserTimer implements IUserTimer {

    private boolean enabled;
    private IUserReferrer referrer;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public IUserReferrer getReferrer() {
        return referrer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReferrer(IUserReferrer referrer) {
        this.referrer = referrer;
    }
}

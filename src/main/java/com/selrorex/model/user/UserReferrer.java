/*
 * Mutable holder of the referrer install counts; both start at 0 and each setter stores its value
 * as given.
 */
package com.selrorex.model.user;

public final class UserReferrer implements IUserReferrer {

    private int total;
    private int current;

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public int getCurrent() {
        return current;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}

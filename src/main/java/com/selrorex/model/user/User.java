package com.selrorex.model.user;

/**
 * Plain holder. A new user is FREE and has no credentials until the user service gives them.
 */
public final class User implements IUser {

    private UserType type = UserType.FREE;
    private String username;
    private String password;

    @Override
    public UserType getType() {
        return type;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setType(UserType type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

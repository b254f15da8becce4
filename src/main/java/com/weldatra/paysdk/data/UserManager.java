/*
 * One shared instance holding the signed-in user's id, account and isUc flag, all null until
 * setUser. PaymentOrder and JbyPayTask read the user id from here when they build an order.
 */
package com.weldatra.paysdk.data;

/**
 * The signed-in user. Sign-in itself is not part of this SDK: the login flow hands its result to
 * setUser.
 */
public class UserManager {

    public static class User {
        private final String account;

        public User(String account) {
            this.account = account;
        }

        public String getAccount() {
            return account;
        }
    }

    private static UserManager instance;

    /**
     * Public and replaced by every setUser, so a reference held elsewhere keeps the older user.
     */
    public User user;
    private String userId;
    private String isUc;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void setUser(String userId, String account, String isUc) {
        this.userId = userId;
        // A new User on each call, with the account fixed inside it.
        this.user = new User(account);
        this.isUc = isUc;
    }

    public String getUserId() {
        return userId;
    }

    public String getIsUc() {
        return isUc;
    }
}

// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the authorized user's data.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String userId;
    private final String userName;
    private final String userGender;

    PlatformDb(String userId, String userName, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" or "f" */
    public String getUserGender() {
        return userGender;
    }
}

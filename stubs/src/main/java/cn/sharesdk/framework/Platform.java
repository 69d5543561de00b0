// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): authorizes only accounts set by ShareSDK.setAccount.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private volatile PlatformActionListener listener;
    private volatile PlatformDb db = new PlatformDb(null, null, null);

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on a background thread, as the real SDK does. */
    public void authorize() {
        final PlatformActionListener l = listener;
        final String[] account = ShareSDK.getAccount(name);
        // Unlike ShareSDK, no login page or platform app opens; the answer depends only on the
        // account set by ShareSDK.setAccount when authorize() was called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_AUTHORIZING,
                                new IllegalStateException(name + " login is not available: no ShareSDK in this build"));
                    }
                    return;
                }
                db = new PlatformDb(account[0], account[1], account[2]);
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        }).start();
    }

    public void removeAccount() {
        db = new PlatformDb(null, null, null);
    }

    public PlatformDb getDb() {
        return db;
    }
}

// Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo): only the platform name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}

package com.valvora.framework.manager.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.valvora.framework.model.ShareInfoBean;
import com.valvora.framework.utils.BaseCommonUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Shares through the platforms' own apps: the title, the text, the picture URL and the link go
 * as plain text to the installed app of the platform.
 */
public class ShareManager {

    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";
    private static final String WEIBO = "com.sina.weibo";

    /**
     * @param platform "WechatSession", "WechatTimeLine", "QQSession", "QZoneTimeLine" or
     *                 "WeiboTimeLine"; a platform whose app is not installed gets a toast.
     */
    public void nativeShare(Activity activity, ShareInfoBean bean, String platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
        intent.putExtra(Intent.EXTRA_TITLE, bean.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, (text(bean.getContent()) + text(bean.getImage()) + text(bean.getUrl())).trim());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<String> packages;
        String name;
        if ("WechatSession".equals(platform) || "WechatTimeLine".equals(platform)) {
            packages = Arrays.asList(WECHAT);
            name = "微信";
        } else if ("QQSession".equals(platform)) {
            packages = Arrays.asList(QQ);
            name = "QQ";
        } else if ("QZoneTimeLine".equals(platform)) {
            packages = Arrays.asList(QZONE, QQ);
            name = "QQ空间";
        } else if ("WeiboTimeLine".equals(platform)) {
            packages = Arrays.asList(WEIBO);
            name = "微博";
        } else {
            return;
        }
        List<String> installed = BaseCommonUtil.isAppInstalled(activity, packages);
        if (installed.isEmpty()) {
            Toast.makeText(activity, "未安装" + name, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("WechatSession".equals(platform)) {
            intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"));
        } else if ("WechatTimeLine".equals(platform)) {
            intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        } else {
            // QZone's own app when installed, else QQ.
            intent.setPackage(installed.get(0));
        }
        activity.startActivity(intent);
    }

    /**
     * A part of the text and its line break; nothing for a missing part.
     */
    private static String text(String part) {
        return part == null || part.isEmpty() ? "" : part + "\n";
    }
}

/*
 * A bottom sheet of share targets for the current game. Each click is first refused in trial mode.
 * Otherwise it builds one ShareInfoBean from the GameLiveModel singleton (abstract, image,
 * prefixed title, link) and hands it to the ShareManager with a channel key picked by the clicked
 * row. The clipboard row skips the manager and copies the text that getShareContent builds from
 * the abstract.
 */
package com.valvora.framework.extend.livepush.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.manager.ManagerFactory;
import com.valvora.framework.manager.impl.ShareManager;
import com.valvora.framework.model.ShareInfoBean;
import com.valvora.framework.utils.BaseCommonUtil;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = ShareDialog.class.getSimpleName();
    private LinearLayout mShareWechatLayout, mShareWechatMomentsLayout, mShareQQLayout, mShareQZoneLayout,
            mShareWeiboLayout, mShareClipboardLayout;

    public static ShareDialog newInstance() {
        ShareDialog fragment = new ShareDialog();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses DialogStyle2, where the menu and score panels in this package use DialogStyle.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom;
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mShareWechatLayout = (LinearLayout) view.findViewById(R.id.share_wechat_layout);
        mShareWechatMomentsLayout = (LinearLayout) view.findViewById(R.id.share_wechatmoments_layout);
        mShareQQLayout = (LinearLayout) view.findViewById(R.id.share_qq_layout);
        mShareQZoneLayout = (LinearLayout) view.findViewById(R.id.share_qzone_layout);
        mShareWeiboLayout = (LinearLayout) view.findViewById(R.id.share_weibo_layout);
        mShareClipboardLayout = (LinearLayout) view.findViewById(R.id.share_clipboard_layout);

        // All six rows route to the single onClick switch below.
        mShareWechatLayout.setOnClickListener(this);
        mShareWechatMomentsLayout.setOnClickListener(this);
        mShareQQLayout.setOnClickListener(this);
        mShareQZoneLayout.setOnClickListener(this);
        mShareWeiboLayout.setOnClickListener(this);
        mShareClipboardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        GameLiveModel gameLiveModel = GameLiveModel.getInstance();
        // The trial check runs before any row is matched, so it blocks the clipboard row too.
        if (gameLiveModel.isGoTrial()) {
            showToast("试用模式暂不支持分享");
            return;
        }
        int id = view.getId();
        // The abstract is fetched once and used both as the bean's content and as input for the
        // clipboard text.
        String content = gameLiveModel.getShareAbstract();

        // The manager and bean are set up for every row, including the clipboard row, which uses
        // neither.
        ShareManager manager = ManagerFactory.getManagerService(ShareManager.class);
        ShareInfoBean bean = new ShareInfoBean();
        bean.setContent(content);
        bean.setImage(gameLiveModel.getShareImg());
        bean.setTitle("比赛直播：" + gameLiveModel.getGameTitle());
        bean.setUrl(gameLiveModel.getShareUrl());

        // Each channel row passes the same bean and differs only in the platform key string given
        // to nativeShare.
        if (id == R.id.share_wechat_layout) {//微信好友
            manager.nativeShare(getActivity(), bean, "WechatSession");
        } else if (id == R.id.share_wechatmoments_layout) {//朋友圈
            manager.nativeShare(getActivity(), bean, "WechatTimeLine");
        } else if (id == R.id.share_qq_layout) {//QQ好友
            manager.nativeShare(getActivity(), bean, "QQSession");
        } else if (id == R.id.share_qzone_layout) {//QZone
            manager.nativeShare(getActivity(), bean, "QZoneTimeLine");
        } else if (id == R.id.share_weibo_layout) {//微博
            manager.nativeShare(getActivity(), bean, "WeiboTimeLine");
        } else if (id == R.id.share_clipboard_layout) {//复制到剪贴板
            // Copies the composed share text, then confirms with a toast.
            BaseCommonUtil.copyString(getActivity(), gameLiveModel.getShareContent(content));
            showToast("已复制到剪切板");
        }
    }
}

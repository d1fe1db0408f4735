/*
 * Popup menu shown from the title bar's more button with two entries, user agreement and privacy
 * policy, each opening its string-resource URL in WebViewActivity and then closing the menu.
 */
package com.core.app.lucky.calendar.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.webview.WebViewActivity;

public class HomeMenuPopWindow extends PopupWindow {
    private Context mContext;
    private String mUserAgreeUrl;
    private String mPrivacyUrl;

    public HomeMenuPopWindow(Context context) {
        // Sized to wrap its inflated content.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        mUserAgreeUrl = context.getString(R.string.user_agreement_url);
        mPrivacyUrl = context.getString(R.string.privacy_policy_url);

        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_home_menu, null);
        setContentView(contentView);

        contentView.findViewById(R.id.menu_item_user_agreement)
                .setOnClickListener(view -> {
                    if (mContext != null)
                        WebViewActivity.startByLoadUrl(mContext, mUserAgreeUrl);
                    dismiss();
                });
        contentView.findViewById(R.id.menu_item_privacy_policy)
                .setOnClickListener(view -> {
                    if (mContext != null)
                        WebViewActivity.startByLoadUrl(mContext, mPrivacyUrl);
                    dismiss();
                });
    }

    public void showPop(View parent) {
        // Focus and outside-touch flags are set after showing, so update() is needed for the shown
        // window to apply them and let a tap outside dismiss it.
        showAsDropDown(parent);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }
}

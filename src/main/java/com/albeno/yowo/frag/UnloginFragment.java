/*
 * Shows the logged-out screen with a login button. A tap, if isClickAllowed permits, is passed to
 * whatever Notifier the hosting fragment set; in the shown code that is PersonalCallback or
 * RecommendCallbackAdapter.
 */
package com.albeno.yowo.frag;

import android.view.View;
import android.widget.Button;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class UnloginFragment extends BaseFragment {

    private Notifier notifier;

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    @ViewInject(R.id.btn_user_unlogin_login)
    private Button loginBtn;

    @Override
    public int getLayoutId() {
        return R.layout.frag_user_unlogin;
    }

    @Override
    public void initData() {
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.btn_user_unlogin_login:
                    // With no notifier set, the tap is ignored.
                    if (notifier != null) {
                        notifier.onAction();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}

/*
 * Collects an email address and a feedback text and sends them through FeedbackTask on the thread
 * pool after checking both fields. The send control and the back button share the activity's click
 * handler and its 300 ms throttle.
 */
package com.albeno.yowo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;

public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.et_feed_back_email)
    EditText emailEt;
    @ViewInject(R.id.et_feed_back_content)
    EditText contentEt;

    @ViewInject(R.id.ib_feed_back_back)
    private ImageButton retBtn;
    @ViewInject(R.id.tv_feed_back_send)
    private TextView sendTv;

    /**
     * Built once with this activity; each valid submit reruns the same Runnable.
     */
    private Runnable sendTask = new FeedbackTask(this);

    private void initViews()
    {
        retBtn.setOnClickListener(this);
        sendTv.setOnClickListener(this);
    }

    private void submit()
    {
        String email = emailEt.getText().toString().trim();
        String content = contentEt.getText().toString().trim();
        // Checks run in order: empty email, malformed email, empty content; the first failure
        // focuses that field, shows a long toast and stops, e.g. an empty email with empty content
        // reports only the email.
        if (TextUtils.isEmpty(email))
        {
            emailEt.requestFocus();
            ToastUtil.showLongToast(R.string.view_feed_back_email_null);
        } else if (!IdGenerator.isValidEmail(email))
        {
            emailEt.requestFocus();
            ToastUtil.showLongToast(R.string.view_feed_back_email_error);
        } else if (TextUtils.isEmpty(content))
        {
            contentEt.requestFocus();
            ToastUtil.showLongToast(R.string.view_feed_back_content_null);
        } else
        {
            // The keyboard is hidden only on a valid submit, before the send task starts.
            hideKeyboard();
            getThreadPool().execute(sendTask);
        }
    }

    private void hideKeyboard()
    {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields are in the same window and share its token, so the email field's token also
        // hides a keyboard opened for the content field.
        im.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.act_feed_back;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (isClickAllowed()) {
            switch (v.getId()) {
                case R.id.ib_feed_back_back:
                    finish();
                    break;
                case R.id.tv_feed_back_send:
                    submit();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}

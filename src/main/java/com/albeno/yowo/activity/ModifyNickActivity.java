/*
 * Edits the user's nickname. onCreate takes a UserInfo2 from the intent and parses the
 * "detail_info" JSON string, reading the current name and photo URL from its "msg" object.
 * initViews then shows both. The confirm button trims the input, writes it into userInfo.name and
 * runs ModifyNickRunnable on the thread pool.
 */
package com.albeno.yowo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickActivity extends BaseActivity{

    /**
     * Shared with saveTask; saveNick changes its name before the task is queued.
     */
    UserInfo2 userInfo;
    private String nickName;
    private String photoUrl;

    @ViewInject(R.id.iv_modify_nick_head)
    private ImageView headIv;
    @ViewInject(R.id.ib_modify_nick_back)
    private ImageButton retBtn;
    @ViewInject(R.id.tv_modify_nick_sure)
    private TextView sureBtn;
    @ViewInject(R.id.et_modify_nick_name)
    private EditText nameEt;

    /**
     * Built once, so each confirm reruns the same runnable.
     */
    private Runnable saveTask = new ModifyNickRunnable(this);

    @Override
    public int getLayoutId() {
        return R.layout.act_modify_nick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo = (UserInfo2) getIntent().getSerializableExtra("user_info");
        Logger.logDebug(""+getIntent().getStringExtra("detail_info"));
        // If parsing fails, nickName and photoUrl stay null and initViews still runs.
        try {
            JSONObject jsonObject= new JSONObject(getIntent().getStringExtra("detail_info"));
            jsonObject = jsonObject.getJSONObject("msg");
            nickName = jsonObject.getString("name");
            photoUrl = jsonObject.getString("photo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initViews();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if(isClickAllowed()) {
            switch (view.getId()) {
                case R.id.ib_modify_nick_back:
                    this.finish();
                    break;
                case R.id.tv_modify_nick_sure:
                    saveNick();
                    break;
            }
        }
    }

    private void initViews() {
        retBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        headIv.setTag(0);
        headIv.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().load(600*2,headIv,photoUrl,0);
        nameEt.setText(nickName);
    }

    private void saveNick() {
        // Input is trimmed first, so whitespace-only input is rejected with a toast and nothing is
        // saved.
        nickName = nameEt.getText().toString().trim();
        if(TextUtils.isEmpty(nickName)) {
            ToastUtil.showShortToast(R.string.view_personal_data_empty);
        } else {
            userInfo.name = nickName;
            getThreadPool().execute(saveTask);
        }
    }
}

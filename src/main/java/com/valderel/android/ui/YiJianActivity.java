/*
 * One layout serves two modes, chosen by the intent extra typenum. Mode 2 hides the input and
 * button and fills a list from the feedback list endpoint; any other value hides the list and
 * posts the typed text. Both requests send Constants.token as access_token, so a user must be
 * logged in first. On failure, both show the server's message in a toast.
 */
package com.valderel.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.data.FeedbackBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.TypeResultHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback: with the extra typenum 2 the account's earlier feedback and its replies, otherwise a
 * form that sends new feedback.
 */
public class YiJianActivity extends AppCompatActivity {
    private EditText et_content;
    /**
     * Created only in list mode; in form mode it stays null, and getFeedbackList is never called
     * there.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_right);
        et_content = (EditText) findViewById(R.id.et_content);
        View btn_submit = findViewById(R.id.btn_submit);
        ListView listView = (ListView) findViewById(R.id.formcustomspinner_list);
        // The default of 1 means a missing extra opens the form.
        if (getIntent().getIntExtra("typenum", 1) == 2) {
            title.setText("反馈回复");
            et_content.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            // Starts empty; getFeedbackList fills it when the answer arrives.
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
            listView.setAdapter(adapter);
            getFeedbackList();
        } else {
            title.setText("意见反馈");
            listView.setVisibility(View.GONE);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed, so text made only of spaces counts as empty and is never sent.
                    String content = et_content.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getApplication(), "反馈内容不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        sendFeedback(content);
                    }
                }
            });
        }
    }

    private void sendFeedback(String content) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", Constants.token);
        jsonObject.addProperty("content", content);
        // On success the screen closes. On failure it stays open with the typed text, so the user
        // can send again.
        ZbHttpClient.postNewApi("api/feedback", jsonObject, new TypeResultHttpHandler(true) {
            @Override
            public void onSuccess() {
                Toast.makeText(getApplication(), "反馈成功,感谢您的建议", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getFeedbackList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", Constants.token);
        // The answer's data is parsed into a list of FeedbackBean through the handler's type
        // argument.
        ZbHttpClient.postNewApi("api/feedbackList", jsonObject, new TypeGsonHttpHandler<List<FeedbackBean>>() {
            @Override
            public void onSuccess(List<FeedbackBean> data) {
                // A null or empty list leaves the rows empty and only shows a toast.
                if (data == null || data.isEmpty()) {
                    Toast.makeText(getApplication(), "暂无反馈", Toast.LENGTH_LONG).show();
                    return;
                }
                // Cleared first so a repeated answer does not append duplicates. Each row is the
                // feedback, a newline, then the reply, or a placeholder when the reply is null or
                // empty.
                adapter.clear();
                for (FeedbackBean bean : data) {
                    adapter.add("反馈:" + bean.getContent() + "\n回复:"
                            + (TextUtils.isEmpty(bean.getReply()) ? "暂无回复" : bean.getReply()));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}

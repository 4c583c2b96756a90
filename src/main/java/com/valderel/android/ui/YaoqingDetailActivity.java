/*
 * Lists the user's invitees and lets the user claim a reward for each row. onCreate binds a
 * ListView to MyAdapter over inviteList, then getInviteList fetches the first page and refills
 * that same list in place. Tapping a row sends its id to getInviteReward, which reloads the list
 * on success so that the row's status changes. onResume runs a session check with a fast-login
 * fallback that rewrites the shared Constants.token. Each request sends that token only while
 * Constants.userbeanlist has entries.
 */
package com.valderel.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.data.SuperListResult;
import com.valderel.android.data.UserBean;
import com.valderel.android.data.YQUserBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.TypeResultHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class YaoqingDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView title;
    private MyAdapter adapter;
    /**
     * The adapter holds this same list object, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the rows. Assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    private List<YQUserBean> inviteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaoqingdetail_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.tv_right);
        title.setText("推广详情");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ListView myListView = (ListView) findViewById(R.id.formcustomspinner_list);

        adapter = new MyAdapter(this, inviteList);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The position indexes inviteList directly. Taps are not filtered by the row's
                // status, so rows shown as claimed or expired also send a request.
                String invite_id = inviteList.get(position).getId();

                getInviteReward(invite_id);
            }
        });

        getInviteList();

    }

    /**
     * Always requests page 1 with pageSize 10, so only that first page is ever shown. A non-empty
     * list replaces the current rows. An empty or null list keeps the previous rows and shows a
     * hint toast. A null result changes nothing.
     */
    private void getInviteList() {

        String access_token = "";

        if (Constants.userbeanlist != null && Constants.userbeanlist.size() > 0) {

            access_token = Constants.token;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", access_token);
        jsonObject.addProperty("pageSize", 10);
        jsonObject.addProperty("page", 1);


        ZbHttpClient.postNewApi("api/getinvitelist", jsonObject, new TypeGsonHttpHandler<SuperListResult<YQUserBean>>() {

            @Override
            public void onSuccess(SuperListResult<YQUserBean> data) {
                if (data != null) {
                    if (data.getList() != null && data.getList().size() > 0) {
                        //加载列表数据
                        inviteList.clear();
                        inviteList.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                    } else {

                        Toast.makeText(getApplication(), "邀请列表暂无数据,邀请好友即可领取奖励", Toast.LENGTH_LONG).show();

                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {


                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the token and the tapped invite id. On success it shows a confirmation and calls
     * getInviteList, so the row's do_status is read again from the server rather than changed
     * locally.
     */
    private void getInviteReward(String invite_id) {

        String access_token = "";

        if (Constants.userbeanlist != null && Constants.userbeanlist.size() > 0) {

            access_token = Constants.token;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", access_token);
        jsonObject.addProperty("invite_id", invite_id);

        ZbHttpClient.postNewApi("api/getinvitereward", jsonObject, new TypeResultHttpHandler(true) {
            @Override
            public void onSuccess() {

                Toast.makeText(getApplication(), "领取成功", Toast.LENGTH_LONG).show();

                //刷新邀请列表
                getInviteList();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfoLive();
    }

    /**
     * Puts the token in the query string only when Constants.userbeanlist has entries. Success is
     * ignored. A failure whose message is exactly "账号已登出" starts fastLoginhttp; every failure
     * shows the message.
     */
    private void getUserInfoLive() {
        JsonObject jsonObject = new JsonObject();
        String tokenstr = "";
        if (Constants.userbeanlist != null && Constants.userbeanlist.size() > 0) {
            tokenstr = Constants.token;
        }
        ZbHttpClient.getNewApi("api/getUserInfoLive?access_token=" + tokenstr, jsonObject, new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (errorMsg.equals("账号已登出")) {
                    fastLoginhttp();
                }
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Logs the returned bean and stores its token in Constants.token. The invite list is not
     * reloaded afterwards, so the next reload or claim uses the new token.
     */
    private void fastLoginhttp() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", Constants.LOGUUID);
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("app_version", Constants.APP_VERSION);
        jsonObject.addProperty("channel", App.PARAM_SID);
        ZbHttpClient.postNewApi("api/fastLogin", jsonObject, new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                Log.d("jsonjiexi", "logininfo: " + userBean.toString());
                Constants.token = userBean.getAccess_token();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Read-only view over the activity's invite list. getCount reads the list size on each call,
     * so rows added or removed appear after notifyDataSetChanged. Item ids are simply positions.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<YQUserBean> mlist;

        public MyAdapter(Context context, List<YQUserBean> list) {
            this.mContext = context;
            // mlist is the caller's list itself, not a copy.
            this.mlist = list;
        }

        public int getCount() {
            return mlist.size();
        }

        public Object getItem(int position) {
            return mlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled. The ViewHolder is stored in the view's tag so the three TextViews
         * are looked up only once per inflated row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.yaoqingdetail_item, null);
                holder = new ViewHolder();

                holder.package_name = convertView.findViewById(R.id.package_name);
                holder.old_price = convertView.findViewById(R.id.old_price);
                holder.price = convertView.findViewById(R.id.price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The first two fields show the invitee's name and creation value. The third field
            // shows the claim status.
            holder.package_name.setText(mlist.get(position).getInvitee_name());
            holder.old_price.setText(mlist.get(position).getInvitee_create());
            if (mlist != null && mlist.size() > 0) {

                // Maps do_status to the status cell: 0 shows "领取奖励" on the gradient background, 1
                // shows "已领取" and 2 shows "已过期", both with the background removed. Any other value
                // leaves the text and background from the row this recycled view last displayed.
                int statusnum = mlist.get(position).getDo_status();
                if (statusnum == 0) {
                    holder.price.setText("领取奖励");
                    holder.price.setBackgroundResource(R.drawable.shape_gradient1);
                } else if (statusnum == 1) {
                    holder.price.setText("已领取");
                    holder.price.setBackgroundResource(0);
                } else if (statusnum == 2) {
                    holder.price.setText("已过期");
                    holder.price.setBackgroundResource(0);
                }


            }

            return convertView;
        }

        /**
         * Caches the row's three TextViews. It is stored as the view's tag, so it survives view
         * recycling.
         */
        class ViewHolder {
            TextView package_name;
            TextView old_price;
            TextView price;
        }
    }


}

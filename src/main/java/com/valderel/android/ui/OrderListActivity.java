/*
 * Shows the logged-in user's orders in a ListView. onCreate binds MyAdapter to orderList and
 * fetches page 1 of pay/getMyOrder once. When that succeeds, orderList is refilled in place and
 * the adapter is notified, and it redraws from that same list instance. Each onResume runs the
 * session check through api/getUserInfoLive, and the logout message 账号已登出 triggers api/fastLogin.
 * On this screen fastLogin updates only Constants.token.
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
import com.valderel.android.data.OrderBean;
import com.valderel.android.data.SuperResult;
import com.valderel.android.data.UserBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;
import com.valderel.android.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends AppCompatActivity {

  private Toolbar toolbar;
  /**
   * The adapter holds this same instance, so it must be changed in place with clear and addAll.
   * Assigning a new list here would leave the adapter showing the old one.
   */
  private List<OrderBean> orderList = new ArrayList<>();
  private MyAdapter adapter;
  private TextView title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.orderlist_activity);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    title = (TextView) findViewById(R.id.tv_right);
    title.setText("我的订单");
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
    adapter = new MyAdapter(this, orderList);
    myListView.setAdapter(adapter);
    // The click handler has an empty body, so tapping a row has no effect.
    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {

      }
    });

    // Orders are fetched only when the activity is created. onResume checks the session but does
    // not reload the list.
    getOrderlist();
  }

  @Override
  protected void onResume() {
    super.onResume();
    getUserInfoLive();
  }

  private void getUserInfoLive() {

    JsonObject jsonObject = new JsonObject();
    String tokenstr = "";
    // The token is sent only when the shared user list is non-empty. Otherwise the query parameter
    // carries no value.
    if (Constants.userbeanlist != null && Constants.userbeanlist.size() > 0) {
      tokenstr = Constants.token;
    }
    ZbHttpClient.getNewApi("api/getUserInfoLive?access_token=" + tokenstr, jsonObject,
        new TypeGsonHttpHandler<UserBean>() {
          @Override
          public void onSuccess(UserBean data) {

          }

          @Override
          public void onFailure(String errorCode, String errorMsg) {
            // Only an exact match on this message starts the re-login. The toast below shows the
            // message in every failure case.
            if (errorMsg.equals("账号已登出")) {
               /*
                 如果被挤下来了，重新登陆
                */
              fastLoginhttp();
            }
            Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
          }
        });
  }

  /**
   * A list adapter over orderList. Each row displays order number, status, package name, price and
   * creation time.
   */
  class MyAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderBean> mlist;

    public MyAdapter(Context context, List<OrderBean> list) {
      mContext = context;
      // Keeps the caller's list itself, so changes to orderList reach getCount and getView.
      mlist = list;
    }

    //在Listview组件中能显示的Item项的数量
    @Override
    public int getCount() {
      return mlist.size();
    }

    @Override
    public Object getItem(int position) {
      return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
      // A row's id is just its position, so ids change whenever the list is refilled in a
      // different order.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


      //The first time the TextView is not initialized
      //第一次运行时 TextView肯定为空
      ViewHolder holder = null;
      // A new row is inflated only when no recycled view is offered. Its TextViews are cached in a
      // ViewHolder stored as the view's tag, so reused rows skip findViewById.
      if (convertView == null) {
        //如果当前的组件不存在
        convertView = LayoutInflater.from(mContext).inflate(R.layout.orderlist_item, null);
        //mContext在这儿用做一个参数传入
        holder = new ViewHolder();
        holder.order_num = (TextView) convertView.findViewById(R.id.orderid_tx);
        holder.order_statues = (TextView) convertView.findViewById(R.id.ordersta_tx);
        holder.order_name = (TextView) convertView.findViewById(R.id.package_name);
        holder.order_price = (TextView) convertView.findViewById(R.id.old_price);
        holder.order_create = (TextView) convertView.findViewById(R.id.time_tx);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Every field is set on every call, because a recycled row still shows the previous order's
      // values.
      holder.order_num.setText("订单号:" + mlist.get(position).getOrder_num());
      int statusnum = mlist.get(position).getOrder_statues();
      // Only 0 and 1 have labels. Any other value clears the status text.
      if (statusnum == 0) {
        holder.order_statues.setText("未付款");
      } else if (statusnum == 1) {
        holder.order_statues.setText("已完成");
      } else {
        holder.order_statues.setText("");
      }
      holder.order_name.setText(mlist.get(position).getOrder_name());
      holder.order_price.setText("¥" + mlist.get(position).getOrder_price());
      // Renders order_create through TimeUtil.times using the pattern yyyy-MM-dd HH:mm:ss.
      holder.order_create.setText(TimeUtil.times(mlist.get(position).getOrder_create(), "yyyy-MM-dd HH:mm:ss"));
      return convertView;
    }


        /*
          为组件Textview定义的类
         */
    class ViewHolder {

      TextView order_num;//订单号
      TextView order_statues;//订单状态
      TextView order_name;//套餐名称
      TextView order_price;//套餐价格
      TextView order_create;//订单创建时间
    }

  }

  /**
   * Posts the token with page fixed at 1. No other page is ever requested from this screen.
   */
  private void getOrderlist() {

    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("access_token", Constants.token);
    jsonObject.addProperty("page", 1);
    ZbHttpClient.postNewApi("pay/getMyOrder", jsonObject, new TypeGsonHttpHandler<SuperResult<OrderBean>>() {
      @Override
      public void onSuccess(SuperResult<OrderBean> data) {
        Log.d("jsonjiexi", "getOrderlist==: " + data);
        if (data != null) {
          // A null result or an empty order array leaves the current rows as they are and shows
          // 暂无订单.
          if (data.getOrders() != null && data.getOrders().size() > 0) {
            Log.d("jsonjiexi", "data.getOrders==: " + data.getOrders().toString());
            // Clearing first makes the new orders replace the old rows instead of appending to
            // them. notifyDataSetChanged then redraws the ListView from the updated list.
            orderList.clear();
            orderList.addAll(data.getOrders());
            adapter.notifyDataSetChanged();
          } else {
            Toast.makeText(getApplication(), "暂无订单", Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(getApplication(), "暂无订单", Toast.LENGTH_LONG).show();
        }

      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();

      }
    });
  }

  /**
   * Logs in again using Constants.LOGUUID plus platform, app version and channel. No account name
   * or password is sent.
   */
  private void fastLoginhttp() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("uuid", Constants.LOGUUID);
    jsonObject.addProperty("platform", "android");
    jsonObject.addProperty("app_version", Constants.APP_VERSION);
    jsonObject.addProperty("channel", App.PARAM_SID);
    ZbHttpClient.postNewApi("api/fastLogin", jsonObject, new TypeGsonHttpHandler<UserBean>() {
      @Override
      public void onSuccess(UserBean data) {
        // Only the token is replaced and userbeanlist is left as it was. The size check in
        // getUserInfoLive therefore still decides whether this new token is sent.
        Constants.token = data.getAccess_token();
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
      }
    });
  }
}

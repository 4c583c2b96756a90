/*
 * Lists purchasable packages and opens a payment page for the one the user taps. onCreate attaches
 * MyAdapter to tclist and then calls getTaoclist, whose reply refills that same list and refreshes
 * the rows. A tap passes the row's package_id to createOrder, and a non-empty trade_url in the
 * reply opens WebActivity. Each onResume refetches the cached user through getUserInfoLive, and
 * one specific failure message triggers fastLoginhttp, which replaces Constants.token. Every
 * request sends an empty access_token while Constants.userbeanlist is null or empty.
 */
package com.valderel.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.valderel.android.data.Payh5bean;
import com.valderel.android.data.TaoChanBean;
import com.valderel.android.data.UserBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TaoCActivity extends AppCompatActivity {
    private TextView title;

    private Toolbar toolbar;
    /**
     * MyAdapter keeps this same list instance, so it is always changed in place with clear and
     * addAll. Assigning a new list here would leave the ListView showing the old one.
     */
    private List<TaoChanBean> tclist = new ArrayList<>();
    private MyAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taocan_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.tv_right);
        title.setText("优惠套餐");   //设置ToolBar标题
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
        ListView myListView=(ListView) findViewById(R.id.formcustomspinner_list);
       // The adapter wraps tclist by reference, so its row count is always tclist.size().
       adapter=new MyAdapter(this,tclist);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // The position indexes tclist directly, which stays valid because the adapter's rows
           // map one to one onto tclist and getItemId returns the position itself.
           String package_id= tclist.get(position).getPackage_id();
           createOrder(package_id);
            }
        });

        // The request starts only after the adapter is assigned, so onSuccess never calls
        // notifyDataSetChanged on a null adapter.
        getTaoclist();
    }
    private void getTaoclist(){
        String access_token="";
        // The token is sent only while a user record is cached; otherwise the request goes out
        // with an empty access_token.
        if(Constants.userbeanlist!=null&&Constants.userbeanlist.size()>0){
            access_token=Constants.token;
        }
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("access_token",access_token);
        ZbHttpClient.postNewApi("pay/getPayPackageList", jsonObject, new TypeGsonHttpHandler<List<TaoChanBean>>() {
                    @Override
                    public void onSuccess(List<TaoChanBean> data) {
                        // A null reply leaves the current rows as they are. Any non-null list,
                        // even an empty one, replaces them all.
                        if(data!=null){
                            tclist.clear();
                            tclist.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                });

    }
    private void createOrder(String package_id){

        String access_token="";
        String account_id="";
        // Both the token and account_id come from the cache, and account_id is read from the first
        // cached user. With no cached user, both go out as empty strings.
        if(Constants.userbeanlist!=null&&Constants.userbeanlist.size()>0){
            access_token=Constants.token;
            account_id=Constants.userbeanlist.get(0).getAccount_id();
        }
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("account_id",account_id);
        jsonObject.addProperty("package_id",package_id);
        jsonObject.addProperty("platform","android");
        jsonObject.addProperty("access_token",access_token);
        ZbHttpClient.postNewApi("pay/makePayData", jsonObject, new TypeGsonHttpHandler<Payh5bean>() {
            @Override
            public void onSuccess(Payh5bean bean) {
                // Only a non-null, non-empty trade_url starts WebActivity. Otherwise the tap ends
                // without any visible result.
                if(bean.getTrade_url()!=null&&!bean.getTrade_url().equals("")){
                    Intent intent=new Intent(getApplication(),WebActivity.class);
                    intent.putExtra("url",bean.getTrade_url());
                    startActivity(intent);
                }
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
        // onResume runs after onCreate and again on every return to this screen, so the cached
        // user is refreshed each time the activity comes to the front.
        getUserInfoLive();
    }
    private void getUserInfoLive(){
        JsonObject jsonObject=new JsonObject();
        String tokenstr="";
        if(Constants.userbeanlist!=null&&Constants.userbeanlist.size()>0){
            tokenstr=Constants.token;
        }
        // The token travels in the query string, and the JSON object stays empty.
        ZbHttpClient.getNewApi("api/getUserInfoLive?access_token="+tokenstr,jsonObject, new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {

                Log.d("jsonjiexi", "getNewApi+getUserInfoLive: "+userBean.toString());
                // The whole cache is replaced by this one fresh record, so a later createOrder
                // reads its account_id through get(0).
                Constants.userbeanlist.clear();
                Constants.userbeanlist.add(userBean);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // For this one failure message, a fast login runs to obtain a new token, and the
                // toast still shows. The user-info request is not retried here, so the new token
                // only serves later calls.
                if(errorMsg.equals("账号已登出")){
                    fastLoginhttp();
                }
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
    private void fastLoginhttp(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("uuid", Constants.LOGUUID);
        jsonObject.addProperty("platform","android");
        jsonObject.addProperty("app_version",Constants.APP_VERSION);
        jsonObject.addProperty("channel", App.PARAM_SID);
        // Only the token is taken from the reply, and failures are ignored, which leaves
        // Constants.token unchanged.
        ZbHttpClient.postNewApi("api/fastLogin", jsonObject, new TypeGsonHttpHandler<UserBean>(false) {
            @Override
            public void onSuccess(UserBean userBean) {

                Log.d("jsonjiexi", "logininfo: "+userBean.toString());
                Constants.token=userBean.getAccess_token();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }
    /**
     * Adapts tclist to the taochanlist_item row layout: name, description, struck-through normal
     * price and current price.
     */
    class MyAdapter extends BaseAdapter {
        private List<TaoChanBean> mlist;
        private Context mContext;
        public MyAdapter(Context context,List<TaoChanBean> list) {
            mContext=context;
            mlist=list;
        }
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
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaoChan taoChan;

            // This is the view-holder pattern. A row is inflated only when no recycled view is
            // given, and its four TextViews are looked up once and stored in the tag. Recycled
            // views then reuse that holder.
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.taochanlist_item, null);
                taoChan=new TaoChan();
                taoChan.package_name=(TextView) convertView.findViewById(R.id.package_name);
                taoChan.package_desc=(TextView) convertView.findViewById(R.id.package_desc);
                taoChan.old_price=(TextView) convertView.findViewById(R.id.old_price);
                taoChan.price=(TextView) convertView.findViewById(R.id.price);
                convertView.setTag(taoChan);

            }else{
                taoChan=(TaoChan) convertView.getTag();
            }
            taoChan.package_name.setText(mlist.get(position).getPackage_name());
            taoChan.package_desc.setText(mlist.get(position).getPackage_desc());
            // The price mark is prefixed to the number. For example, a mark of "$" with a normal
            // price of "30" shows "$30".
            taoChan.old_price.setText(mlist.get(position).getPrice_mark()+mlist.get(position).getPackage_normal_price());
            taoChan.old_price.getPaint().setAntiAlias(true);//抗锯齿
            // The strike-through flag is ORed into the paint's existing flags so the anti-alias
            // setting and any others stay set. Only old_price gets it, because price is a separate
            // TextView with its own paint.
            taoChan.old_price.getPaint().setFlags(taoChan.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            taoChan.price.setText(mlist.get(position).getPrice_mark()+mlist.get(position).getPackage_price());
            return convertView;
        }
        /**
         * Holds one row's TextViews so getView can skip repeated findViewById calls on recycled
         * rows.
         */
        class TaoChan{
            TextView package_name,package_desc,old_price,price;
        }
    }
}

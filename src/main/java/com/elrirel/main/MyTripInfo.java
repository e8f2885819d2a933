/*
 * Shows a paged list of companion posts for the user whose uid and name arrive in the launching
 * Intent. onCreate resets the cursor, builds the header bar and the pull-to-refresh list, then
 * calls refreshMyTripInfor, which packs access_uid, uid and next_cursor into a map and runs
 * GetTripInfoAction. The task fetches and parses one page off the main thread; onPostExecute then
 * reports an error or appends the page to infoEntities and stores the server's next cursor.
 * Pulling down resets the cursor to 0 so the list is cleared and reloaded, and pulling up sends
 * the stored cursor to fetch the following page.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripInfoEntity_P;
import com.elrirel.main.adapter.XTripAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.JBYListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTripInfo extends BaseActivity {
    
    /**全局上下文**/
    public static Context context;
    
    private LayoutInflater inflater;
    private JBYListView myTripInfoListView;
    private RelativeLayout topbarLayout;
    
    /**head view**/
    private View headView;
    private TextView headModelTitle;
    private Button headModelLeftBtn;
    private Button headModelRightBtn;
    
    private XTripAdapter xTripAdapter;
    
    /**当前页数**/
    public static int nextCursor = 0;
    
    
    
    /**传过来的uid 与昵称**/
    private String uid = "";
    private String nickname = "";
    
    /**用户行程信息列表**/
    private List<TripInfoEntity> infoEntities = new ArrayList<TripInfoEntity>();
    
    /** 空数据时，显示的head view */
    private View emptyHeaderView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_trip_info);
        
        nextCursor = 0;
        uid = getIntent().getStringExtra("uid");
        nickname = getIntent().getStringExtra("name");
        
        context = this;
        
        initViews();
        
        refreshMyTripInfor();
    }
    
    /**
     * 初始化view
     */
    void initViews() {
        inflater = LayoutInflater.from(this);
        // The shared header_model layout is inflated and added to the top bar, then its title and
        // buttons are configured for this screen.
        headView = inflater.inflate(R.layout.header_model, null);
        topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
        topbarLayout.addView(headView);
        
        headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
        headModelTitle.setText(nickname + "的结伴信息");
        
        headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
        headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
        headModelLeftBtn.setOnClickListener(backListener);
        headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
        // The right button shares backListener, which tells the two buttons apart by id.
        headModelRightBtn.setOnClickListener(backListener);
        
        myTripInfoListView = (JBYListView) findViewById(R.id.myTripInfoListView);
        // Both pull directions start enabled; bottom loading is switched off later only when a
        // load leaves the list empty.
        myTripInfoListView.setPullLoadEnable(true);
        myTripInfoListView.setPullRefreshEnable(true);
        // Flag 0 is the only value the listener acts on.
        myTripInfoListView.setXListViewListener(new ListViewLoadListener(0));
        
        emptyHeaderView = inflater.inflate(R.layout.list_empty_view, null);
        // Hidden until a load finishes with no entries; it is added as a non-selectable header so
        // taps on it do nothing.
        emptyHeaderView.setVisibility(View.GONE);
        ((TextView) emptyHeaderView.findViewById(R.id.emptyViewText)).setText("暂无内容!");
        
        // Add Header to ListView
        myTripInfoListView.addHeaderView(emptyHeaderView, null, false);
    }
    
    /**
     * 刷新我的结伴信息
     */
    public void refreshMyTripInfor(){
        Map<String, String> map = new HashMap<String, String>();
        // Values are turned into strings by concatenation because the map carries String
        // parameters only.
        map.put("access_uid", "" + Constant.ACCESS_UID);
        map.put("uid", "" + uid);
        map.put("next_cursor", nextCursor + "" );
        // Load type 0 is the only case onPostExecute's switch handles; any other type would fetch
        // but never update the list.
        GetTripInfoAction action = new GetTripInfoAction(map, 0);
        action.execute((Void) null);
    }
    
    /**
     * 删除给定行程信息id的行程信息
     * @param bb_id
     */
    public void delMyTripInforById(int bb_id){
        // Removes only the first entry whose id matches, then stops; with no match the list is
        // unchanged but the adapter is still notified.
        for (int i = 0; i < infoEntities.size(); i++) {
            TripInfoEntity tmp = infoEntities.get(i);
            if(tmp.getBb_id() == bb_id){
                infoEntities.remove(i);
                break;
            }
        }
        
        xTripAdapter.notifyDataSetChanged();
    }
    
    /**
     * ListView加载监听类
     * 
     */
    class ListViewLoadListener implements JBYListView.IXListViewListener {
        
        /** listview加载类型，为0时处理下拉刷新与底部加载 **/
        int flag;
        
        public ListViewLoadListener(int flag) {
            this.flag = flag;
        }
        
        @Override
        public void onRefresh() {
            if (flag == 0) {
                // Resetting first makes the result clear the old rows. Example: after two pages
                // the cursor may be 40; a pull-down sets it to 0, the request sends next_cursor=0,
                // the result clears the list, adds the fresh page and stores the new cursor.
                nextCursor = 0;
                refreshMyTripInfor();
            }
        }
        
        @Override
        public void onLoadMore() {
            if (flag == 0) {
                // Loading more keeps the stored cursor, so the request asks for the page after the
                // last one received.
                refreshMyTripInfor();
            }
        }
        
    }
    
    /**
     * 获取我的行程信息AsyncTask服务类
     * 
     */
    class GetTripInfoAction extends AsyncTask<Void, String, TripInfoEntity_P> {
        Map<String, String> map = null;
        int loadType;
        
        public GetTripInfoAction(Map<String, String> map, int type) {
            this.map = map;
            loadType = type;
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // progress is a field outside this class; dismissing and nulling it here lets the next
            // onPreExecute create a new dialog.
            if (progress != null) {
                progress.dismiss();
                progress = null;
            }
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // An existing dialog is reused rather than stacked, so overlapping loads show one
            // spinner.
            if (progress == null) {
                progress = ProgressDialog.show(MyTripInfo.this, null, "数据刷新中，请稍候...");
            }
            progress.setCancelable(true);
            // Backing out of the spinner cancels the task with interruption; Android then calls
            // onCancelled instead of onPostExecute, which dismisses the dialog.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetTripInfoAction.this.cancel(true);
                    
                    Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        @Override
        protected TripInfoEntity_P doInBackground(Void... params) {
            // 结伴信息
            String result = JBYUtilsImpl.getInstance().getMyTripInfo(
                    "http://www.tripapp.example/05/blackboard/status/user_timeline.json", map);
            
            // The response string is parsed into the page wrapper; a null return is treated below
            // as a network failure.
            TripInfoEntity_P entity_p = JBYUtilsImpl.getInstance().analyLatestTripInfo(result);
            
            return entity_p;
        }
        
        @Override
        protected void onPostExecute(TripInfoEntity_P result) {
            super.onPostExecute(result);
            if (progress != null) {
                progress.dismiss();
                progress = null;
            }
            
            if (result == null) {
                Toast.makeText(context, "获取数据出现错误， 请检查网络！", Toast.LENGTH_SHORT).show();
                myTripInfoListView.stopRefresh();
                myTripInfoListView.stopLoadMore();
                // On failure the rows already loaded stay; only an empty list shows the empty
                // header and disables bottom loading.
                if (0 == infoEntities.size()) {
                    emptyHeaderView.setVisibility(View.VISIBLE);
                    myTripInfoListView.setPullLoadEnable(false);
                } else {
                    emptyHeaderView.setVisibility(View.GONE);
                    myTripInfoListView.removeHeaderView(emptyHeaderView);
                }
                cancel(true);
            } else if (result.getErrorCode() != 0) { //获取数据失败
                AlertDialog.Builder builder = new AlertDialog.Builder(MyTripInfo.this);
                builder.setTitle("提示");
                builder.setMessage(result.getErrorText());
                
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetTripInfoAction.this.cancel(true);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                myTripInfoListView.stopRefresh();
                myTripInfoListView.stopLoadMore();
            } else { //获取数据成功
                List<TripInfoEntity> list = result.getStatuses();
                switch (loadType) {
                case 0:
                    // The cursor must be checked before it is overwritten below; otherwise
                    // clearing would depend on the new page's cursor rather than on the request
                    // that was sent.
                    if (nextCursor == 0) {
                        infoEntities.clear();
                    }
                    nextCursor = result.getNextCursor();
                    if (null != list) {
                        infoEntities.addAll(list);
                    }
                    
                    // The adapter is created on the first successful load only; later loads reuse
                    // it and just notify it.
                    if(xTripAdapter == null){
                        xTripAdapter = new XTripAdapter(context, infoEntities,
                                new XTripAdapter.ListItemClickCallBack() {
                                    
                                    @Override
                                    public void onUserAreaPressed(TripInfoEntity entity) {
                                        Intent intent = new Intent(MyTripInfo.this, UserActivity.class);
                                        intent.putExtra("nick_name", entity.getUser().getNick_name());
                                        // The uid goes out as a String, the same form this
                                        // activity reads its own uid extra in.
                                        intent.putExtra("uid", entity.getUser().getUid() + "");
                                        MyTripInfo.this.startActivity(intent);
                                    }
                                    
                                    @Override
                                    public void onContentAreaPressed(TripInfoEntity entity) {
                                        Intent intent = new Intent(MyTripInfo.this, DetailsActivity.class);
                                        // The whole entity is passed as an extra, so
                                        // TripInfoEntity must be Serializable or Parcelable for
                                        // the Intent to carry it.
                                        intent.putExtra("info", entity);
                                        intent.putExtra("come_from", "mytrip");
                                        MyTripInfo.this.startActivity(intent);
                                        
                                    }
                                });
                        myTripInfoListView.setAdapter(xTripAdapter);
                    }else{
                        xTripAdapter.notifyDataSetChanged();
                    }
                    
                    myTripInfoListView.stopRefresh();
                    myTripInfoListView.stopLoadMore();
                    
                    // kk is the 24-hour field in Android's DateFormat, so an update at 1:05:09 pm
                    // reads 13:05:09.
                    CharSequence datetime = DateFormat.format("kk:mm:ss", System.currentTimeMillis());
                    
                    myTripInfoListView.setRefreshTime(datetime.toString());
                    // An empty first page turns off bottom loading, since there is no page after
                    // it to fetch; a later page with entries turns it on again.
                    if (0 == infoEntities.size()) {
                        emptyHeaderView.setVisibility(View.VISIBLE);
                        myTripInfoListView.setPullLoadEnable(false);
                    } else {
                        emptyHeaderView.setVisibility(View.GONE);
                        myTripInfoListView.removeHeaderView(emptyHeaderView);
                        myTripInfoListView.setPullLoadEnable(true);
                    }
                    
                    break;
                }
            }
        }
        
    }
    
    View.OnClickListener backListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Both buttons close the screen with the same slide animation; the right one also
            // switches the Wizard activity's tab host to the Message tab and opens its menu,
            // relying on Wizard.context holding a Wizard instance.
            switch (v.getId()) {
            case R.id.headModelLeftBtn:
                finish();
                overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
                break;
            case R.id.headModelRightBtn:
                finish();
                overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
                
                ((Wizard) Wizard.context).tabHost.setCurrentTabByTag("Message");
                ((Wizard) Wizard.context).scrollView.clickMenuBtn();
                
                break;
            }
        }
    };
    
    @Override
    protected void setBaseValues() {
        // Sets the inherited THISFILE field to this class name.
        THISFILE = MyTripInfo.class.getName();    
    }
}

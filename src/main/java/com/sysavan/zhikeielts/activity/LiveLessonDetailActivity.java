/*
 * Shows a live-lesson product page. It reads the "productId" intent extra, fetches the product
 * detail and fills the header views. It then picks one course session relative to the current time
 * and labels the two enroll buttons, tvBuy and tvStatusImg, which are always set to the same text
 * and background. A button's click action depends on its current label: "立即报名" creates an order
 * and "进入直播" opens the live room using joinUrl. A Handler rewrites the labels at course start and
 * end through delayed messages. An "unLock" broadcast triggers an unlock request and a reload, and
 * three fragments in a ViewPager stay in sync with three radio tabs.
 */
package com.sysavan.zhikeielts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CreateOrder;
import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.bean.LiveShareBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.fragment.ExamIntroFragment;
import com.sysavan.zhikeielts.fragment.ExamOutLineFragment;
import com.sysavan.zhikeielts.fragment.LessonExpertFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.network.manager.OnlineRetrofitManager;
import com.sysavan.zhikeielts.network.manager.OrderRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.PayOrSharePopupWindow;
import com.sysavan.zhikeielts.widget.SecondTransLayout;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * loadData subscribes with the activity itself as the success handler of the detail request, and
 * failures go to throwableAction.
 */
public class LiveLessonDetailActivity extends BaseNetActivity<LiveLessonBean> {

    private ViewPager viewPager;
    private RadioButton introRb,outlineRb,expertRb;
    private ExamIntroFragment examIntroFragment;
    private ExamOutLineFragment examOutLineFragment;
    private LessonExpertFragment lessonExpertFragment;
    private TextView tvLivedetailTitle,tvStarttime,tvPeoples,tvStatus,tvBuy,tvTitleImg,tvPrice,tvZixun,tvStatusImg;
    private ImageView imageView;

    /**
     * startTime and endTime are the millisecond window of the course chosen in processData, and
     * both stay 0 when the product has no courses.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * currentTime is a snapshot of the clock that processData and the what==2 handler branch
     * compare against. lastTime is the latest end time across all courses.
     */
    private long currentTime = 0;
    private long lastTime = 0;

    /**
     * joinUrl, courseId and courseName are filled only when processData selects a course; the
     * click listeners and the duration report in onActivityResult read them.
     */
    private String productId,produceName,productPrice,joinUrl,courseId,courseName;

    /**
     * productIds is assigned only in createrOrder when productId is non-empty; otherwise it stays
     * null, and Arrays.toString then yields the text "null".
     */
    private String [] productIds;

    /**
     * startLiveTime and endLiveTime bracket a visit to the live room; their difference is reported
     * in seconds from onActivityResult.
     */
    private long startLiveTime,endLiveTime;

    /**
     * Both flags are static, so they are shared by all instances and outlive this activity.
     * processData writes isBuy and the share callback writes liveShareControl.
     */
    public static boolean isBuy,liveShareControl;

    /**
     * Message 1 means the chosen course has begun, so the buttons switch to "进入直播" and message 2
     * is queued for the course end. Message 2 compares the clock with lastTime to decide between
     * "已结束" and "已报名".
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tvBuy.setText("进入直播");
                    tvStatusImg.setText("进入直播");
                    tvBuy.setBackgroundResource(R.drawable.btn_color_ff532e_20);
                    tvStatusImg.setBackgroundResource(R.drawable.btn_color_ff532e_20);
                    // Message 1 fires at startTime, so a delay of endTime - startTime lands on
                    // endTime. For example, a course from 10:00 to 11:00 fires message 1 at 10:00
                    // and message 2 at 11:00.
                    sendMsg(startTime, endTime);
                    break;
                case 2:
                    currentTime = System.currentTimeMillis();
                    // If the clock is past the end of the last course, the whole product is over.
                    // Otherwise later courses remain and the button returns to the enrolled state.
                    if (currentTime > lastTime){
                        tvBuy.setText("已结束");
                        tvStatusImg.setText("已结束");
                        tvBuy.setBackgroundResource(R.drawable.btn_color_999999_20);
                        tvStatusImg.setBackgroundResource(R.drawable.btn_color_999999_20);
                    } else {
                        tvBuy.setText("已报名");
                        tvStatusImg.setText("已报名");
                        tvBuy.setBackgroundResource(R.drawable.btn_color_8bdf63_20);
                        tvStatusImg.setBackgroundResource(R.drawable.btn_color_8bdf63_20);
                    }
                    break;
            }
            super.handleMessage(msg);
        }


    };


    private SecondTransLayout verticalScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // The Runnable is posted to the main thread's message queue, so initData runs on a later
        // turn after onCreate returns.
        verticalScrollView.post(new Runnable() {
            @Override
            public void run() {
                verticalScrollView.initData();
            }
        });
        // This registration is paired with unregisterReceiver in onDestroy.
        registerBoradcastReceiver();
        setListener();
        // Setting a baseline here means a request-code-2 result still has a start time even if the
        // enter button was never tapped.
        startLiveTime = System.currentTimeMillis();

    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_livelessondetail;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("直播课");
        // Share data is fetched only when the device has a network connection; otherwise a toast
        // is shown.
        builder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (NetUtil.isNetworkConnected()) {
                    getShareData();
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
    }

    void initViews(){
        viewPager = (ViewPager) getViewById(R.id.viewpager);
        // The pager holds exactly three pages, so a limit of 3 keeps every fragment alive while
        // the user swipes.
        viewPager.setOffscreenPageLimit(3);
        introRb = (RadioButton) getViewById(R.id.rb_examintro);
        outlineRb = (RadioButton) getViewById(R.id.rb_examoutline);
        expertRb = (RadioButton) getViewById(R.id.rb_lessonexpert);
        tvLivedetailTitle = (TextView) getViewById(R.id.livedetail_title);
        tvStarttime = (TextView) getViewById(R.id.tv_starttime);
        tvPeoples = (TextView) getViewById(R.id.tv_peoples);
        imageView = (ImageView) getViewById(R.id.iv_livelessondetail);
        tvStatus = (TextView) getViewById(R.id.tv_status);
        tvBuy = (TextView) getViewById(R.id.tv_baoming);
        tvTitleImg = (TextView) getViewById(R.id.tv_title_img);
        tvPrice = (TextView) getViewById(R.id.tv_price);
        tvZixun = (TextView) getViewById(R.id.tv_zixun);
        tvStatusImg = (TextView) getViewById(R.id.tv_status_img);

        verticalScrollView = (SecondTransLayout) getViewById(R.id.vertical_scroll_view);
    }

    /**
     * The tab indices 0, 1 and 2 match the order in which processFragment adds the intro, outline
     * and expert fragments.
     */
    void setListener(){
        introRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                viewPager.setCurrentItem(0);
            }
        });
        outlineRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                viewPager.setCurrentItem(1);
            }
        });
        expertRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                viewPager.setCurrentItem(2);
            }
        });

        // The action is chosen from the button's current label. Any other label ("人数已满", "已报名",
        // "已结束", "开始回放", "直播结束") makes a click do nothing.
        tvBuy.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if ("立即报名".equals(tvBuy.getText().toString().trim())){
                    createrOrder();
                    CpsModel.cpsSimple("直播报名",productId,produceName,productPrice);
                } else if ("进入直播".equals(tvBuy.getText().toString().trim())){
                    // The start stamp is reset just before the live room opens, so
                    // onActivityResult measures only this visit.
                    startLiveTime = System.currentTimeMillis();
                    LaunchOperate.openLiveActivity(LiveLessonDetailActivity.this, joinUrl);
                }
            }
        });


        // This listener reads tvBuy's label rather than its own text. That works because every
        // label change sets both views together.
        tvStatusImg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if ("立即报名".equals(tvBuy.getText().toString().trim())){
                    createrOrder();
                    CpsModel.cpsSimple("直播报名",productId,produceName,productPrice);
                } else if ("进入直播".equals(tvBuy.getText().toString().trim())){
                    startLiveTime = System.currentTimeMillis();
                    LaunchOperate.openLiveActivity(LiveLessonDetailActivity.this, joinUrl);
                }
            }
        });

        tvZixun.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The analytics event carries empty product fields before the consult web page
                // opens.
                CpsModel.cpsSimple("我要咨询按钮","","","");
                LaunchOperate.openWebViewActivity(LiveLessonDetailActivity.this, UrlConfig.ZIXUNURL);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so the share SDK can handle results from its own
        // screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            endLiveTime = System.currentTimeMillis();
            // Integer division truncates the duration. For example, a start of 1,000,000 ms and an
            // end of 1,095,500 ms report "95秒".
            CpsModel.cpsSimple("进入直播间", courseId, courseName, (endLiveTime - startLiveTime) / 1000 + "秒");
        }
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void loadData() {
        // productId is read fresh on every load. An empty id loads nothing, and a logged-out user
        // is sent to login while this screen closes.
        productId = getIntent().getStringExtra("productId");
        if (!TextUtils.isEmpty(productId)) {
            if (!ZhikeIeltsAPP.isLogin()){
                LaunchOperate.openLoginActivity(this);
                ZhikeIeltsAPP.logOut();
                this.finish();
            } else {
                OnlineRetrofitManager.builder().getLiveDetail(productId,ZhikeIeltsAPP.getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this,throwableAction);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any loading indicator left by the order or share flow is hidden whenever the screen
        // comes back to the foreground.
        goneLoading();
    }

    @Override
    protected void processData(final LiveLessonBean dataBean) {
        // Code "10" means the session expired and forces a re-login. Code "0" is the only code
        // that fills the page.
        if (dataBean != null){
            if ("10".equals(dataBean.getCode())){
                ToastUtils.showShort("登录失效，请重新登录");
                ZhikeIeltsAPP.logOut();
                LaunchOperate.openLoginActivity(this);
                this.finish();
            } else if ("0".equals(dataBean.getCode())){
                if (dataBean.getData() != null){
                    ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrlNo+dataBean.getData().getProductImage(),imageView, ImgUtil.defaultOptions);
                    tvLivedetailTitle.setText(dataBean.getData().getProductName());
                    // The start-time label shows only the first course in the list.
                    if (dataBean.getData().getCourses() != null && dataBean.getData().getCourses().size() > 0){
                        tvStarttime.setText(dataBean.getData().getCourses().get(0).getStart_at());
                    }
                    tvPeoples.setText(dataBean.getData().getEnrollCount()+"/"+dataBean.getData().getCapacity());
                    if (!TextUtils.isEmpty(dataBean.getData().getProductName())){
                        produceName = dataBean.getData().getProductName();
                    }

                    // validity is kept for the unLock request sent after an "unLock" broadcast.
                    validity = dataBean.getData().getValidity();

                    // A non-empty cntPrice takes precedence over price, and the chosen value
                    // drives the price label, the paid/free tag and the order flow.
                    if (!TextUtils.isEmpty(dataBean.getData().getCntPrice())){
                        productPrice = dataBean.getData().getCntPrice();
                    } else {
                        productPrice = dataBean.getData().getPrice();
                    }
                    tvTitleImg.setText(produceName);
                    mHeaderBuilder.setTitle(produceName);
                    tvPrice.setText("￥ "+productPrice);
                    // Any price above zero is tagged paid. For example, "0.00" parses to 0 and is
                    // tagged "免费".
                    if (Double.parseDouble(productPrice) > 0){
                        tvStatus.setBackgroundResource(R.drawable.btn_color_ff532e);
                        tvStatus.setText("付费");
                    } else {
                        tvStatus.setBackgroundResource(R.drawable.btn_color_7cdb4f);
                        tvStatus.setText("免费");
                    }

                    // This single clock reading is used for every comparison below, so all
                    // branches agree on what "now" is.
                    currentTime = System.currentTimeMillis();

                    if (dataBean.getData().getCourses() != null && dataBean.getData().getCourses().size() > 0){
                        long[] startTimes = new long[dataBean.getData().getCourses().size()];
                        long[] endTimes = new long[dataBean.getData().getCourses().size()];
                        for (int i=0;i<dataBean.getData().getCourses().size();i++){
                            startTimes[i] = TimeUtil.date2TimeStamp_long(dataBean.getData().getCourses().get(i).getStart_at());
                            endTimes[i] = TimeUtil.date2TimeStamp_long(dataBean.getData().getCourses().get(i).getEnd_at());
                            // lastTime is recomputed on each pass, and after the loop it is the
                            // maximum of all end times. For example, ends of 11:00, 14:00 and
                            // 12:00 give 14:00.
                            lastTime = findMaxCourseTime(endTimes);
                        }
                        String endResult;
                        String liveUrl,liveToken;
                        String liveCourseId,liveCourseName;
                        int currentLive = 0;
                        String nickname = "";
                        // findLastCourseTime always returns a non-empty string for a non-empty
                        // array, so this branch runs whenever the product has courses.
                        if (!TextUtils.isEmpty(findLastCourseTime(currentTime, startTimes))){
                            // The chosen course is the first in list order whose end is at or
                            // after now, falling back to index 0. With ends of 10:00, 12:00 and
                            // 14:00, now at 11:00 gives index 1 and now at 15:00 gives index 0.
                            endResult = findLastCourseTime(currentTime,endTimes);
                            // The result has the form "time,index", so the part after the comma is
                            // the course position.
                            currentLive = Integer.parseInt(endResult.split(",")[1]);
                            startTime = startTimes[currentLive];
                            endTime= TimeUtil.date2TimeStamp_long(dataBean.getData().getCourses().get(currentLive).getEnd_at());
                            liveUrl = dataBean.getData().getCourses().get(currentLive).getStudentJoinUrl();

                            liveToken = dataBean.getData().getCourses().get(currentLive).getStudentToken();

                            liveCourseId = dataBean.getData().getCourses().get(currentLive).getId();
                            liveCourseName = dataBean.getData().getCourses().get(currentLive).getName();

                            if (!TextUtils.isEmpty(ZhikeIeltsAPP.getNickname())){
                                nickname = ZhikeIeltsAPP.getNickname();
                                // Uri.encode percent-encodes the nickname for the query string. A
                                // user with no nickname joins as "ielts".
                                joinUrl = liveUrl+"?token="+liveToken+"&nickname="+Uri.encode(nickname);
                            } else {
                                joinUrl = liveUrl+"?token="+liveToken+"&nickname=ielts";
                            }
                            courseId = liveCourseId;
                            courseName = liveCourseName;
                        }
                    }

                    // isBought 0 means not enrolled. The class counts as full when enrollCount is
                    // at or above capacity, so enrollment is not offered.
                    if (dataBean.getData().getIsBought() == 0 ){
                        isBuy = false;
                        if (dataBean.getData().getEnrollCount() >= dataBean.getData().getCapacity()){
                            tvBuy.setText("人数已满");
                            tvStatusImg.setText("人数已满");
                            tvBuy.setBackgroundResource(R.drawable.btn_color_999999_20);
                            tvStatusImg.setBackgroundResource(R.drawable.btn_color_999999_20);
                        } else {
                            tvBuy.setText("立即报名");
                            tvStatusImg.setText("立即报名");
                            tvBuy.setBackgroundResource(R.drawable.btn_color_00b5e9_20);
                            tvStatusImg.setBackgroundResource(R.drawable.btn_color_00b5e9_20);
                        }
                    } else {
                        isBuy = true;
                        // changePlayState labels the buttons and queues the timed handler messages
                        // first. The checks below may then overwrite the label at once, but the
                        // queued messages still fire later and rewrite it.
                        changePlayState(startTime,endTime,currentTime);
                        List<String> listBackUrl = new ArrayList<>();
                        for (int i=0;i<dataBean.getData().getCourses().size();i++){
                            listBackUrl.add(dataBean.getData().getCourses().get(i).getPlayback_url());
                        }

                        // The order of precedence is: any playback URL shows replay, then all
                        // courses ended, then any course with status 2 shows enter live, and
                        // otherwise the user is shown as enrolled.
                        if (statusBack(listBackUrl)){
                            tvBuy.setText("开始回放");
                            tvStatusImg.setText("开始回放");
                            tvBuy.setBackgroundResource(R.drawable.btn_color_ff9f00_20);
                            tvStatusImg.setBackgroundResource(R.drawable.btn_color_ff9f00_20);

                        } else if (currentTime >= lastTime) {
                            tvBuy.setText("已结束");
                            tvStatusImg.setText("已结束");
                            tvBuy.setBackgroundResource(R.drawable.btn_color_999999_20);
                            tvStatusImg.setBackgroundResource(R.drawable.btn_color_999999_20);
                        } else {
                            List<Integer> listStatus = new ArrayList<>();
                            for (int i=0;i<dataBean.getData().getCourses().size();i++){
                                listStatus.add(dataBean.getData().getCourses().get(i).getStatus());
                            }
                            if (statusLive(listStatus,2)){
                                tvBuy.setText("进入直播");
                                tvStatusImg.setText("进入直播");
                                tvBuy.setBackgroundResource(R.drawable.btn_color_ff532e_20);
                                tvStatusImg.setBackgroundResource(R.drawable.btn_color_ff532e_20);

                            } else {
                                tvBuy.setText("已报名");
                                tvStatusImg.setText("已报名");
                                tvBuy.setBackgroundResource(R.drawable.btn_color_8bdf63_20);
                                tvStatusImg.setBackgroundResource(R.drawable.btn_color_8bdf63_20);
                            }
                        }
                    }

                    // Each fragment is created only while its field is null. A later reload
                    // (refreshData or the broadcast) therefore keeps the arguments from the first
                    // load.
                    Bundle bundle = new Bundle();
                    bundle.putString("intro",dataBean.getData().getSpecialities());
                    if (examIntroFragment == null){
                        examIntroFragment = new ExamIntroFragment();
                        examIntroFragment.setArguments(bundle);
                    }

                    Bundle bundle1 = new Bundle();
                    List<LiveLessonBean.DataBean.CoursesBean> list = dataBean.getData().getCourses();
                    if (list == null){
                        list = new ArrayList<>();
                    }
                    // A null course list is replaced by an empty one, so the outline fragment
                    // always receives a non-null list.
                    bundle1.putSerializable("outline", (Serializable) list);
                    if (examOutLineFragment == null){
                        examOutLineFragment = new ExamOutLineFragment();
                        examOutLineFragment.setArguments(bundle1);
                    }

                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("teachers", (Serializable) dataBean.getData().getTeachers());
                    if (lessonExpertFragment == null){
                        lessonExpertFragment = new LessonExpertFragment();
                        lessonExpertFragment.setArguments(bundle2);
                    }

                    // The pager is wired only after all three fragments exist. Each successful
                    // load installs a new adapter.
                    processFragment();

                }
            }
        }

    }

    /**
     * list.get(i) is unboxed for the comparison, so the list must not contain null. The method
     * returns true on the first course whose status equals the given value.
     */
    boolean statusLive(List<Integer> list,int status){
        boolean found;
        for (int i=0; i<list.size();i++){
            if (list.get(i) == status){
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    /**
     * The method returns true as soon as one course has a non-empty playback URL. An empty list
     * gives false.
     */
    boolean statusBack(List<String> list){
        boolean found;
        for (int i=0; i<list.size();i++){
            if (!TextUtils.isEmpty(list.get(i))){
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    /**
     * createrOrder builds a one-element product_amounts array holding JSON such as
     * {"id":42,"amount":1} for productId "42", with key order following the HashMap. Both arrays
     * are sent as Arrays.toString text, for example "[42]".
     */
    void createrOrder() {
        showLoading();
        Map<String, Integer> map = new HashMap<>();
        if (!TextUtils.isEmpty(productId)) {
            // Integer.valueOf throws NumberFormatException if productId is not a decimal integer.
            map.put("id",Integer.valueOf(productId));
            productIds = new String [] {productId};
        }
        map.put("amount", 1);
        String str = new Gson().toJson(map);
        String [] product_amounts = {str};
        OrderRetrofitManager.builder().createrOrder(ZhikeIeltsAPP.getToken(), "1"
                , Arrays.toString(productIds), Arrays.toString(product_amounts), "ielts_app")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CreateOrder>() {
            @Override
            public void call(final CreateOrder createOrder) {
                goneLoading();
                if ("0".equals(createOrder.getStatus().getCode())) {

                    // A free product needs no payment, so the detail is simply reloaded to show
                    // the new enrolled state. A paid product opens a pay-or-share popup.
                    if (Double.parseDouble(productPrice) == 0){
                        loadData();
                    } else {
                        PayOrSharePopupWindow payOrSharePopupWindow = new PayOrSharePopupWindow(LiveLessonDetailActivity.this, productPrice, new PayOrSharePopupWindow.PayOrShareCallback() {
                            @Override
                            public void share() {
                                // The flag is raised before the share data request starts.
                                liveShareControl = true;
                                getShareData();
                            }

                            @Override
                            public void pay() {
                                ToastUtils.showShort("订单创建成功");
                                LaunchOperate.openBuyActivity(LiveLessonDetailActivity.this, productId, produceName, productPrice, createOrder.getData().getOrderId());
                            }
                        });
                        // showAtLocation uses the anchor only to find its window, so the popup is
                        // placed at the bottom centre of that window.
                        payOrSharePopupWindow.showAtLocation((android.view.View) LiveLessonDetailActivity.this.findViewById(R.id.right_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if ("10".equals(createOrder.getStatus().getCode())) {
                    ToastUtils.showShort("登录失效，请重新登录");
                    ZhikeIeltsAPP.logOut();
                    LaunchOperate.openLoginActivity(LiveLessonDetailActivity.this);
                } else {
                    ToastUtils.showShort("订单创建失败，请稍后再试");
                }
            }
        }, throwableAction);
    }

    /**
     * The method returns "time,index" for the first entry at or after currentTime, or for entry 0
     * when none qualifies. The array must have at least one element. Entries are scanned in list
     * order, not sorted order.
     */
    String findLastCourseTime(Long currentTime, long[] startTimes){
        String result;
        result = startTimes[0]+",0";
        for (int i=0; i<startTimes.length; i++) {
            if (currentTime <= startTimes[i]){
                result = startTimes[i]+","+i;
                break;
            }
        }
        return result;
    }
    /**
     * The method returns the largest value in the array and needs at least one element. For
     * example, {5, 9, 7} gives 9.
     */
    long findMaxCourseTime(long[] endTimes){
        long result;
        result = endTimes[0];
        for (int i=0; i<endTimes.length; i++){
            if (endTimes[i] > result){
                result = endTimes[i];
            }
        }

        return result;
    }

    /**
     * Both bounds are inclusive for the live case. With no courses, startTime and endTime stay 0,
     * so any current time falls into the third branch and shows "直播结束".
     */
    void changePlayState(long startTime, long endTime, long currentTime) {
        if (currentTime >= startTime && currentTime <= endTime) {
            tvBuy.setText("进入直播");
            tvStatusImg.setText("进入直播");
            tvBuy.setBackgroundResource(R.drawable.btn_color_ff532e_20);
            tvStatusImg.setBackgroundResource(R.drawable.btn_color_ff532e_20);
            Message msg = uiHandler.obtainMessage();
            msg.what = 2;
            //1秒 = 1000毫秒
            uiHandler.sendMessageDelayed(msg, endTime - currentTime);
        } else if (currentTime < startTime){
            tvBuy.setText("已报名");
            tvStatusImg.setText("已报名");
            tvBuy.setBackgroundResource(R.drawable.btn_color_8bdf63_20);
            tvStatusImg.setBackgroundResource(R.drawable.btn_color_8bdf63_20);
            Message msg = uiHandler.obtainMessage();
            msg.what = 1;
            // Message 1 fires when the course starts, and its handler then queues message 2 for
            // the end.
            uiHandler.sendMessageDelayed(msg, startTime - currentTime);
        } else if (currentTime > endTime){
            tvBuy.setText("直播结束");
            tvStatusImg.setText("直播结束");
            tvBuy.setBackgroundResource(R.drawable.btn_color_999999_20);
            tvStatusImg.setBackgroundResource(R.drawable.btn_color_999999_20);
        }
    }

    /**
     * sendMsg is called from the message-1 handler at the course start, so a delay equal to the
     * course length ends at endTime.
     */
    void sendMsg(long startTime, long endTime) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 2;
        //1秒 = 1000毫秒
        uiHandler.sendMessageDelayed(msg, endTime - startTime);
    }


    /**
     * The radio buttons are only checked from onPageSelected, so a swipe and a tab tap end with
     * the same tab highlighted.
     */
    void processFragment(){
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(examIntroFragment);
        fragmentList.add(examOutLineFragment);
        fragmentList.add(lessonExpertFragment);
        MyPagerAdapter adapter = new MyPagerAdapter(fm, fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        introRb.setChecked(true);
                        outlineRb.setChecked(false);
                        expertRb.setChecked(false);
                        break;
                    case 1:
                        introRb.setChecked(false);
                        outlineRb.setChecked(true);
                        expertRb.setChecked(false);
                        break;
                    case 2:
                        introRb.setChecked(false);
                        outlineRb.setChecked(false);
                        expertRb.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The adapter serves the given fragments by position. FragmentPagerAdapter keeps the instances
     * it returns attached through the FragmentManager.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * productId is parsed as an int for the request. A response with code "0" opens the share
     * sheet, any other response shows "无分享内容", and a network error shows the throwable's message.
     */
    void getShareData() {
        showLoading();
        CommunityRetrofitManager.builder().getLiveShareData(Integer.parseInt(productId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LiveShareBean>() {
            @Override
            public void call(final LiveShareBean shareBean) {
                goneLoading();
                if (shareBean != null && "0".equals(shareBean.getCode())) {
                    String picture = shareBean.getData().getImage();
                    String link = shareBean.getData().getUrl();
                    String subTitle = shareBean.getData().getSubtitle();
                    String mainTitle = shareBean.getData().getTitle();
                    LaunchOperate.showShare(LiveLessonDetailActivity.this, mainTitle, subTitle, picture, link);
                } else {
                    ToastUtils.showShort("无分享内容");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                goneLoading();
                ToastUtils.showShort(throwable.getMessage());
            }
        });
    }

    /**
     * validity stays 0 until a successful detail load sets it.
     */
    private int validity;

    /**
     * The unlock response is ignored, and no error handler is passed to subscribe.
     */
    void unLock(){
        showLoading();
        CommunityRetrofitManager.builder().unLock(ZhikeIeltsAPP.getUserId(),validity,Integer.parseInt(productId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                });
    }

    /**
     * The broadcast must carry a "data" extra, because equals is called on it. Only action
     * "unLock" with data "1" acts, and the reload starts right away without waiting for the unlock
     * request.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("unLock") && intent.getStringExtra("data").equals("1")){
                unLock();
                loadData();
            }

        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("unLock");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending message 1 and 2 deliveries are dropped here, so no label update runs after the
        // activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
    }
}

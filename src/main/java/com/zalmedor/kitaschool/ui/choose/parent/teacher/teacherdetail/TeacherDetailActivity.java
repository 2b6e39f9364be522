/*
 * Shows one teacher announcement for a chosen child: a header with the teacher and news details, a
 * looping carousel of three info cards, and a paged list of replies with an input bar for posting
 * another. It is opened either with serialized ChooseData, TeacherCategory and TeacherNews extras,
 * or with an encoded "message" extra; in that case it fetches the teacher list and finds the news
 * by staff_news_id before initialize runs. initialize fills the views and starts
 * loadFirstCommandPage; scrolling then calls loadNextPage. Both load methods use
 * callTeacherDetailApi and share currentPage, TOTAL_PAGES, isLoading and isLastPage. A successful
 * send, the refresh menu item, a RESULT_OK for REQUEST_TOKEN and the notification broadcast all
 * restart paging from the first page.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.local.PreferencesHelperGlobal;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Command;
import com.zalmedor.kitaschool.data.model.CommandDetail;
import com.zalmedor.kitaschool.data.model.Teacher;
import com.zalmedor.kitaschool.data.model.TeacherCategory;
import com.zalmedor.kitaschool.data.model.TeacherData;
import com.zalmedor.kitaschool.data.model.TeacherNews;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling.TeacherDetailPollingActivity;
import com.zalmedor.kitaschool.ui.splash.SplashActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DiscreteScrollViewOptions;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.PaginationScrollListener;
import com.zalmedor.kitaschool.util.Tools;
import com.google.gson.Gson;
import com.roger.catloadinglibrary.CatLoadingView;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.Orientation;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.tajchert.nammu.Nammu;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the MVP view that the presenter calls back after sending a reply or an action status,
 * and as the item-change listener for the info carousel.
 */
public class TeacherDetailActivity extends BaseActivity implements TeacherDetailMvpView, DiscreteScrollView.OnItemChangedListener {

    /**
     * onActivityResult refreshes the replies only for this request code and only when the result
     * is RESULT_OK.
     */
    private static final int REQUEST_TOKEN = 1;
    /**
     * refreshData resets currentPage to this value; showSaveSuccessful writes the same value as
     * the literal 1.
     */
    private static final int PAGE_START = 1;
    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";
    private static final String TAG = "TeacherDetailActivity";
    /**
     * Paging state read by the scroll listener through isLoading() and isLastPage(), and rewritten
     * by loadFirstCommandPage, loadNextPage and refreshData.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Stays 0 until a reply page with data arrives, because it is only taken from a response's
     * total_page.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Also sent as the page of the teacher list request in callTeacherApi, so on the message path
     * that request asks for whatever page is current.
     */
    private int currentPage = PAGE_START;
    List<CommandDetail> commandDetails;
    @BindView(R.id.listCommand)
    RecyclerView listCommand;

    @BindView(R.id.content)
    TextView _content;

    @BindView(R.id.teachername)
    TextView _teachername;


    @BindView(R.id.photo)
    ImageView _photo;

    @BindView(R.id.date)
    TextView _date;

    @BindView(R.id.title)
    TextView _title;

    @BindView(R.id.bt_approval_detail)
    ImageView _bt_detailpolling;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.lyt_not_found)
    LinearLayout lyt_not_found;

    @BindView(R.id.lyt_no_internet)
    LinearLayout lyt_no_internet;

    /**
     * Static, so other screens can reach these layouts; onDestroy clears them only while they
     * still point at this instance's views.
     */
    public static LinearLayout lyt_polling_detail;
    public static LinearLayout lyt_polling;
    @BindView(R.id.school)
    TextView _school;
    /*
     * Reply
     * */
    @BindView(R.id.text_content)
    TextView _command;
    @BindView(R.id.btn_send)
    Button _btn_send;
    @BindView(R.id.limit_chat)
    TextView _limit_chat;
    @BindView(R.id.lyt_polling)
    LinearLayout _lyt_polling;
    @BindView(R.id.input_bar)
    LinearLayout _input_bar;

    @Inject
    DataManager dataManager;
    /**
     * A value of 0 means unlimited in check_limitChat and check_allowChat; otherwise it is the
     * maximum number of replies before the input bar is hidden.
     */
    private int limitChat;
    /**
     * Static, so it keeps the value from the most recent initialize across instances; 1 shows the
     * input bar and any other value hides it.
     */
    static int allowChat;

    TeacherDetailCommandListAdapter commandAdapter;
    LinearLayoutManager layoutManager;
    @BindView(R.id.txt_count_message)
    TextView txt_count_message;
    private ActionBar actionBar;
    private Command mCommand;

    private CatLoadingView mcatLoadingView;

    ProgressDialog progressDialog;
    private PreferencesHelper mPreferencesHelper;
    @Inject
    TeacherDetailPresenter presenter;
    /**
     * staff_news_id is set in initialize. Because it is static, it holds the id of the most
     * recently initialized screen, so replies and reply pages read this screen's own news instead.
     */
    public static int source, sourceid, staff_news_id, acountid;
    private FinService finService;
    private PreferencesHelperGlobal mPreferencesHelperGlobal;

    public static String email;

    private DiscreteScrollView itemPicker;

    /**
     * Static wrapper that makes the carousel loop; onCurrentItemChanged maps its positions back to
     * indexes in datas.
     */
    public static InfiniteScrollAdapter infiniteAdapter;
    @BindView(R.id.tipe_announcement)
    TextView tipe_announcement;
    public InfoAdapterTeacherDetail infoAdapterTeacherDetail;
    /**
     * Filled once by initialize with three cards in a fixed order: title and description, type and
     * date, then the chat rules.
     */
    private List<ItemInfoTeacherDetail> datas = new ArrayList<>();
    private Bundle mBundle;
    private ChooseData mChooseData;
    private TeacherCategory mTeacherCategory;
    private TeacherNews mTeacherNews;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before presenter.attachView and before dataManager is used.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_parent_teacher_detail);
        ButterKnife.bind(this);

        Nammu.init(this);

        initToolbar();
        presenter.attachView(this);

        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        finService = FinService.Creator.newFinService();

        progressBar.setVisibility(View.GONE);
        // The static layout references are taken from this activity's view tree here and are
        // released in onDestroy.
        lyt_polling_detail = (LinearLayout) findViewById(R.id.lyt_approval);
        lyt_polling = (LinearLayout) findViewById(R.id.lyt_polling);

        DialogFactory dialogFactory1 = new DialogFactory();
        progressDialog = dialogFactory1.createProgressDialog(this, getString(R.string.loading));

        DialogFactory dialogFactoryLolipop = new DialogFactory();
        mcatLoadingView = dialogFactoryLolipop.createCatLoadingView(this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(this);
        mPreferencesHelperGlobal = new PreferencesHelperGlobal(this);

        lyt_polling.setVisibility(View.GONE);

//        Setup Adapter ListCommand
        layoutManager = new LinearLayoutManager(this);
        // Reverse layout places adapter position 0 at the bottom of the list, so the first item
        // fetched appears nearest the input bar.
        layoutManager.setReverseLayout(true);

        listCommand.setLayoutManager(layoutManager);
        listCommand.setHasFixedSize(true);

        commandAdapter = new TeacherDetailCommandListAdapter(this);
        listCommand.setAdapter(commandAdapter);

        Tools.systemBarLolipop(this);

        // Without a "message" extra the models arrive serialized in the extras; with it, only ids
        // arrive and the models are fetched from the server.
        if (!getIntent().hasExtra("message")) {
            mChooseData = (ChooseData) getIntent().getSerializableExtra("data");

            mBundle = getIntent().getExtras();
            // initialize dereferences both models and mChooseData, so these extras must be present
            // on this path.
            mTeacherCategory = (TeacherCategory) mBundle.getSerializable("dataTeacherCategory");
            mTeacherNews = (TeacherNews) mBundle.getSerializable("dataTeacherNews");

            initialize();
        } else {
            try {

                // The message extra is passed through Fin.decodeData and must then parse as a JSON
                // object with a "data" object holding to_source, to_source_id, show_detail and
                // staff_news_id.
                JSONObject object = new JSONObject(Fin.decodeData(getIntent().getStringExtra("message")));
                mChooseData = new ChooseData();

                mChooseData.setSchoolName("School");
                mChooseData.setSource(object.getJSONObject("data").getInt("to_source"));
                mChooseData.setSourceId(object.getJSONObject("data").getInt("to_source_id"));
                // The poll screen answers as this child, as when the teacher tab opened this screen.
                source = mChooseData.getSource();
                sourceid = mChooseData.getSourceId();

                // When show_detail is false, a toast is shown and the splash screen is started in
                // a cleared task; loadTeacherNews below still runs.
                if (!object.getJSONObject("data").getBoolean("show_detail")) {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.akun_ini_belum_berlangganan), Toast.LENGTH_LONG);
                    toast.show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // Fills mTeacherCategory and mTeacherNews asynchronously and calls initialize only
                // if the news id is found.
                loadTeacherNews(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // On the message path this runs before loadTeacherNews returns, so it reads the static
        // allowChat and a limitChat still at 0; initialize calls it again once the news values are
        // set.
        check_allowChat();
    }

    /**
     * Requires mTeacherCategory, mTeacherNews and mChooseData to be set; it binds the header,
     * builds the carousel, wires paging, reply input and the photo, then marks the chat as read.
     */
    private void initialize() {
        String photo = mTeacherCategory.getPhoto();
        String gender = mTeacherCategory.getGender();

        _teachername.setText(mTeacherCategory.getTeacher_name());
        // Falls back to the staff name when the teacher name is empty.
        if (_teachername.getText().toString().isEmpty())
            _teachername.setText(mTeacherCategory.getStaff_name());
        _school.setText(mTeacherCategory.getAddress());

        _title.setText(mTeacherNews.getTitle());
        // The news date and an "HH:mm" time are joined with ":00" to make a full timestamp, so a
        // time of "07:30" becomes "<date> 07:30:00" before it is formatted once as a day and once
        // as a time.
        tipe_announcement.setText(getString(Fin.getTipeAnnouncement(Integer.valueOf(mTeacherNews.getNews_type()))) + " " + "( " + Fin.formatDate(mTeacherNews.getDate() + " " + mTeacherNews.getTime() + ":00", "dd MMM yyyy") + " " + Fin.formatDate(mTeacherNews.getDate() + " " + mTeacherNews.getTime() + ":00", "HH:mm") + " )");
        // The response expiry holds only a date, so midnight is appended before formatting.
        _date.setText(Fin.formatDate(mTeacherNews.getRespon_expired() + " 00:00:00", "dd MMM yyyy"));
        _content.setText(mTeacherNews.getDesc());
        staff_news_id = mTeacherNews.getStaff_news_id();

        limitChat = mTeacherNews.getLimit_chat();
        allowChat = mTeacherNews.getAllow_chat();

        _limit_chat.setText(mTeacherNews.getLimit_chat() + " " + getString(R.string.chats));

        String date = "( " + Fin.formatDate(mTeacherNews.getDate() + " " + mTeacherNews.getTime() + ":00", "dd MMM yyyy") + " " + Fin.formatDate(mTeacherNews.getDate() + " " + mTeacherNews.getTime() + ":00", "HH:mm") + " )";

        // Card ids 1 to 3 follow the order in which the cards are added here.
        datas.add(new ItemInfoTeacherDetail(1, mTeacherNews.getTitle(), mTeacherNews.getDesc()));
        datas.add(new ItemInfoTeacherDetail(2, getString(Fin.getTipeAnnouncement(Integer.valueOf(mTeacherNews.getNews_type()))), date));

        // Builds the third card's text: allow_chat 0 gives "chat not allowed", limit_chat 0 gives
        // "unlimited chats", otherwise the count; for example allow_chat 1 and limit_chat 5 give
        // "5 chats", and " until <expiry date>" is appended in each case.
        String value = "";
        if (mTeacherNews.getAllow_chat() == 0) {
            value = getString(R.string.chat_not_allowed);
        } else if (mTeacherNews.getLimit_chat() == 0) {
            value = getString(R.string.unlimited) + " " + getString(R.string.chats);
        } else {
            value = mTeacherNews.getLimit_chat() + " " + getString(R.string.chats);
        }
        value += " " + getString(R.string.until) + " " + Fin.formatDate(mTeacherNews.getRespon_expired() + " 00:00:00", "dd MMM yyyy");
        datas.add(new ItemInfoTeacherDetail(3, getString(R.string.other_info), value));

        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        itemPicker.setOrientation(Orientation.HORIZONTAL);

        // The presenter is asked to send the action status only while the news still reports a
        // statusAction of 0.
        if (mTeacherNews.getStatusAction() == 0) {
            presenter.send_ActionStatus(mPreferencesHelper.getApkLoginId(), mPreferencesHelper.getApkLoginEmail(), mTeacherNews.getStaff_news_id(), mChooseData.getSource(), mChooseData.getSourceId());
        }

        // The polling flag passed to the carousel is true only for news_type 4 with questioner_act
        // 0.
        Boolean openPolling = false;
        if (mTeacherNews.getQuestioner_act() == 0 && mTeacherNews.getNews_type() == 4) {
            openPolling = true;
        } else {
            openPolling = false;
        }
        infiniteAdapter = InfiniteScrollAdapter.wrap(new InfoAdapterTeacherDetail(this, datas, openPolling, mTeacherNews.getOptional(), mTeacherCategory, mTeacherNews));
        itemPicker.setAdapter(infiniteAdapter);

        itemPicker.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        infiniteAdapter.notifyDataSetChanged();

        // Runs again now that limitChat, allowChat and mTeacherNews hold this news' values, then
        // the first reply page is requested.
        check_allowChat();
        loadFirstCommandPage();

        // currentPage is advanced before the delayed load because callTeacherDetailApi reads it
        // when it builds the request. isLoading stays true until loadNextPage finishes, and
        // the listener reads it through isLoading().
        listCommand.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // For example, with TOTAL_PAGES 3 and currentPage 1, a scroll requests page 2
                // after 1000 ms; once currentPage equals TOTAL_PAGES, no further load starts.
                if (currentPage != TOTAL_PAGES) {
                    isLoading = true;
                    currentPage++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    }, 1000);

                }
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Sending stays disabled until the field holds text that is not blank.
        _btn_send.setEnabled(false);

        _command.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit first disables the button and afterTextChanged enables it again for
                // non-blank text; the counter shows the raw length, spaces included.
                _btn_send.setEnabled(false);
                txt_count_message.setText(_command.getText().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (_command.getText().toString().trim().length() == 0) {
                    _btn_send.setEnabled(false);
                } else {
                    _btn_send.setEnabled(true);
                }
            }
        });

        _btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input is not sent, but accepted text is passed to the presenter
                // untrimmed.
                if (_command.getText().toString().trim().length() > 0) {
                    presenter.add_command(mPreferencesHelper.getApkLoginId(), mPreferencesHelper.getApkLoginEmail(), mTeacherNews.getStaff_news_id(), mChooseData.getSource(), mChooseData.getSourceId(), _command.getText().toString());
                }
            }
        });


        String path = "http://images.example/assets/images/";
        String pathPhoto = path + "teacher/110/";
        // A stored photo name is loaded from the remote teacher folder; otherwise gender "1" picks
        // the male drawable and any other value, null included, picks the female one, and every
        // image is resized to 100x100 and cropped to a circle.
        if (photo != null && !photo.isEmpty()) {
            Picasso.with(this).load(pathPhoto + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(_photo);
        } else {
            if ("1".equals(gender)) {
                Picasso.with(this).load(R.drawable.teacher_staff_male)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(_photo);
            } else {
                Picasso.with(this).load(R.drawable.teacher_staff_female)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(_photo);
            }
        }


        // Opens the poll detail with the news' optional data and both models, so that screen can
        // show the same news.
        _bt_detailpolling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeacherDetailActivity.this, TeacherDetailPollingActivity.class);
                intent.putExtra("dataTeacherPolling", mTeacherNews.getOptional());
                intent.putExtra("dataTeacherCategory", mTeacherCategory);
                intent.putExtra("dataTeacherNews", mTeacherNews);
                startActivity(intent);
            }
        });

        // Marks this news' chat as read, keyed by the staff_news_id as a string.
        dataManager.updateReadedChat(mTeacherNews.getStaff_news_id() + "");
    }

    /**
     * Requests the teacher list for the payload's source and scans every category's news for the
     * payload's staff_news_id.
     */
    void loadTeacherNews(JSONObject data){
        Log.d("loadFirstPage", data.toString());

        showProgressDialog();
        showProgressBar();
        callTeacherApi(data).enqueue(new Callback<Teacher>() {
            @Override
            public void onResponse(Call<Teacher> call, Response<Teacher> response) {
                Log.d("Detail News", "Sudah Selesai : " + String.valueOf(response.body()));
                stopProgressDialog();
                stopProgressBar();

                // A response with no body yields an empty list, in which case neither initialize
                // nor the expired dialog runs.
                List<TeacherData> teacherData = fetchDataTeacher(response);

                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(teacherData);
                    Log.d("Array", new JSONArray(json).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (teacherData.size() > 0) {
                    boolean isFound = false;
                    for (int i = 0; i < teacherData.size(); i++) {
                        // Both loops always run to the end, so if several entries match, the last
                        // match wins; the category taken is the first one in the matching
                        // TeacherData.
                        for (int j = 0; j < teacherData.get(i).getNews().size(); j++) {
                            try {
                                Log.d("Check", teacherData.get(i).getNews().get(j).getStaff_news_id() + " " + data.getJSONObject("data").getInt("staff_news_id"));
                                if (teacherData.get(i).getNews().get(j).getStaff_news_id() == data.getJSONObject("data").getInt("staff_news_id")) {
                                    mTeacherCategory = teacherData.get(i).getCategory().get(0);
                                    mTeacherNews = teacherData.get(i).getNews().get(j);
                                    isFound = true;
                                }
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // When no news matches, the dialog's OK closes this task's activities and
                    // starts over at the splash screen.
                    if(isFound) initialize(); else {
                        new AlertDialog.Builder(TeacherDetailActivity.this)
                                .setTitle(getString(R.string.dialog_error_title))
                                .setMessage(getString(R.string.announcement_expired))
                                .setNeutralButton(R.string.dialog_action_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finishAffinity();
                                        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Teacher> call, Throwable t) {
                t.printStackTrace();
                // Every failure shows the error toast and issues the same request again straight
                // away with the same payload.
                showNoInternetRetry(data);
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    private List<TeacherData> fetchDataTeacher(Response<Teacher> response) {
        if (response.body() == null) return new ArrayList<>();
        return response.body().getData();
    }

    /**
     * The request fields are put into a JSON object, passed through Fin.encodeData and sent as a
     * text/plain body; a JSONException only leaves fields out, and the request is still built.
     */
    private Call<Teacher> callTeacherApi(JSONObject json) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonData.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonData.put("source", json.getJSONObject("data").getString("to_source"));
            jsonData.put("source_id", json.getJSONObject("data").getString("to_source_id"));
            jsonData.put("page", currentPage);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        String dataView = Fin.encodeData(jsonData.toString());
        Log.i("Api bapak", dataView);

        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), dataView);
        return finService.getTeacher(body);
    }

    // <editor-fold defaultstate="collapsed" desc="onCreateOptionsMenu">
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fragment_choose_parent_teacher_detail, menu);
        return true;
    }
    // </editor-fold>

    //    <editor-fold defaultstate="collapsed" desc="Initialize Toolbar">
    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.detail_teacher);
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the toolbar home arrow through onOptionsItemSelected,
        // finishes with RESULT_OK and no data.
        setResult(Activity.RESULT_OK, null);
        super.onBackPressed();
    }

    // </editor-fold>

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshData();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showProgressDialog() {
        // The visibility check stops the loader fragment from being shown twice.
        if (!mcatLoadingView.isVisible()) {
            mcatLoadingView.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets the loader be dismissed from a network callback even after
        // the activity state has been saved, where a plain dismiss would throw.
        if (mcatLoadingView.isAdded() || mcatLoadingView.isVisible()) {
            mcatLoadingView.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TOKEN:
                if (resultCode == Activity.RESULT_OK) {
                    refreshData();
                }
                break;
        }
    }

    @Override
    public void showSaveSuccessful(JSONObject jsonObject) {
        // After a successful reply the input is cleared and paging restarts at page 1;
        // loadFirstCommandPage recomputes TOTAL_PAGES and isLastPage when it gets data.
        _command.setText("");
        _btn_send.setEnabled(false);
        currentPage = 1;
        stopProgressDialog();
        stopProgressBar();
        loadFirstCommandPage();
    }

    @Override
    public void showSaveFailed(String msg) {
        // Maps the error code through getMessage.
        Toast.makeText(this, getMessage(msg), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showError(String errorCode) {
        Toast.makeText(this, getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * count is the server's total_chat; for example, with limitChat 3 a count of 2 keeps the bar
     * and then lets check_allowChat decide, while a count of 3 hides it.
     */
    public void check_limitChat(int count) {
        if (limitChat == 0) {
            _limit_chat.setText(getString(R.string.unlimited));
            _input_bar.setVisibility(View.VISIBLE);
        } else {
            if (count < limitChat) {
                _input_bar.setVisibility(View.VISIBLE);
                check_allowChat();
            } else {
                _input_bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the input bar and the limit label only when allowChat is 1; otherwise it hides the bar
     * and labels the chat as not allowed.
     */
    public void check_allowChat() {
        if (allowChat == 1) {
            if (limitChat == 0) {
                _limit_chat.setText(getString(R.string.unlimited));
            } else {
                _limit_chat.setText(mTeacherNews.getLimit_chat() + " " + getString(R.string.chats));
            }
            _input_bar.setVisibility(View.VISIBLE);
        } else {
            _input_bar.setVisibility(View.GONE);
            _limit_chat.setText(getString(R.string.chat_not_allowed));
        }
    }

    private void showNoData() {
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    private void hideNoData() {
        lyt_not_found.setVisibility(View.GONE);
    }

    /**
     * Used when the first reply page fails; it shows the no-internet layout together with the
     * error toast.
     */
    private void showNoInternet() {
        stopProgressBar();
        stopProgressDialog();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    /**
     * Unlike showNoInternet, this keeps the layout hidden and retries loadTeacherNews with the
     * same payload.
     */
    private void showNoInternetRetry(JSONObject json) {
        stopProgressBar();
        stopProgressDialog();
        showError("KS_APK_G_1");
        loadTeacherNews(json);
    }

    /**
     * Only news_type 4 is checked: the stored polling list from global preferences is searched for
     * an entry whose id, classId, acountId and sourceId equal this news id, its class id and the
     * static acountid and sourceid, all compared as strings. A match returns false, no match
     * returns true, and any other news type returns false.
     */
    public Boolean get_polling_status() {
        Boolean openPolling = true;
        if (mTeacherNews.getNews_type() == 4) {
            String pool = mPreferencesHelperGlobal.getKeyPolling();
            try {
                // Backslashes are stripped before parsing so that escaped quotes in the stored
                // string do not break the JSON array.
                pool = pool.replaceAll("\\\\", "");

                JSONArray array = new JSONArray(pool);
                String id, classId, acounid, sourceId;
                for (int i = 0; i <= array.length() - 1; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Pulling items from the array

                    id = jsonObject.getString("id");
                    classId = jsonObject.getString("classId");
                    acounid = jsonObject.getString("acountId");
                    sourceId = jsonObject.getString("sourceId");

                    if (id.equals(mTeacherNews.getStaff_news_id() + "") && classId.equals(mTeacherNews.getClass_id() + "") && acounid.equals(acountid + "") && sourceId.equals(sourceid + "")) {
                        return false;
                    }
                }
                return openPolling;

            } catch (Exception ex) {
                mPreferencesHelperGlobal.clear();
                ex.printStackTrace();
            }
        } else {
            openPolling = false;
        }
        return openPolling;
    }

    @Override
    public String getMessage(String errorCode) {
        String msg;
        // Codes without a case fall back to the generic ks_apk_g_0 message.
        switch (errorCode) {
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
        }
        return msg;
    }

    /**
     * Replaces the adapter's contents with the current page and works out whether more pages
     * follow.
     */
    void loadFirstCommandPage() {
        Log.d(TAG, "loadFirstPage: ");

        showProgressBar();
        callTeacherDetailApi().enqueue(new Callback<Command>() {
            @Override
            public void onResponse(Call<Command> call, Response<Command> response) {
                Log.d("Load First", "Sudah Selesai");
                // Also dismisses the loader that loadTeacherNews may have shown on the message
                // path.
                stopProgressDialog();
                stopProgressBar();
                commandDetails = fetchData(response);
                // An empty page shows the not-found layout and leaves any existing rows in the
                // adapter.
                if (commandDetails.size() > 0) {

                    TOTAL_PAGES = response.body().getTotal_page();
                    check_limitChat(response.body().getTotal_chat());
                    Log.i("Total Page", TOTAL_PAGES + "");
                    commandAdapter.clear();
                    commandAdapter.addAll(commandDetails);
                    commandAdapter.notifyDataSetChanged();
                    // For example, TOTAL_PAGES 4 with currentPage 1 gives isLastPage false and
                    // adds a loading footer.
                    isLastPage = currentPage >= TOTAL_PAGES;
                    if (!isLastPage) commandAdapter.addLoadingFooter();
                    hideNoData();
                } else showNoData();
            }

            @Override
            public void onFailure(Call<Command> call, Throwable t) {
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });

    }

    /**
     * Appends the page in currentPage, which the scroll listener has already advanced.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        callTeacherDetailApi().enqueue(new Callback<Command>() {
            @Override
            public void onResponse(Call<Command> call, Response<Command> response) {
                // A response without a body is handed to onFailure with the HTTP code as its
                // message, so it is rolled back like a network error.
                if (response.body() == null) {
                    onFailure(call, new Throwable(String.valueOf(response.code())));
                    return;
                }
                TOTAL_PAGES = response.body().getTotal_page();
                // The footer is removed before the rows are appended so it does not stay between
                // old and new items.
                commandAdapter.removeLoadingFooter();
                isLoading = false;

                List<CommandDetail> result = fetchData(response);
                commandAdapter.addAll(result);

                if (currentPage != TOTAL_PAGES) commandAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Command> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // Rolls currentPage back so that the next scroll asks for the same page again.
                currentPage--;
                Toast.makeText(TeacherDetailActivity.this, getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the reply page request for this news and child with the current page, using the same
     * encode and text/plain body scheme as callTeacherApi.
     */
    private Call<Command> callTeacherDetailApi() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonData.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonData.put("staff_news_id", mTeacherNews.getStaff_news_id());
            jsonData.put("page", currentPage);
            jsonData.put("source", mChooseData.getSource());
            jsonData.put("source_id", mChooseData.getSourceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataView = Fin.encodeData(jsonData.toString());
        Log.i("ApiCommand", dataView);

        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), dataView);
        return finService.getCommand(body);
    }

    private List<CommandDetail> fetchData(Response<Command> response) {
        return response.body().getData();
    }

    /**
     * Clears every paging flag and both status layouts before the reload, so a stale isLastPage or
     * TOTAL_PAGES cannot block loading.
     */
    private void refreshData() {
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        stopProgressDialog();
        stopProgressBar();
        commandAdapter.refreshEvents();
        loadFirstCommandPage();
    }

    public static Intent getStartIntent(Context context, boolean triggerDataSyncOnCreate) {
        Intent intent = new Intent(context, TeacherDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerDataSyncOnCreate);
        return intent;
    }

    /**
     * Any broadcast sent with the "kitaschool.NOTIFICATION" action reloads the replies from the
     * first page.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so refreshes happen only while the
        // screen is in front; the two calls must stay paired, because unregistering a receiver
        // that is not registered throws.
        KitaSchoolApplication.getInstance().registerReceiver(mMessageReceiver, new IntentFilter("kitaschool.NOTIFICATION"));
    }

    @Override
    protected void onPause() {
        KitaSchoolApplication.getInstance().unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The comparison with this instance's views keeps a newer instance's references from being
        // cleared.
        if (lyt_polling_detail == findViewById(R.id.lyt_approval)) lyt_polling_detail = null;
        if (lyt_polling == findViewById(R.id.lyt_polling)) lyt_polling = null;
        super.onDestroy();
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder holder, int position) {
        // The looping adapter reports positions beyond the list, so getRealPosition maps them back
        // to an index from 0 to 2 in datas.
        int positionInData = infiniteAdapter.getRealPosition(position);
        onItemChanged(datas.get(positionInData));
    }

    private void onItemChanged(ItemInfoTeacherDetail item) {
    }
}

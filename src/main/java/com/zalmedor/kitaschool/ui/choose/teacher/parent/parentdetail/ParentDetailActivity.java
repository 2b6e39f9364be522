/*
 * Shows one news item for a parent group, with a slider of summary cards, a paged comment list, a
 * comment box and a list of questionnaire entries. The item arrives in one of two ways: as
 * serialized extras, or as an encoded "message" extra that loadParentNews resolves by fetching the
 * parent list and picking the matching news. Once mChooseData, mParentCategory and mParentNews are
 * set, initialize2 fills the header, starts loadFirstPage and loadPilihan, marks the chat read and
 * cancels its notification. The paging fields currentPage, TOTAL_PAGES, isLoading and isLastPage
 * are shared by the scroll listener, loadFirstPage, loadNextPage and refreshData. A broadcast
 * receiver, registered between onResume and onPause, calls refreshData.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.KitaSchoolApplication;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.DataManager;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Command;
import com.zalmedor.kitaschool.data.model.CommandDetail;
import com.zalmedor.kitaschool.data.model.Parent;
import com.zalmedor.kitaschool.data.model.ParentCategory;
import com.zalmedor.kitaschool.data.model.ParentData;
import com.zalmedor.kitaschool.data.model.ParentNews;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail.QuestionerDetailActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail.UnreadActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DiscreteScrollViewOptions;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.PaginationScrollListener;
import com.zalmedor.kitaschool.util.Tools;
import com.roger.catloadinglibrary.CatLoadingView;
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
 * Implements the ParentDetailMvpView callbacks (progress, error and save-success methods) and
 * listens to item changes on the slider.
 */
public class ParentDetailActivity extends BaseActivity implements View.OnClickListener,
        ParentDetailMvpView, DiscreteScrollView.OnItemChangedListener{
    private static final String TAG = ParentDetailActivity.class.getSimpleName();
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
     * when it still refers to that activity.
     */
    private static ParentDetailActivity inst;
    ProgressDialog progressDialog;
    /**
     * staff_news_id is static and shared by every instance. initialize2 writes it.
     */
    public static int staff_news_id, source, sourceid;
    public static String email;
    private static final String EXTRA_TRIGGER_SYNC_FLAG ="";
    private ActionBar actionBar;
    private CatLoadingView mcatLoadingView;
    private ProgressBar progressBar;
    @BindView(R.id.txt_count_message)
    TextView txt_count_message;
    @Inject
    ParentDetailPresenter presenter;
    @BindView(R.id.btn_send)
    Button _send;
    private PreferencesHelper mPreferencesHelper;
    @BindView(R.id.content)
    TextView _content;
    @BindView(R.id.text_content)
    TextView _command;
    @BindView(R.id.teachername)
    TextView _schoolname;
    @BindView(R.id.school)
    TextView _rombel;
    @BindView(R.id.title)
    TextView _title;
    @BindView(R.id.photo)
    ImageView _photo;
    @BindView(R.id.date)
    TextView _date;
    @BindView(R.id.limit_chat)
    TextView _limit_chat;
    @Inject
    DataManager dataManager;
    /**
     * Holds the rows of the latest first-page response; loadNextPage appends its results straight
     * to the adapter instead.
     */
    List<CommandDetail> commandList;
    LinearLayoutManager commandLayoutManager,pilihanLayoutManager;
    ParentDetailCommandListAdapter commandAdapter;
    ParentQuetionerAdapter questionerAdapter;

    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_not_found, lyt_polling_detail;
    private Bundle mBundle;
    private RecyclerView listCommand;
    @BindView(R.id.rv_pilihan)
    RecyclerView rv_pilihan;
    private ChooseData mChooseData;
    private ParentCategory mParentCategory;
    private ParentNews mParentNews;

    @BindView(R.id.read_count) TextView read_count;
    @BindView(R.id.bt_detail) ImageView bt_detail;
    @BindView(R.id.tipe_announcement) TextView tipe_announcement;

    /**
     * loadPilihan clears and refills this list and then notifies questionerAdapter, which was
     * constructed over it.
     */
    List<JSONObject> questionerData = new ArrayList<>();

    private FinService finService;

    /**
     * isLoading is set when the scroll listener schedules a page and cleared when loadNextPage
     * gets an answer; isLastPage tells the listener there is nothing more to request.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Taken from each comment response's total page count; it stays 0 until the first response
     * with rows arrives, and refreshData resets it.
     */
    private int TOTAL_PAGES = 0;
    /**
     * The page number the next comment request sends; it starts at PAGE_START, which is 1.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;


    public static ParentDetailActivity instance() {
        return inst;
    }

    public static Intent getStartIntent(Context context, boolean bool){
        Intent intent = new Intent(context, ParentDetailActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, bool);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initialize, which calls presenter.attachView and uses
        // dataManager and presenter.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_teacher_parent_detail);
        inst = this;
        initialize();
        
        // Configures the horizontal slider over datas, with a transformer that scales off-centre
        // cards down to 0.8 of their size.
        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        itemPicker.setOrientation(Orientation.HORIZONTAL);
        itemPicker.addOnItemChangedListener(this);
        infiniteAdapter = InfiniteScrollAdapter.wrap(new InfoAdapter(this,datas));
        itemPicker.setAdapter(infiniteAdapter);
        itemPicker.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());

    }

    private void initialize() {
        // Binding must happen before any @BindView field is touched; initialize2 and the text
        // watcher depend on it.
        ButterKnife.bind(this);
        Nammu.init(this);
        initToolbar();
        presenter.attachView(this);


        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));
        DialogFactory catDialogFactory = new DialogFactory();
        mcatLoadingView = catDialogFactory.createCatLoadingView(this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Starts hidden; showProgressBar and stopProgressBar toggle it around each request.
        progressBar.setVisibility(View.GONE);

        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_polling_detail = (LinearLayout) findViewById(R.id.lyt_approval);

        listCommand = (RecyclerView) findViewById(R.id.listCommand);
        rv_pilihan = (RecyclerView) findViewById(R.id.rv_pilihan);

        DialogFactory dialogFactory2 = new DialogFactory();
        progressDialog = dialogFactory2.createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(this);
        commandLayoutManager = new LinearLayoutManager(this);
        pilihanLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        // Reverse layout places adapter item 0 at the bottom of the list, with later items stacked
        // above it.
        commandLayoutManager.setReverseLayout(true);
        listCommand.setLayoutManager(commandLayoutManager);
        listCommand.setHasFixedSize(true);
        rv_pilihan.setLayoutManager(pilihanLayoutManager);
        rv_pilihan.setHasFixedSize(true);

        commandAdapter = new ParentDetailCommandListAdapter(this);
        questionerAdapter = new ParentQuetionerAdapter(questionerData);
        listCommand.setAdapter(commandAdapter);
        rv_pilihan.setAdapter(questionerAdapter);

        finService = FinService.Creator.newFinService();
        // datas is replaced by a new list here, so the slider adapter must be wrapped after this
        // point to see the items added below.
        datas = new ArrayList<>();

        Tools.systemBarLolipop(this);

        // Without a "message" extra, the news item comes ready-made in the extras. With one, it
        // must be looked up over the network first.
        if(!getIntent().hasExtra("message")) {
            mChooseData = (ChooseData) getIntent().getSerializableExtra("data");
            mBundle = getIntent().getExtras();
            // This path needs the parentCategory and parentNews extras, because mParentNews is
            // dereferenced on the next lines.
            mParentCategory = (ParentCategory) mBundle.getSerializable("parentCategory");
            mParentNews = (ParentNews) mBundle.getSerializable("parentNews");
            Log.d("Murid + Read", mParentNews.getTotal_murid() + " " + mParentNews.getTotal_read());


            // Items 1 to 4 are always added: title with description, type with date and time,
            // unread count, and chat allowance with response deadline. Item 5 is added only for
            // news type 4.
            datas.add(new Item(1, "" + mParentNews.getTitle(), "" + mParentNews.getDesc()));
            // Date and time are joined with ":00" seconds before formatting. For example, a time
            // of 08:30 becomes "08:30:00", then is shown once as dd MMM yyyy and once as HH:mm.
            datas.add(new Item(2, "" + getString(Fin.getTipeAnnouncement(mParentNews.getNews_type())), " ( " + Fin.formatDate(mParentNews.getDate() + " " + mParentNews.getTime() + ":00", "dd MMM yyyy") + " " + Fin.formatDate(mParentNews.getDate() + " " + mParentNews.getTime() + ":00", "HH:mm") + " )"));
            // The unread count is total_murid minus total_read; for example, 30 and 12 give 18.
            datas.add(new Item(3, "" + getString(R.string.unread), "" + (mParentNews.getTotal_murid() - mParentNews.getTotal_read())));
            String allowChat = "";
            // An allow_chat of 0 gives the not-allowed text. Otherwise a limit_chat of 0 means
            // unlimited, and a limit of 5 gives "5 " followed by the chats string.
            if (mParentNews.getAllow_chat() == 0) {
                allowChat = getString(R.string.chat_not_allowed);
            } else {
                if (mParentNews.getLimit_chat() == 0) {
                    allowChat += getString(R.string.unlimited) + " " + getString(R.string.chats);
                } else {
                    allowChat += mParentNews.getLimit_chat() + " " + getString(R.string.chats);
                }
            }
            // The until-date is appended in every case, so even the not-allowed text is followed
            // by the response deadline.
            datas.add(new Item(4, "" + getString(R.string.other_info), allowChat + " " + getString(R.string.until) + " " + Fin.formatDate(mParentNews.getRespon_expired() + " 00:00:00", "dd MMM yyyy")));
            if (mParentNews.getNews_type() == 4) {
                datas.add(new Item(5, getString(R.string.respon_pengumuman), getString(R.string.lihat_respon_ortu)));
            }
            // On this path initialize2 runs straight away; on the message path it runs from the
            // network callback instead.
            initialize2();

        }else{
            try {
                // The decoded text must hold a data object with school_name, to_source and
                // to_source_id, plus the staff_news_id read later. A JSONException here is only
                // printed, which leaves mParentNews null.
                JSONObject searchData = new JSONObject(Fin.decodeData(getIntent().getStringExtra("message")));
                mChooseData = new ChooseData();

                mChooseData.setSchoolName(searchData.getJSONObject("data").getString("school_name"));
                mChooseData.setSource(searchData.getJSONObject("data").getInt("to_source"));
                mChooseData.setSourceId(searchData.getJSONObject("data").getInt("to_source_id"));

                // Only mChooseData is set at this point; category and news come from the
                // asynchronous lookup, which is why initialize2 waits for it.
                loadParentNews(searchData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Wraps datas once the extras path has filled it. On the message path datas is still empty
        // here, and loadParentNews wraps it again when the items arrive.
        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        itemPicker.setOrientation(Orientation.HORIZONTAL);
        itemPicker.addOnItemChangedListener(this);
        infiniteAdapter = InfiniteScrollAdapter.wrap(new InfoAdapter(this,datas));
        itemPicker.setAdapter(infiniteAdapter);
        itemPicker.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        // The first slider item is passed to onItemChanged only when at least one item exists.
        if(datas.size()>0) {
            onItemChanged(datas.get(0));
        }
    }
    /**
     * Requires mChooseData, mParentCategory and mParentNews to be set. It fills the header views,
     * starts the comment and questionnaire loads, and wires the input and click handlers.
     */
    private void initialize2() {

        _schoolname.setText(mChooseData.getSchoolName());
        _rombel.setText(mParentCategory.getClass_name());
        _title.setText(mParentNews.getTitle());
        _date.setText(Fin.formatDate(mParentNews.getRespon_expired() + " 00:00:00", "dd MMM yyyy"));
        _content.setText(mParentNews.getDesc());
        // Lets the description TextView scroll within its own bounds.
        _content.setMovementMethod(new ScrollingMovementMethod());
        // Shows the same unread figure as slider item 3, total_murid minus total_read.
        read_count.setText(""+(mParentNews.getTotal_murid() - mParentNews.getTotal_read()));
        // Kept in the shared static field; the comment request reads the id from mParentNews.
        staff_news_id = mParentNews.getStaff_news_id();
        if (mParentNews.getAllow_chat() == 0) {
            _limit_chat.setText(getString(R.string.chat_not_allowed));
        } else {
            if (mParentNews.getLimit_chat() == 0) {
                _limit_chat.setText(getString(R.string.unlimited) + " " + getString(R.string.chats));
            } else {
                _limit_chat.setText(mParentNews.getLimit_chat() + " " + getString(R.string.chats));
            }
        }
        tipe_announcement.setText(getString(Fin.getTipeAnnouncement(mParentNews.getNews_type())) + " ( " + Fin.formatDate(mParentNews.getDate() + " " + mParentNews.getTime() + ":00", "dd MMM yyyy") + " " + Fin.formatDate(mParentNews.getDate() + " " + mParentNews.getTime() + ":00", "HH:mm") + " )");
        // The first comment page is requested before the scroll listener is attached; the listener
        // only drives later pages.
        loadFirstPage();

        listCommand.addOnScrollListener(new PaginationScrollListener(commandLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Advances only while currentPage differs from TOTAL_PAGES. For example, with 3
                // pages, scrolling on page 1 sets isLoading, moves to page 2 and requests it after
                // a one-second delay.
                if(currentPage!=TOTAL_PAGES) {
                    // isLoading is set before the delay, so the listener's isLoading() reports
                    // true while the request is pending.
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

        _command.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the full length, including whitespace.
                txt_count_message.setText(_command.getText().length()+"");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send stays disabled for blank text; for example, three spaces trim to length 0.
                if (editable.toString().trim().length() == 0) {
                    _send.setEnabled(false);
                } else {
                    _send.setEnabled(true);
                }
            }
        });

        _send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click itself only rejects completely empty text; blank text is kept out by
                // the disabled button above.
                if(!_command.getText().toString().isEmpty()) {
                    // The presenter receives login id, email, staff_news_id, source and source id,
                    // along with the untrimmed comment text.
                    presenter.add_command(mPreferencesHelper.getApkLoginId(),mPreferencesHelper.getApkLoginEmail()
                            ,mParentNews.getStaff_news_id(),mChooseData.getSource(),mChooseData.getSourceId(),_command.getText().toString());
                }
            }
        });

        // Tapping the polling layout opens the questionnaire screen with only the three objects. A
        // row tap below also passes the row's JSON and its position.
        lyt_polling_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), QuestionerDetailActivity.class);
                i.putExtra("mChooseData", mChooseData);
                i.putExtra("mParentCategory", mParentCategory);
                i.putExtra("mParentNews", mParentNews);
                startActivity(i);
            }
        });
        questionerAdapter.setOnItemClickListener(new ParentQuetionerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, JSONObject obj, int position) {
                Intent i = new Intent(getApplicationContext(), QuestionerDetailActivity.class);
                i.putExtra("mChooseData", mChooseData);
                i.putExtra("mParentCategory", mParentCategory);
                i.putExtra("mParentNews", mParentNews);
                i.putExtra("data", obj.toString());
                i.putExtra("index", position);
                startActivity(i);
            }
        });
        // Loads the questionnaire rows for this news item into questionerData.
        loadPilihan();
        // Marks the chat for this news item as read, keyed by staff_news_id as a string.
        dataManager.updateReadedChat(""+mParentNews.getStaff_news_id());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        // Cancels the notification whose id equals this news item's staff_news_id.
        notificationManager.cancel(mParentNews.getStaff_news_id());

    }

    /**
     * Fetches the parent list for the source named in the decoded message and looks for the news
     * whose staff_news_id matches data.staff_news_id. A match fills category, news and slider
     * items before initialize2 runs.
     */
    void loadParentNews(JSONObject searchData){
        // Kept as a final local so the anonymous callback can read it.
        final JSONObject object = searchData;
        Log.d("loadFirstPage", object.toString());
        showProgressDialog();
        showProgressBar();
        callParentApi(object).enqueue(new Callback<Parent>() {
            @Override
            public void onResponse(Call<Parent> call, Response<Parent> response) {
                Log.d("Detail News","Sudah Selesai");
                stopProgressDialog();
                stopProgressBar();
                // Retrofit returns a null body for error status codes, which gives an empty list
                // here.
                List<ParentData> items = fetchDataParent(response);
                if (items.size() > 0) {
                    // Walks every category and every news entry in it, comparing each id with the
                    // one from the message.
                    for(int i=0;i<items.size();i++) {
                        for(int a=0;a<items.get(i).getNews().size();a++) {
                            try {
                                // Reading the message id can throw; the catch is per entry, so the
                                // remaining entries are still checked.
                                if (items.get(i).getNews().get(a).getStaff_news_id() == object.getJSONObject("data").getInt("staff_news_id")) {

                                    mParentCategory = items.get(i).getCategory();
                                    mParentNews = items.get(i).getNews().get(a);
                                    Log.d("Murid + Read",mParentNews.getTotal_murid()+" "+mParentNews.getTotal_read());


                                    // Each matching entry appends its slider items to datas, built
                                    // the same way as in the extras path of initialize.
                                    datas.add(new Item(1, "" + mParentNews.getTitle(), "" + mParentNews.getDesc()));
                                    datas.add(new Item(2, "" + getString(Fin.getTipeAnnouncement(mParentNews.getNews_type())), " ( " + Fin.formatDate(mParentNews.getDate() + " " + mParentNews.getTime() + ":00", "dd MMM yyyy") + " " + Fin.formatDate(mParentNews.getDate() + " " + mParentNews.getTime() + ":00", "HH:mm") + " )"));
                                    datas.add(new Item(3, "" + getString(R.string.unread), "" + (mParentNews.getTotal_murid() - mParentNews.getTotal_read())));
                                    String allowChat = "";
                                    if (mParentNews.getAllow_chat() == 0) {
                                        allowChat = getString(R.string.chat_not_allowed);
                                    } else {
                                        if (mParentNews.getLimit_chat() == 0) {
                                            allowChat += getString(R.string.unlimited) + " " + getString(R.string.chats);
                                        } else {
                                            allowChat += mParentNews.getLimit_chat() + " " + getString(R.string.chats);
                                        }
                                    }
                                    datas.add(new Item(4, "" + getString(R.string.other_info), allowChat + " " + getString(R.string.until) + " " + Fin.formatDate(mParentNews.getRespon_expired() + " 00:00:00", "dd MMM yyyy")));
                                    if (mParentNews.getNews_type() == 4) {
                                        // This path labels item 5 with the lihat_respon_orang_tua
                                        // string.
                                        datas.add(new Item(5, getString(R.string.respon_pengumuman), getString(R.string.lihat_respon_orang_tua)));
                                    }

                                    // The slider is wrapped again because these items were added
                                    // after the first adapter was created over the empty list.
                                    infiniteAdapter = InfiniteScrollAdapter.wrap(new InfoAdapter(ParentDetailActivity.this,datas));
                                    itemPicker.setAdapter(infiniteAdapter);
                                    itemPicker.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
                                    itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                                            .setMinScale(0.8f)
                                            .build());

                                    onItemChanged(datas.get(0));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after the loops whenever the list is non-empty, when a match set
                    // mParentCategory and mParentNews; an announcement not on this page shows the
                    // not-found note.
                    if (mParentNews != null) initialize2();
                    else showNoData();
                }
            }
            @Override
            public void onFailure(Call<Parent> call, Throwable t) {
                t.printStackTrace();
                // Shows the no-internet state instead of reissuing the request.
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Returns an empty list when the response has no body.
     */
    private List<ParentData> fetchDataParent(Response<Parent> response) {
        Parent parent = response.body();
        if (parent == null) return new ArrayList<>();
        return parent.getData();
    }

    /**
     * Builds the parent-list request from the stored login email and id, the message's to_source
     * and to_source_id read as strings, and currentPage. A failed put is only printed.
     */
    private Call<Parent> callParentApi(JSONObject searchData) {
        JSONObject searchData_parent = new JSONObject();
        try {
            searchData_parent.put("email", mPreferencesHelper.getApkLoginEmail());
            searchData_parent.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            searchData_parent.put("source", searchData.getJSONObject("data").getString("to_source"));
            searchData_parent.put("source_id", searchData.getJSONObject("data").getString("to_source_id"));
            searchData_parent.put("page",currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is passed through Fin.encodeData and sent as a text/plain body.
        String data = Fin.encodeData(searchData_parent.toString());
        Log.i("Api Wali", data);

        RequestBody postData = RequestBody.create(MediaType.parse("text/plain"), data);
        return finService.getParent(postData);
    }

    @Override
    public void initToolbar(){
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.detail_parent);
    }

    @Override
    public void showProgressDialog() {
        // Shows the loading dialog fragment under an empty tag.
        mcatLoadingView.show(getSupportFragmentManager(), "");
    }

    @Override
    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets network callbacks close the dialog even after the activity
        // state has been saved, without throwing.
        mcatLoadingView.dismissAllowingStateLoss();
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
    public void showError(String errorId) {
        // Maps the code through getMessage for the toast and closes the loading dialog.
        Toast.makeText(this, getMessage(errorId), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showSaveSuccessful(JSONObject object) {

        // Clearing the box also resets the character counter through the text watcher.
        _command.setText("");
        _send.setEnabled(false);
        // Resets to the first page and reloads, so the new comment shows up in a freshly cleared
        // list; loadFirstPage sets TOTAL_PAGES and isLastPage again.
        currentPage = PAGE_START;
        stopProgressDialog();
        loadFirstPage();

    }

    /**
     * Hides the progress bar and shows the not-found layout; the comment list is left as it was.
     */
    private void showNoData(){
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    public  void hideNoData(){
        lyt_not_found.setVisibility(View.GONE);
    }

    /**
     * Shows the no-internet layout and a toast for KS_APK_G_1.
     */
    private void showNoInternet(){
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }
    /**
     * Reports the connection error, then issues the same parent lookup again with the same data.
     */
    private void showNoInternetRetry(JSONObject searchData){
        stopProgressBar();
        stopProgressDialog();
        showError("KS_APK_G_1");
        loadParentNews(searchData);
    }

    /**
     * Maps five known codes to their strings. Any other code, for example KS_SER_2, falls back to
     * ks_apk_g_0.
     */
    public String getMessage(String errorCode){
        String message;
        switch(errorCode){
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                message = getString(R.string.ks_ser_5);
                break;
            default:
                message = getString(R.string.ks_apk_g_0);
                break;
        }
        return message;
    }
    /**
     * Requests page currentPage of comments and replaces the adapter's rows. An empty or bodiless
     * response shows the not-found layout without clearing the list.
     */
    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();
        callCommandApi().enqueue(new Callback<Command>() {
            @Override
            public void onResponse(Call<Command> call, Response<Command> response) {
                stopProgressDialog();
                stopProgressBar();
                commandList = fetchData(response);
                if (commandList.size() > 0) {
                    // The body is non-null here, because fetchData only returns rows when a body
                    // exists.
                    TOTAL_PAGES = response.body().getTotal_page();
                    commandAdapter.clear();
                    commandAdapter.addAll(commandList);
                    commandAdapter.notifyDataSetChanged();
                    // For example, page 1 of 3 leaves isLastPage false and adds the loading
                    // footer, while page 1 of 1 sets it true with no footer.
                    isLastPage = currentPage >= TOTAL_PAGES;
                    if (!isLastPage) commandAdapter.addLoadingFooter();
                    hideNoData();
                } else {
                    showNoData();
                }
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
     * Appends page currentPage, which the scroll listener has already incremented, to the comment
     * list.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        callCommandApi().enqueue(new Callback<Command>() {
            @Override
            public void onResponse(Call<Command> call, Response<Command> response) {
                // A bodiless response is routed to onFailure, so it rolls back currentPage like a
                // network error.
                if (response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                TOTAL_PAGES = response.body().getTotal_page();
                // The footer is removed before appending, so it is never left in the middle of the
                // rows.
                commandAdapter.removeLoadingFooter();
                isLoading = false;
                List<CommandDetail> results = fetchData(response);
                commandAdapter.addAll(results);
                // For example, page 2 of 3 re-adds the footer, while page 3 of 3 sets isLastPage.
                if(currentPage!=TOTAL_PAGES) {
                    commandAdapter.addLoadingFooter();
                }else{
                    isLastPage = true;
                }
            }

            // On failure isLoading is cleared and currentPage steps back, so scrolling asks for
            // the same page again.
            @Override
            public void onFailure(Call<Command> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPage--;
                Toast.makeText(ParentDetailActivity.this,getString(R.string.ks_apk_g_1),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the login data, staff_news_id, source and source id, encoded with Fin.encodeData, to
     * the questionnaire list endpoint.
     */
    private void loadPilihan() {
        JSONObject searchData_parent = new JSONObject();
        try {
            searchData_parent.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            searchData_parent.put("email", mPreferencesHelper.getApkLoginEmail());
            searchData_parent.put("staff_news_id", mParentNews.getStaff_news_id());
            searchData_parent.put("source", mChooseData.getSource());
            searchData_parent.put("source_id", mChooseData.getSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = Fin.encodeData(searchData_parent.toString());
        AndroidNetworking.post(Fin.ENDPOINT_API + "staff_news_questioner_list ")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopProgressDialog();
                        try {
                            // A missing success key throws, which the catch below reports as
                            // KS_APK_G_2.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                JSONArray data = response.getJSONArray("data");
                                // The list is cleared before refilling, so a refresh replaces the
                                // rows instead of appending.
                                questionerData.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    questionerData.add(data.getJSONObject(i));
                                }

                            } else {
                                // On a false success flag, the server's error_code is shown
                                // through getMessage.
                                String a = response.getString("error_code");
                                showError(a);
                            }

                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                        // Runs after the success, error-code and parse-failure paths alike.
                        questionerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network errors are only printed and the dialog closed; questionerData
                        // keeps its previous rows.
                        anError.printStackTrace();
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Builds the comment request from the stored login data, staff_news_id and currentPage,
     * encoded and sent as text/plain.
     */
    private Call<Command> callCommandApi() {
        JSONObject searchData = new JSONObject();
        try {
            searchData.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            searchData.put("email", mPreferencesHelper.getApkLoginEmail());
            // Uses the id of this screen's mParentNews.
            searchData.put("staff_news_id", mParentNews.getStaff_news_id());
            // The page is read when the call is built, so callers must set currentPage first;
            // loadMoreItems increments it before the delayed loadNextPage.
            searchData.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = Fin.encodeData(searchData.toString());
        Log.d("data chat",message);
        RequestBody postData = RequestBody.create(MediaType.parse("text/plain"), message);
        return finService.getCommand(postData);
    }
    /**
     * Returns an empty list when there is no body, so callers can size-check without a null test.
     */
    private List<CommandDetail> fetchData(Response<Command> response) {
        Command command = response.body();
        if (command == null) return new ArrayList<>();
        return command.getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_parent_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, the refresh action reloads, and any other item goes to the
        // superclass.
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id != R.id.action_refresh) {
                return super.onOptionsItemSelected(item);
            }
            refreshData();
            return true;
        }
        onBackPressed();
        return true;
    }
    /**
     * Resets paging and overlays, then reloads the first comment page, marks the chat read and
     * reloads the questionnaire rows.
     */
    public void refreshData() {
        // Returns early while mParentNews is unset, as on the message path before the lookup has
        // matched.
        if (mParentNews == null) return;
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        stopProgressDialog();
        stopProgressBar();
        // The adapter's refreshEvents runs before the reload, which then replaces the rows in
        // loadFirstPage.
        commandAdapter.refreshEvents();
        loadFirstPage();
        dataManager.updateReadedChat(""+mParentNews.getStaff_news_id());
        loadPilihan();
    }

    /**
     * Any broadcast matching the filter registered in onResume triggers a full refreshData.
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
        // Registered on the application instance in onResume and unregistered in onPause, so
        // refreshes happen only while this screen is in the foreground.
        KitaSchoolApplication.getInstance().registerReceiver(mMessageReceiver, new IntentFilter("kitaschool.NOTIFICATION"));
    }

    @Override
    protected void onPause() {
        KitaSchoolApplication.getInstance().unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (inst == this) inst = null;
        super.onDestroy();
    }

    /**
     * Opens the unread screen with the same three objects the other detail screens receive.
     */
    public void clickUnread(View v) {
        Intent i = new Intent(getApplicationContext(),UnreadActivity.class);
        i.putExtra("mChooseData",mChooseData);
        i.putExtra("mParentCategory",mParentCategory);
        i.putExtra("mParentNews",mParentNews);
        startActivity(i);
    }

    /**
     * Passes a fixed data string and index 0, where a questionnaire row tap passes that row's JSON
     * and position.
     */
    public void clickQuestioner() {
        Intent i = new Intent(getApplicationContext(),QuestionerDetailActivity.class);
        i.putExtra("mChooseData",mChooseData);
        i.putExtra("mParentCategory",mParentCategory);
        i.putExtra("mParentNews",mParentNews);
        i.putExtra("data","{'apa':'aa'}");
        i.putExtra("index",0);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        showUnsupportedSnackBar();
    }
    //Slider
    private TextView currentItemName, currentItemPrice;
    private DiscreteScrollView itemPicker;
    private ImageView rateItemButton;

    private InfiniteScrollAdapter infiniteAdapter;
    /**
     * Slider items built in initialize or loadParentNews; InfoAdapter renders them through
     * infiniteAdapter.
     */
    private List<Item> datas = new ArrayList<>();

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // The infinite adapter reports wrapped positions, so they are mapped back to an index into
        // datas before use.
        int positionInDataSet = infiniteAdapter.getRealPosition(adapterPosition);
        if(datas.size()>0) {
            onItemChanged(datas.get(positionInDataSet));
        }
    }

    private void onItemChanged(Item item) {
    }

    private void changeRateButtonState(Item item) {

    }

    /**
     * Anchored to the slider view.
     */
    private void showUnsupportedSnackBar() {
        Snackbar.make(itemPicker, "Unsupported operation", Snackbar.LENGTH_SHORT).show();
    }
}

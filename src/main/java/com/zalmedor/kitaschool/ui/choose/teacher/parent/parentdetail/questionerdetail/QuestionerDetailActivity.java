/*
 * Shows one questioner post, with its title, date and text taken from the ParentNews extra, above
 * a horizontal looping picker of options and a list of responses for the selected option. At
 * startup, loadPilihan posts the login and news ids, fills jsonItems, rebuilds the picker adapter
 * and scrolls to the incoming index. Each time the picker settles on an item, onCurrentItemChanged
 * stores that item's real position in the static index field. loadFirstPage then fetches the
 * response list through FinService for that index and refills questionerList for the adapter. An
 * empty result shows the not-found layout, and a failed call shows the no-internet layout and a
 * toast.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.ParentCategory;
import com.zalmedor.kitaschool.data.model.ParentNews;
import com.zalmedor.kitaschool.data.model.Questioner;
import com.zalmedor.kitaschool.data.model.QuestionerData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DiscreteScrollViewOptions;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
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

public class QuestionerDetailActivity extends BaseActivity implements QuestionerDetailMvpView, DiscreteScrollView.OnItemChangedListener {

    @Inject
    QuestionerDetailPresenter presenter;
    /**
     * Holds the launching intent's extras, which supply mParentCategory, mParentNews, data and
     * index.
     */
    private Bundle mBundle;

    @BindView(R.id.title)
    TextView _title;
    @BindView(R.id.date)
    TextView _date;
    @BindView(R.id.content)
    TextView _content;
    @BindView(R.id.listQuestioner)
    RecyclerView listQuestioner;

    private ActionBar actionBar;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_polling_detail;

    private ParentCategory mParentCategory;
    private ParentNews mParentNews;
    private ChooseData mChooseData;
    private LinearLayoutManager layoutManager;

    private FinService finService;

    private DiscreteScrollView itemPicker;
    private InfiniteScrollAdapter infiniteAdapter;

    QuestionerAdapter questionerAdapter;

    /**
     * This list is shared by reference with QuestionerAdapter, so it must be refilled in place and
     * never reassigned.
     */
    List<QuestionerData> questionerList = new ArrayList<>();
    /**
     * This list is shared by reference with every QuestionListAdapter the picker wraps.
     */
    List<JSONObject> jsonItems = new ArrayList<>();


    public static String data;
    /**
     * index is static, so it is shared across instances and outlives this activity. It starts as
     * the extra from the intent, is overwritten on each picker change, and is sent with every
     * response request.
     */
    public static int index;
    public static int source;
    public static int sourceid;
    public static String email;
    public static int staff_news_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initialize, because initialize calls attachView on the
        // injected presenter.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_teacher_parent_questioner_detail);

        initialize();
    }

    private void initialize() {
        // Binding must happen before the header views are filled in below.
        ButterKnife.bind(this);
        Nammu.init(this);
        presenter.attachView(this);

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mChooseData = (ChooseData) getIntent().getSerializableExtra("mChooseData");
        mBundle = getIntent().getExtras();
        mParentCategory = (ParentCategory) mBundle.getSerializable("mParentCategory");
        mParentNews = (ParentNews) mBundle.getSerializable("mParentNews");
        data = mBundle.getString("data");
        index = mBundle.getInt("index");

        finService = FinService.Creator.newFinService();

        initToolbar();

        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        new DialogFactory();
        // The loading indicator shown by showProgressDialog is this cat loading view, not
        // mProgressDialog.
        mcatLoadingView = DialogFactory.createCatLoadingView(this, getString(R.string.loading));

        // The header requires a non-null mParentNews extra. The date line is built from the date
        // string and the time of the same created_at value, joined by a space.
        _title.setText(mParentNews.getTitle());
        _date.setText(Fin.toDateString(mParentNews.getCreated_at()) + " " + Fin.getTime(mParentNews.getCreated_at()));
        _content.setText(mParentNews.getTitle_optional());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);

        layoutManager = new LinearLayoutManager(this);
        listQuestioner.setLayoutManager(layoutManager);
        listQuestioner.setHasFixedSize(true);
        listQuestioner.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        questionerAdapter = new QuestionerAdapter(questionerList, this);
        listQuestioner.setAdapter(questionerAdapter);

        // A do-nothing listener is set so that the adapter's click handler always has a target to
        // call.
        questionerAdapter.setOnItemClickListener(new QuestionerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, QuestionerData obj, int pos) {

            }
        });


        itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
        itemPicker.setOrientation(Orientation.HORIZONTAL);
        itemPicker.addOnItemChangedListener(this);
        // The picker first wraps the still-empty jsonItems list. loadPilihan replaces this adapter
        // once the options arrive.
        infiniteAdapter = InfiniteScrollAdapter.wrap(new QuestionListAdapter(this, jsonItems));
        itemPicker.setAdapter(infiniteAdapter);
        itemPicker.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        itemPicker.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.8f).build());

        Tools.systemBarLolipop(this);

        // Only the options are requested here. The response list is loaded when the picker reports
        // its current item.
        loadPilihan();
    }

    /**
     * Shows both loading indicators, then replaces the response list with the body of the answer
     * for the current index.
     */
    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();

        callQuestionerApi().enqueue(new Callback<Questioner>() {
            @Override
            public void onResponse(Call<Questioner> call, Response<Questioner> response) {
                stopProgressDialog();
                stopProgressBar();

                // Clearing and then adding keeps the list instance that the adapter holds. A null
                // body yields an empty list through fetchData, which leads to showNoData.
                questionerList.clear();
                questionerList.addAll(fetchData(response));
                Log.d("count", "" + questionerList.size());
                if (questionerList.size() > 0) {
                    Log.d("count 2", questionerAdapter.getItemCount() + "");
                    hideNoData();
                } else {
                    showNoData();
                }
                questionerAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Call<Questioner> call, Throwable t) {
                t.printStackTrace();
                // Failure shows the no-internet layout and an error toast, then hides both
                // indicators.
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }

        });
    }

    /**
     * Requests the options for this post. The payload carries login id, email, news id, source and
     * source id, the same as callQuestionerApi but without index.
     */
    private void loadPilihan() {
        showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonObject.put("staff_news_id", mParentNews.getStaff_news_id());
            jsonObject.put("source", mChooseData.getSource());
            jsonObject.put("source_id", mChooseData.getSourceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is passed through Fin.encodeData and sent as a plain string body.
        String data = Fin.encodeData(jsonObject.toString());

        AndroidNetworking.post(Fin.ENDPOINT_API +"staff_news_questioner_list ")
                .addStringBody(data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopProgressDialog();

                        Log.d("Pilihan", response.toString());
                        try {
                            // If success is false, the server's error_code is shown. If a field is
                            // missing, JSONException leads to the KS_APK_G_2 message.
                            Boolean success = response.getBoolean("success");
                            if (success) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                jsonItems.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonItems.add(jsonArray.getJSONObject(i));
                                }
                            } else {
                                String error_code = response.getString("error_code");
                                showError(error_code);
                            }
                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }

                        //adapter
                        infiniteAdapter = InfiniteScrollAdapter.wrap(new QuestionListAdapter(getApplicationContext(), jsonItems));
                        // The picker adapter is rebuilt after every response, including failed
                        // ones, so the picker always shows the current contents of jsonItems.
                        itemPicker.setAdapter(infiniteAdapter);
                        // Starts on the option that was tapped, so its answers are the ones loaded.
                        itemPicker.scrollToPosition(infiniteAdapter.getClosestPosition(index));
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error only the loading view is dismissed, and the picker
                        // keeps its previous adapter.
                        anError.printStackTrace();
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Builds the response-list call from the same fields as loadPilihan plus the current static
     * index, wrapped as a text/plain body for FinService.
     */
    private Call<Questioner> callQuestionerApi() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonObject.put("staff_news_id", mParentNews.getStaff_news_id());
            jsonObject.put("source", mChooseData.getSource());
            jsonObject.put("source_id", mChooseData.getSourceId());
            jsonObject.put("index", index);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = Fin.encodeData(jsonObject.toString());

        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return finService.getQuestionerDetail(body);
    }

    /**
     * Returns the body's data list without checking the HTTP status. A null body gives an empty list.
     */
    private List<QuestionerData> fetchData(Response<Questioner> response) {
        Questioner questioner = response.body();
        if (questioner == null) {
            return new ArrayList<>();
        }
        return questioner.getData();
    }

    /**
     * The up button enabled here is handled in onOptionsItemSelected, where it acts as back.
     */
    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.detail_questioner);

    }


    @Override
    public void showProgressDialog() {
        // The cat loading view is shown as a fragment with an empty tag.
        mcatLoadingView.show(getSupportFragmentManager(), "");
    }

    @Override
    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets a network callback that arrives after the activity state
        // is saved dismiss the dialog without throwing.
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


    /**
     * Besides the toast, this also dismisses the loading view, so error paths do not need to
     * dismiss it themselves.
     */
    @Override
    public void showError(String error_code) {
        Toast.makeText(this, getMessage(error_code), Toast.LENGTH_LONG).show();

        stopProgressDialog();
    }

    @Override
    public void showSaveSuccessful(final JSONObject jsonObject) {
        stopProgressDialog();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a server or app error code to a string resource. Any unlisted code, such as "KS_SER_2",
     * falls to ks_apk_g_0.
     */
    public String getMessage(String error_code) {
        String msg;

        switch (error_code) {
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;

            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }

        return msg;
    }


    /**
     * Hides the progress bar as well, so the not-found layout is never shown under a spinner.
     */
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        lyt_not_found.setVisibility(View.GONE);
    }


    /**
     * Shows the layout and then the KS_APK_G_1 message through showError.
     */
    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }


    /**
     * adapterPosition counts positions in the looping adapter, and getRealPosition maps it back to
     * an index into jsonItems. The size check stops a lookup while the options are still empty.
     */
    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder holder, int adapterPosition) {
        int positionInDataSet = infiniteAdapter.getRealPosition(adapterPosition);
        index = positionInDataSet;
        if (jsonItems.size() > 0)
            onItemChanged(jsonItems.get(positionInDataSet));
    }

    /**
     * The selected object is not read; the reload relies on the static index set just before this
     * call.
     */
    private void onItemChanged(JSONObject obj) {
        loadFirstPage();
    }


}

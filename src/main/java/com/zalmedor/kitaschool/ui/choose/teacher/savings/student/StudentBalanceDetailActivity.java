/*
 * Shows one student's savings detail: a header with photo, name, class and current balance, and a
 * list of savings history entries fetched from the remote service. The activity reads its context
 * from intent extras: the selection data, the student row, the class ID and the academic year. It
 * combines these with login values from preferences into a JSON request, encodes it with
 * Fin.encodeData, and sends it through FinService. The response fills a
 * StudentBalanceDetailAdapter, and an empty result or a network failure shows a matching layout
 * instead. The print menu item reuses the same encoded request to open a report screen.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.HistorySaving;
import com.zalmedor.kitaschool.data.model.HistorySavingData;
import com.zalmedor.kitaschool.data.model.MutationData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentBalanceDetailActivity extends AppCompatActivity {

    private static final int PAGE_START = 1;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Paging counters used together with PAGE_START; in this code refreshData only resets them
     * before reloading.
     */
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;

    private FinService finService;

    public RecyclerView recyclerView;
    private StudentBalanceDetailAdapter mAdapter;
    private PreferencesHelper mPreferencesHelper;
    private LinearLayoutManager mLayoutManager;
    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;

    private LinearLayout lyt_not_found, lyt_no_internet;
    public static String TITLE = "";

    private TextView mSchoolInfo, mSchoolInfoOther, mName;
    private ImageView mPhoto;

    public Integer mRombelID = 0;
    public String mAcademinYearID = "0";

    private ChooseData mChooseData;
    private MutationData mMutationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_teacher_saving_student_balance_detail);

        initialize();
        initToolbar();
    }

    private void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);

        mPhoto = (ImageView) findViewById(R.id.photo);
        mName = (TextView) findViewById(R.id.name);

        mSchoolInfo = (TextView) findViewById(R.id.school_info);
        mSchoolInfoOther = (TextView) findViewById(R.id.school_info_other);

        DialogFactory mDialogFactory = new DialogFactory();
        mProgressDialog = mDialogFactory.createProgressDialog(this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        // Each extra is read once here and used unchecked later: mChooseData and mMutationData
        // feed every request, and mMutationData also fills the header.
        mChooseData = (ChooseData) getIntent().getSerializableExtra("dataChoose");
        mMutationData = (MutationData) getIntent().getSerializableExtra("data");
        mRombelID = getIntent().getIntExtra("class_id", 0);
        mAcademinYearID = getIntent().getStringExtra("academic_year_id");

        mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mAdapter = new StudentBalanceDetailAdapter(this);
        // Row clicks are accepted but do nothing on this screen.
        mAdapter.setOnItemClickListener(new StudentBalanceDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HistorySavingData obj, int pos) {
            }
        });
        recyclerView.setAdapter(mAdapter);


        finService = FinService.Creator.newFinService();

        // The request is only enqueued here, so the header below is filled before any response
        // arrives.
        loadFirstPage();

        String photo = mMutationData.getPhoto();
        String gender = mMutationData.getGender();
        // A non-empty photo name loads the remote image; otherwise gender "1" picks the male
        // drawable and any other value picks the female one. All three cases are resized to
        // 100×100 and cropped to a circle.
        if (photo != null && (!photo.isEmpty())) {
            String path = "http://school.example/assets/images/student/110/";
            Picasso.with(getBaseContext()).load(path + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(mPhoto);
        } else if (gender.equals("1")) {
            Picasso.with(getBaseContext()).load(R.drawable.student_male)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(mPhoto);
        } else {
            Picasso.with(getBaseContext()).load(R.drawable.student_female)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(mPhoto);
        }

        mName.setText(mMutationData.getStudent_name());
        mSchoolInfo.setText(mMutationData.getClass_name());
        mSchoolInfoOther.setText("Rp " + Fin.getIndonesianCurrency(mMutationData.getBalance()));

    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.detail));
    }

    private void loadFirstPage() {
        showProgressDialog();
        showProgressBar();
        callStudentBalanceApi().enqueue(new Callback<HistorySaving>() {
            @Override
            public void onResponse(Call<HistorySaving> call, Response<HistorySaving> response) {
                // A response with a body is treated as data even if the HTTP status is an error;
                // an empty list shows the not-found layout but still passes through addAll.
                if (response != null && response.body() != null) {
                    if (fetchData(response).size() == 0) {
                        showNoData();
                    }
                    stopProgressDialog();
                    stopProgressBar();
                    // fetchData is called a second time here and reads the same body as the size
                    // check above.
                    List<HistorySavingData> items = fetchData(response);
                    mAdapter.addAll(items);
                } else {
                    stopProgressDialog();
                    showNoData();
                }
            }

            @Override
            public void onFailure(Call<HistorySaving> call, Throwable t) {
                // Covers transport failures such as having no connection: shows the no-internet
                // layout and a toast for code KS_APK_G_1, and dismisses both progress indicators.
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Returns the data list from the body; callers check first that the body is not null.
     */
    private List<HistorySavingData> fetchData(Response<HistorySaving> response) {
        HistorySaving data = response.body();
        return data.getData();
    }


    /**
     * Resets paging state, hides both error layouts and empties the adapter before fetching again,
     * so old rows and stale error screens never mix with the new result.
     */
    private void refreshData() {
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = 1;
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        stopProgressDialog();
        stopProgressBar();
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    public void showProgressDialog() {
        this.mProgressDialog.show();
    }

    public void stopProgressDialog() {
        this.mProgressDialog.dismiss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    private void showNoInternet() {
        stopProgressBar();
        lyt_no_internet.setVisibility(View.VISIBLE);
        // Also dismisses the progress dialog, because showError does so.
        showError("KS_APK_G_1");
    }


    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        Log.d("Hasil", response.toString());
    }

    /**
     * Shows a toast for the code's message and dismisses the progress dialog, so it can end a
     * loading state by itself.
     */
    public void showError(String keyCode) {
        Toast.makeText(getApplicationContext(), getMessage(keyCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }


    /**
     * Maps known error codes to string resources; any other code, null excepted since switching on
     * null throws, falls back to the generic ks_apk_g_0 message.
     */
    public String getMessage(String keyCode) {
        String message;
        switch (keyCode) {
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
        }
        return message;
    }

    /**
     * Builds the request from selection, login and student identifiers. A JSONException is only
     * printed, so the request is still sent with the keys added so far.
     */
    private Call<HistorySaving> callStudentBalanceApi() {
        JSONObject data = new JSONObject();
        try {
            data.put("account_id", mChooseData.getAccountId());
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("source", mChooseData.getSource());
            data.put("source_id", mChooseData.getSourceId());
            data.put("class_id", mRombelID);
            data.put("academic_year_id", mAcademinYearID);
            data.put("student_id", mMutationData.getStudent_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String request = Fin.encodeData(data.toString());
        // The encoded payload is sent as a text/plain body, not as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), request);
        Log.d("data student detail", request);
        return finService.getBalanceStudentDetail(body);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_choose_teacher_saving_student_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
            case R.id.action_print:
                printReport();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the same payload as callStudentBalanceApi but makes no call here; the encoded string
     * goes to StudentBalanceReportActivity as the "data" extra.
     */
    private void printReport() {
        JSONObject data = new JSONObject();
        try {
            data.put("account_id", mChooseData.getAccountId());
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("source", mChooseData.getSource());
            data.put("source_id", mChooseData.getSourceId());
            data.put("class_id", mRombelID);
            data.put("academic_year_id", mAcademinYearID);
            data.put("student_id", mMutationData.getStudent_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String request = Fin.encodeData(data.toString());
        Log.d("data student report", request);
        Intent intent = new Intent(getApplicationContext(), StudentBalanceReportActivity.class);
        intent.putExtra("data", request);
        startActivity(intent);
    }
}

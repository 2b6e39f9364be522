/*
 * Shows the list of people allowed to pick up the logged-in account's children, fetched from a
 * remote service. onCreate wires the views and adapter, splits the stored login's child entries
 * into two comma-joined ID strings, then calls loadFirstPage, which sends an encoded request
 * through FinService and appends the returned pickers to the adapter. A row's detail button or the
 * add menu item opens PickerAddEditActivity for a result; a RESULT_OK return runs refreshData,
 * which clears the adapter and loads again. student_id, child_id and finService must be set before
 * callPickerApi runs, because it reads all three.
 */
package com.zalmedor.kitaschool.ui.profile.picker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.Picker;
import com.zalmedor.kitaschool.data.model.PickerData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PickerAddEditActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickerListActivity extends BaseActivity implements PickerListMvpView {

    private static final String TAG = PickerListActivity.class.getSimpleName();
    private static final String EXTRA_TRIGGER_SYNC_FLAG =
            "com.zalmedor.kitaschool.ui.profile.pickup.PickerListActivity.EXTRA_TRIGGER_SYNC_FLAG";
    /**
     * One request code serves both the add and edit launches, so onActivityResult handles both
     * with a single check.
     */
    private static final int REQUEST_TOKEN = 1;
    public static String TITLE = "";

    /**
     * Filled by activityComponent().inject in onCreate; it is null until then.
     */
    @Inject PickerListPresenter presenter;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_not_found;
    private CatLoadingView mcatLoadingView;
    private ProgressDialog mProgressDialog;
    private FinService finService;
    private PreferencesHelper mPreferencesHelper;
    private ActionBar actionBar;
    /**
     * Comma-joined ID lists built in onCreate and sent as request fields by callPickerApi.
     */
    public String student_id, child_id;
    public PickerListAdapter mAdapter;

    /**
     * Only builds the Intent; the caller must start it.
     */
    public static Intent getStartIntent(Context context, boolean triggerSyncOnCreate) {
        Intent intent = new Intent(context, PickerListActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerSyncOnCreate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before presenter.attachView below, or presenter would still be null
        // there.
        activityComponent().inject(this);
        setContentView(R.layout.activity_profile_picker_list);
        ButterKnife.bind(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        presenter.attachView(this);

        new DialogFactory();
        // The dialog is built once here and then shown and dismissed on each load rather than
        // recreated.
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        new DialogFactory();
        mcatLoadingView = DialogFactory.createCatLoadingView(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

        //set data and list adapter
        mAdapter = new PickerListAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // Child entries are sorted into two lists: those that carry a school_name key, and all
        // others.
        List<Integer> selectedStudentIdsList = new ArrayList<Integer>();
        List<Integer> selectedChildIdsList = new ArrayList<Integer>();

        try {
            // On a JSONException the catch only logs it, so each list keeps whatever IDs were
            // added before the failure, possibly none.
            JSONObject apk_login = new JSONObject(mPreferencesHelper.getApkLoginInfo());
            JSONObject data = apk_login.getJSONObject("data");
            //split school dan child
            JSONArray jArrayStudent = data.getJSONArray("child");
            Log.d("data child", jArrayStudent.toString());
            for (int i=0; i < jArrayStudent.length(); i++){

                JSONObject temp_data = jArrayStudent.getJSONObject(i);
                if (temp_data.has("school_name")) {
                    selectedStudentIdsList.add(temp_data.getInt("student_id"));
                } else {
                    selectedChildIdsList.add(temp_data.getInt("student_id"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: entries {student_id 5, school_name set} and {student_id 8} give student_id "5"
        // and child_id "8"; IDs 3 and 7 in the same list give "3,7".
        student_id = TextUtils.join(",", selectedStudentIdsList);
        child_id = TextUtils.join(",", selectedChildIdsList);

        // Created before loadFirstPage because callPickerApi needs it to build the call.
        finService = FinService.Creator.newFinService();
        loadFirstPage();
        initToolbar();
        Tools.systemBarLolipop(this);
    }

    /**
     * Shows both loading indicators, then enqueues the request so it runs asynchronously; Retrofit
     * delivers the callbacks on the main thread, which lets them touch views.
     */
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPage: ");
        showProgressDialog();
        showProgressBar();
        Call<Picker> call = callPickerApi();
        call.enqueue(new Callback<Picker>() {
            @Override
            public void onResponse(Call<Picker> call, Response<Picker> response) {
                List<PickerData> results = fetchData(response);

                // An empty result shows the not-found layout, but the code still goes on to hide
                // the indicators, append nothing and set the click listener.
                if (results.size() < 1) {
                    showNoData();
                }

                stopProgressDialog();
                stopProgressBar();
                progressBar.setVisibility(View.GONE);
                // Appends rather than replaces, so refreshData clears the adapter before loading
                // again to avoid duplicate rows.
                mAdapter.addAll(results);
                // Set again on every successful load, replacing the previous listener.
                mAdapter.setOnItemClickListener(new PickerListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, PickerData obj, int position) {
                        // Edit mode gets the tapped picker object as the "data" extra and the same
                        // request code as add.
                        Intent intent = new Intent(getApplicationContext(), PickerAddEditActivity.class);
                        intent.putExtra("data", obj);
                        intent.putExtra("state", "edit");
                        startActivityForResult(intent, REQUEST_TOKEN);
                    }
                });
            }

            @Override
            public void onFailure(Call<Picker> call, Throwable t) {
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * onResponse calls size() on this result, so a missing body gives an empty list.
     */
    private List<PickerData> fetchData(Response<Picker> response) {
        Picker picker = response.body();
        if (picker == null) {
            return new ArrayList<PickerData>();
        }
        return picker.getData();
    }

    public void showProgressDialog() {
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoData() {
        progressBar.setVisibility(View.GONE);
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    private void showNoInternet() {
        progressBar.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved.
    }

    /**
     * The show methods only ever make the empty-state layouts visible, so they are hidden here
     * before the adapter is cleared and the list reloads.
     */
    private void refreshData() {
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mAdapter.refreshEvents();
        loadFirstPage();
    }

    /**
     * Builds a JSON object with the stored email and login ID plus the two ID strings, passes its
     * text through Fin.encodeData and sends the result as a text/plain body. If a put throws, the
     * catch logs it and the request goes out with only the fields added before that point.
     */
    private Call<Picker> callPickerApi() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonRequest.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonRequest.put("student_id", student_id);
            jsonRequest.put("child_id", child_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = Fin.encodeData(jsonRequest.toString());
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), result);
        Log.d("get_list_picker", result);
        return finService.getPickerList(body);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check for the results
        if (requestCode == REQUEST_TOKEN && resultCode == RESULT_OK) {
            refreshData();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_profile_picker_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back, add opens the editor in "add" mode, and refresh clears and
        // reloads the list.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_add:
                Intent intent  = new Intent(this, PickerAddEditActivity.class);
                intent.putExtra("state", "add");
                startActivityForResult(intent, REQUEST_TOKEN);
                return true;
            case R.id.action_refresh:
                refreshData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.picker_list));
    }
}

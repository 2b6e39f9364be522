/*
 * Shows a searchable list of students and lets the user pick several of them to hand back to the
 * calling screen. On creation it reads the choose data and class id from the intent, then loads
 * students through FinService with an encoded request. When the list arrives it preselects the
 * students passed in "data_student". Tapping an item opens an action mode that counts selections,
 * and its send action returns the selection in "data" with result code 100. Action mode state, the
 * adapter's selection and the app bar's visibility are kept in step by modeCallBack and
 * myToggleSelection.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.liststudent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Student;
import com.zalmedor.kitaschool.data.model.StudentData;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentAddListStudentActivity extends BaseActivity {
    private static final String TAG = ParentAddListStudentActivity.class.getSimpleName();
    public static String TITLE = "";
    /**
     * The adapter is built over this same list, so loads clear and refill it in place rather than
     * replacing the reference.
     */
    private List<StudentData> items = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private PreferencesHelper mPreferencesHelper;
    private ProgressBar progressBar;
    private LinearLayout lyt_no_internet, lyt_not_found;
    private SearchView search;
    private ProgressDialog mProgressDialog;
    private FinService finService;
    public RecyclerView recyclerView;
    public StudentListAdapter mAdapter;
    private ActionMode actionMode;
    private ActionBar actionBar;

    /**
     * Taken from the "class_id" extra, falling back to 0, and sent unchanged as "class_id" in the
     * student request.
     */
    public Integer mRombelID = 0;
    private ChooseData mChooseData;
    Toolbar toolbar;
    AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_teacher_parent_add_list_student);
        initialize();
        initToolbar();
    }

    private void initialize() {
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_student);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mChooseData = (ChooseData) getIntent().getSerializableExtra("data_choose");
        mRombelID = getIntent().getIntExtra("class_id", 0);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        finService = FinService.Creator.newFinService();
        mAdapter = new StudentListAdapter(this, items);
        recyclerView.setAdapter(mAdapter);
        // Must come after mPreferencesHelper, mChooseData, mRombelID, finService and mAdapter are
        // set, because callStudentApi reads the first four and the callback fills mAdapter.
        loadStudents();
        mAdapter.setOnItemClickListener(new StudentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, StudentData obj, int position) {
                // The first tap opens action mode and the same tap is counted as a selection;
                // later taps only toggle, until the mode is destroyed and actionMode is reset to
                // null.
                if (actionMode != null) {
                    myToggleSelection(position);
                } else {
                    actionMode = startActionMode(modeCallBack);
                    myToggleSelection(position);
                }
            }
        });
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.student));
    }

    void loadStudents() {
        // Both the modal dialog and the inline bar are shown, and both callbacks hide both, so
        // neither is left visible after a load.
        showProgressDialog();
        showProgressBar();

        Call<Student> callStudent = callStudentApi();
        callStudent.enqueue(new Callback<Student>() {
            @Override
            public void onResponse(Call<Student> call, Response<Student> response) {
                stopProgressDialog();
                stopProgressBar();
                hideNoInternet();
                // A null body, for example on a non-success HTTP status, calls showError(""),
                // which getMessage maps to its default ks_apk_g_0 text.
                if (response.body() == null) {
                    showError("");
                    return;
                }
                // Both branches clear and refill the list from the same body; the only difference
                // is that an empty result also shows the not-found layout.
                if (fetchDataParent(response).size() > 0) {
                    items.clear();
                    items.addAll(fetchDataParent(response));
                } else {
                    items.clear();
                    items.addAll(fetchDataParent(response));
                    showNoData();
                }
                // Runs the adapter's filter with an empty query so its filtered view is rebuilt
                // over the refreshed items before the change notification.
                mAdapter.getFilter().filter("");
                mAdapter.notifyDataSetChanged();

                // Re-select the students that were already chosen by the caller
                ArrayList<StudentData> dataArr = (ArrayList<StudentData>) getIntent().getSerializableExtra("data_student");
                // Each preselected student is looked up by position in the adapter and toggled.
                // The first one opens action mode, so the screen starts in selection mode whenever
                // the extra holds items.
                for (int i = 0; i < dataArr.size(); i++) {
                    if (actionMode != null) {
                        myToggleSelection(mAdapter.getItemPosition(dataArr.get(i)));
                    } else {
                        actionMode = startActionMode(modeCallBack);
                        myToggleSelection(mAdapter.getItemPosition(dataArr.get(i)));
                    }
                }
            }

            @Override
            public void onFailure(Call<Student> call, Throwable t) {
                t.printStackTrace();
                showNoInternet();
                hideNoData();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * The payload holds the login email and id, the choose source and source id, and the class id.
     * A JSONException is only printed, so the request is still sent with whatever fields were
     * added before it.
     */
    private Call<Student> callStudentApi() {
        String dataJSON = null;
        JSONObject data = new JSONObject();
        try {
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("source", mChooseData.getSource());
            data.put("source_id", mChooseData.getSourceId());
            data.put("class_id", mRombelID);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        dataJSON = Fin.encodeData(data.toString());
        Log.d("Send Data Student", dataJSON);
        // The encoded string is sent as a plain-text body, not as JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), dataJSON);
        return finService.getStudentList(requestBody);
    }

    /**
     * Assumes a non-null body; loadStudents checks this before calling.
     */
    private List<StudentData> fetchDataParent(Response<Student> response) {
        Student student = response.body();
        return student.getData();
    }

    /**
     * Also hides the progress bar, so showing the empty state always ends loading on screen.
     */
    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    private void hideNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.GONE);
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

    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    private void hideNoInternet() {
        lyt_no_internet.setVisibility(View.GONE);
    }

    /**
     * Every error toast also dismisses the progress dialog, so error paths need not close it
     * themselves.
     */
    public void showError(String errorCode) {
        String message = getMessage(errorCode);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps known error codes to string resources; anything else, including the empty string from a
     * null body, falls to ks_apk_g_0. For example, "KS_SER_4" gives ks_ser_4, while "" gives
     * ks_apk_g_0.
     */
    public String getMessage(String errorCode) {
        String message = "";
        switch (errorCode) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_choose_teacher_parent_add_student, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        search = (SearchView) searchItem.getActionView();
        // The view is expanded here so the hint and listener can be set, then collapsed at the end
        // of this method, so the menu first shows only the search icon.
        search.setIconified(false);
        search.setQueryHint(getString(R.string.search) + "...");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Filters on each keystroke; any exception from the adapter is printed and
                    // swallowed, and the change is still reported as handled.
                    mAdapter.getFilter().filter(newText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        search.onActionViewCollapsed();
        return true;
    }

    /**
     * Shared by item taps and preselection: creating the mode hides the app bar, and destroying it
     * clears all selections and shows the app bar again.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_activity_choose_teacher_parent_add_student_multiple, menu);
            appBar.setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the action menu never changes after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_send:
                    // With nothing selected the tap does nothing and the mode stays open.
                    // Otherwise the selected students go back under "data" with result code 100
                    // and the screen closes.
                    if (mAdapter.getSelectedItemCount() > 0) {
                        Intent intent = new Intent(getApplicationContext(), ParentAddListStudentActivity.class);
                        // The cast requires getSelectedItems to return an ArrayList, which is
                        // Serializable and can be put in the intent; any other list type would
                        // throw ClassCastException here.
                        intent.putExtra("data", (ArrayList<StudentData>) mAdapter.getSelectedItems());
                        ParentAddListStudentActivity.this.setResult(100, intent);
                        ParentAddListStudentActivity.this.finish();
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // actionMode is nulled so the next item tap opens a new mode instead of toggling into
            // a finished one.
            actionMode.finish();
            actionMode = null;
            mAdapter.clearSelections();
            appBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Requires actionMode to be non-null; the title shows the running count, for example "3
     * selected" after three toggles on.
     */
    private void myToggleSelection(int idx) {
        mAdapter.toggleSelection(idx);
        String title = mAdapter.getSelectedItemCount() + " selected";
        actionMode.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home goes back without calling setResult, so the caller gets no "data" extra. That
            // case then also falls through to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_refresh:
                // Refresh reloads from the server; the reload's callback reapplies the
                // "data_student" preselection.
                loadStudents();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

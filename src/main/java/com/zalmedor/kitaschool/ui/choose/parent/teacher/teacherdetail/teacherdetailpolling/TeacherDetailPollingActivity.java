/*
 * Shows one polling news item from a teacher and lets a parent pick options and submit them.
 * onCreate reads the teacher, the news item and a JSON array of option texts from the intent
 * extras, fills the header views, and loads the options into pollingList for the list adapter.
 * Chosen option indices live in the static selectedPollings, and the static on_reason_text shows
 * or hides the static note field _reason when the option named by the news item's reason
 * requirement is toggled. The add menu item sends the joined choices and note through the
 * presenter; on success, showSaveSuccessful records the vote in global preferences, refreshes the
 * teacher detail list and finishes.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.local.PreferencesHelperGlobal;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.TeacherCategory;
import com.zalmedor.kitaschool.data.model.TeacherNews;
import com.zalmedor.kitaschool.data.model.TeacherNewsPolling;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.InfoAdapterTeacherDetail;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;
import com.roger.catloadinglibrary.CatLoadingView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.tajchert.nammu.Nammu;

public class TeacherDetailPollingActivity extends BaseActivity implements TeacherDetailPollingMvpView {

    private static final String TAG = TeacherDetailPollingActivity.class.getSimpleName();

    private static final String EXTRA_TRIGGER_SYNC_FLAG = "";
    private static final int PAGE_START = 1;
    LinearLayoutManager layoutManager;

    @Inject
    TeacherDetailPollingPresenter presenter;

    @BindView(R.id.photo)
    ImageView _photo;
    @BindView(R.id.teachername)
    TextView _teachername;
    @BindView(R.id.school)
    TextView _school;
    @BindView(R.id.title)
    TextView _title;
    @BindView(R.id.date)
    TextView _date;
    @BindView(R.id.content)
    TextView _content;

    @BindView(R.id.listPolling)
    RecyclerView _listPolling;
    /**
     * Static so that the static on_reason_text can reach it; it is looked up by id in onCreate
     * rather than bound, and released in onDestroy.
     */
    public static EditText _reason;
    List<TeacherNewsPolling> pollingList = new ArrayList<>();
    TeacherDetailPollingListAdapter pollingAdapter;

    /**
     * Selected option indices as decimal strings, such as "0" and "2". Because the list is static,
     * onCreate clears it to drop choices left over from an earlier screen.
     */
    static List<String> selectedPollings = new ArrayList<>();
    public static List<String> pollingSuccess = new ArrayList<>();
    /**
     * Index, as a string, of the option that needs a note; set by listpolling and compared against
     * selectedPollings in validateSave.
     */
    static String requirementValue;
    /**
     * Copied from the news item in onCreate so the static on_reason_text can read them:
     * optionalReasonRequirement is an option index, and an optionalReason of 1 makes the note
     * shown and required.
     */
    static int optionalReasonRequirement, optionalReason;

    private ActionBar actionBar;
    private ChooseData mChooseData;
    private TeacherCategory mTeacherCategory;
    private TeacherNews mTeacherNews;

    private FinService finService;
    private PreferencesHelper mPreferencesHelper;
    private PreferencesHelperGlobal mPreferencesHelperGlobal;

    // Data
    private Bundle mBundle;
    ProgressDialog progressDialog;
    private CatLoadingView mcatLoadingView;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 0;
    private int currentPage = PAGE_START;
    String pollingData;

    /**
     * The caller must also add the dataTeacherCategory, dataTeacherNews and dataTeacherPolling
     * extras, because onCreate reads them without null checks.
     */
    public static Intent getStartIntent(Context context, boolean triggerDataSyncOnCreate) {
        Intent intent = new Intent(context, TeacherDetailPollingActivity.class);
        intent.putExtra(EXTRA_TRIGGER_SYNC_FLAG, triggerDataSyncOnCreate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before presenter.attachView below, and ButterKnife.bind must follow
        // setContentView so that the bound views exist.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_parent_teacher_polling);
        ButterKnife.bind(this);
        Nammu.init(this);
        initToolbar();
        presenter.attachView(this);
        progressDialog = new DialogFactory().createProgressDialog(this, getString(R.string.loading));
        mcatLoadingView = new DialogFactory().createCatLoadingView(this, getString(R.string.loading));

        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        mPreferencesHelperGlobal = new PreferencesHelperGlobal(this);


        mChooseData = (ChooseData) getIntent().getSerializableExtra("com.zalmedor.kitaschool.ui.choose.parent.ParentActivity");
        // getExtras returns null when no extras were put, and the category and news objects read
        // from it are dereferenced further down without checks.
        mBundle = getIntent().getExtras();
        mTeacherCategory = (TeacherCategory) mBundle.getSerializable("dataTeacherCategory");
        mTeacherNews = (TeacherNews) mBundle.getSerializable("dataTeacherNews");
        pollingData = mBundle.getString("dataTeacherPolling");
        layoutManager = new LinearLayoutManager(this);
        _listPolling.setLayoutManager(layoutManager);
        _listPolling.setHasFixedSize(true);
        _listPolling.addItemDecoration(new DividerItemDecoration(this, 1));

        // Starts hidden; only on_reason_text shows it, and only for the required option.
        _reason = (EditText) findViewById(R.id.input_notes);
        _reason.setVisibility(View.GONE);

        // The adapter is given pollingList while it is still empty; notifyDataSetChanged after
        // listpolling tells it the data has changed.
        pollingAdapter = new TeacherDetailPollingListAdapter(pollingList, mTeacherNews.getOptional_type(), this);
        _listPolling.setAdapter(pollingAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        _listPolling.setLayoutManager(manager);
        selectedPollings.clear();
        listpolling(pollingData);
        pollingAdapter.notifyDataSetChanged();


        _teachername.setText(mTeacherCategory.getTeacher_name());
        _school.setText(mTeacherCategory.getAddress());
        _title.setText(mTeacherNews.getTitle());

        _date.setText(Fin.toDateString(mTeacherNews.getCreated_at()));
        _content.setText(mTeacherNews.getTitle_optional());
        String hasilStudentPhoto = mTeacherCategory.getPhoto();
        String hasilStudentGander = mTeacherCategory.getGender();

        // These must be set before any option is toggled, since on_reason_text compares against
        // them.
        optionalReason = mTeacherNews.getOptional_reason();
        optionalReasonRequirement = mTeacherNews.getOptional_reason_requirement();

        // With no photo name, a built-in drawable is chosen by gender: "1" picks the male image
        // and any other value the female one. Otherwise the photo name is appended to a fixed
        // asset path. All three cases are resized to 100x100 and cropped to a circle.
        if (hasilStudentPhoto == null || hasilStudentPhoto.isEmpty()) {
            if (hasilStudentGander.equals("1"))
                Picasso.with(this).load(R.drawable.teacher_staff_male).resize(100, 100).transform(new CircleTransform()).into(_photo);
            else {
                Picasso.with(this).load(R.drawable.teacher_staff_female).resize(100, 100).transform(new CircleTransform()).into(_photo);
            }
        } else {
            String urlTeacherStaff = "http://assets.example/assets/images/" + "teacher/110/";
            Picasso.with(this).load(urlTeacherStaff + hasilStudentPhoto).resize(100, 100).transform(new CircleTransform()).into(_photo);
        }
        Tools.systemBarLolipop(this);
    }

    /**
     * Called with an option index and its new checked state. For the required index, checking
     * shows an emptied note when optionalReason is 1 and hides it otherwise, and unchecking hides
     * it. Any other index only turns a non-visible note to GONE. Example with requirement 2 and
     * optionalReason 1: checking option 2 shows a blank note, checking option 0 leaves it shown,
     * and unchecking option 2 hides it.
     */
    public static void on_reason_text(int requirement, Boolean value) {
        if (requirement == optionalReasonRequirement) {
            if (value.equals(true)) {
                if (optionalReason == 1) {
                    _reason.setVisibility(View.VISIBLE);
                    _reason.setText("");
                } else {
                    _reason.setVisibility(View.GONE);
                }

            } else {
                _reason.setVisibility(View.GONE);
            }
        } else {
            if (_reason.getVisibility() != View.VISIBLE) {
                _reason.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the selected indices with commas in selection order, then drops the trailing comma:
     * ["0","2"] becomes "0,2", and an empty list gives "".
     */
    public String getPolling() {
        String result = "";
        if (selectedPollings.size() > 0) {
            String hasil = "";
            for (int a = 0; a <= selectedPollings.size() - 1; a++) {
                hasil = hasil + selectedPollings.get(a) + ",";
            }
            result = hasil.substring(0, hasil.length() - 1);
        }
        return result;
    }

    /**
     * Removes every backslash from the text (the regex "\\\\" matches a single one) before parsing
     * it as a JSON array. Each element becomes an option, with its position as its index. For
     * ["Yes","No"] with a requirement of 1, this adds two options and sets requirementValue to
     * "1". A parse error is only printed, leaving the options added so far.
     */
    public void listpolling(String pollingData) {
        try {
            String cleanedJsonObj = pollingData.replaceAll("\\\\", "");
            JSONArray jrr = new JSONArray(cleanedJsonObj);
            for (int i = 0; i <= jrr.length() - 1; i++) {
                Log.i("", jrr.getString(i));
                if (i == mTeacherNews.getOptional_reason_requirement()) {
                    requirementValue = "" + i;
                }

                pollingList.add(new TeacherNewsPolling(jrr.getString(i), i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an {id, classId, acountId, sourceId} record to the JSON array kept under the polling
     * key of the global preferences. A stored value of "DEFAULT" is treated as no array yet, so a
     * new one-item array is written; otherwise the stored array is parsed and extended, so two
     * calls leave two records. If the stored text cannot be parsed, the exception is printed and
     * nothing is written.
     */
    public void add_polling(String staffnews, String classid, String acountid, String sourceid) {
        String listPollingLocal = mPreferencesHelperGlobal.getKeyPolling();
        if (listPollingLocal.equals("DEFAULT")) {
            JSONArray jArray = new JSONArray();
            JSONObject jGroup = new JSONObject();
            try {
                jGroup.put("id", staffnews);
                jGroup.put("classId", classid);
                jGroup.put("acountId", acountid);
                jGroup.put("sourceId", sourceid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jArray.put(jGroup);
            mPreferencesHelperGlobal.setKeyPolling(jArray.toString());
            Log.i("data ", jArray.toString());
        } else {

            try {
                JSONObject jGroup = new JSONObject();
                JSONArray jArray = new JSONArray(listPollingLocal);
                jGroup.put("id", staffnews);
                jGroup.put("classId", classid);
                jGroup.put("acountId", acountid);
                jGroup.put("sourceId", sourceid);
                jArray.put(jGroup);
                mPreferencesHelperGlobal.setKeyPolling(jArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.detail_teacher_polling);
    }

    @Override
    public void showProgressDialog() {
        // Shows the cat loading view, not progressDialog, through the support fragment manager.
        mcatLoadingView.show(getSupportFragmentManager(), "");
    }

    @Override
    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets this run from a network callback even after the activity
        // has saved its state.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    @Override
    public void showError(String errorCode) {
        String errorMessage = getMessage(errorCode);
        Toast.makeText(TeacherDetailPollingActivity.this, errorMessage, Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public void showSaveSuccessful(Boolean status) {
        Toast.makeText(TeacherDetailPollingActivity.this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        setResult(Activity.RESULT_OK, null);
        add_polling(mTeacherNews.getStaff_news_id() + "", mTeacherNews.getClass_id() + "", TeacherDetailActivity.acountid + "", TeacherDetailActivity.sourceid + "");
        InfoAdapterTeacherDetail.pollingStatus = false;
        TeacherDetailActivity.infiniteAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public String getMessage(String errorCode) {
        String message = "";
        // Known app and server codes map to their own strings; any other code falls back to
        // ks_apk_g_0.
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
                break;
        }
        return message;
    }

    @Override
    public boolean validateSave() {
        boolean valid = true;
        String valPolling = getPolling();

        if (valPolling.trim().equals("")) {
            valid = false;
            Toast.makeText(TeacherDetailPollingActivity.this, R.string.validation_8, Toast.LENGTH_SHORT).show();
        } else {
            boolean requirement = false;
            for (int i = 0; i <= selectedPollings.size() - 1; i++) {
                if (selectedPollings.get(i).equals(requirementValue)) {
                    requirement = true;
                    break;
                }
            }

            if (requirement != false) {
                if (optionalReason == 1 && _reason.getText().toString().trim().equals("")) {
                    Toast.makeText(TeacherDetailPollingActivity.this, getString(R.string.validation_7), Toast.LENGTH_SHORT).show();
                    valid = false;
                }
            }
        }
        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fragment_choose_parent_teacher_detail_polling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_add_polling) {
            // Sends the joined selection. The note text is sent only while the note is visible;
            // otherwise an empty string is sent. This branch then falls through to the superclass
            // call.
            presenter.add_command(mPreferencesHelper.getApkLoginId(), mPreferencesHelper.getApkLoginEmail(), mTeacherNews.getStaff_news_id(), TeacherDetailActivity.source, TeacherDetailActivity.sourceid, getPolling(), _reason.getVisibility() == View.VISIBLE ? _reason.getText().toString() : "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Because _reason is static, it is cleared only when it belongs to this instance, so a
        // newer instance that has already set its own field keeps it.
        if (_reason != null && _reason.getContext() == this) {
            _reason = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

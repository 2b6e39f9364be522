/*
 * Builds and submits a teacher's announcement form. onCreate wires the widgets and listeners, then
 * loadClasses fetches the teacher's classes from combo_class into two parallel structures:
 * mClassIds holds the ids and the class spinner holds the names, both in the same order. The date,
 * time and response-deadline pickers write into mPublish and mExpired, and showDates re-renders
 * them. The student button opens ParentAddListStudentActivity, and onActivityResult stores the
 * students it returns. Save passes buildRequest's JSON to the presenter, which reports back
 * through validateSave, showSaveSuccessful, showSaveFailed and showError.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.StudentData;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.liststudent.ParentAddListStudentActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.zalmedor.kitaschool.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A teacher's new announcement (staff_news_add) for one of the teacher's classes: type, title,
 * text, publish date and time, the date until which parents may respond, whether and how often
 * they may reply, and the target students (all of the class while none are picked). Type 4
 * ("ask for parent reason") also carries a question with its options. A successful save closes
 * the screen with RESULT_OK; the announcement list reloads.
 */
public class ParentAddActivity extends BaseActivity implements ParentAddMvpView {
    /**
     * Request code for the student picker; onActivityResult accepts a result only when it carries
     * this code.
     */
    private static final int REQUEST_STUDENT = 1;
    // ParentAddListStudentActivity returns the picked students with this result code.
    private static final int RESULT_STUDENT = 100;
    /**
     * Announcement type number of the question form; a type is its spinner position plus one, so
     * it matches position 3.
     */
    private static final int TYPE_QUESTIONER = 4;

    @Inject
    ParentAddPresenter presenter;

    /**
     * Account context from the "data_choose" extra; it supplies source, source_id and account_id
     * to both requests and is forwarded to the student picker.
     */
    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private ProgressDialog mProgressDialog;

    private Spinner mClass;
    private Spinner mType;
    private EditText mTitle;
    private EditText mDesc;
    private TextView mDate;
    private TextView mTime;
    private TextView mResponExpired;
    private CheckBox mAllowChat;
    private EditText mLimitChat;
    private LinearLayout mLytQuestioner;
    private EditText mTitleOptional;
    private EditText mOptional;
    private EditText mOptionalType;
    private CheckBox mOptionalReason;
    private EditText mOptionalReasonRequirement;
    private Button mStudents;

    /**
     * Class ids, index for index with the class spinner's names; an empty list means no classes
     * were loaded, and the student button, class_id and validation all check for that.
     */
    private final List<Integer> mClassIds = new ArrayList<>();
    /**
     * Students picked for the selected class; empty means the announcement targets the whole
     * class, so target_news is sent empty.
     */
    private ArrayList<StudentData> mStudentData = new ArrayList<>();
    /**
     * Holds both the publish date and the publish time; the date and time pickers each set only
     * their own fields.
     */
    private final Calendar mPublish = Calendar.getInstance();
    /**
     * Response deadline; only its date part is formatted and sent. Like mPublish, it starts at the
     * moment the screen opens.
     */
    private final Calendar mExpired = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before attachView, because the presenter field is null until it is
        // injected.
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_teacher_parent_add);
        presenter.attachView(this);

        mChooseData = (ChooseData) getIntent().getSerializableExtra("data_choose");
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        // The same dialog serves the class load and the save; showProgressDialog and
        // stopProgressDialog only show and dismiss it.
        mProgressDialog = DialogFactory.createProgressDialog(this, getString(R.string.loading));

        mClass = (Spinner) findViewById(R.id.spinner_class);
        mType = (Spinner) findViewById(R.id.spinner_type);
        mTitle = (EditText) findViewById(R.id.title);
        mDesc = (EditText) findViewById(R.id.desc);
        mDate = (TextView) findViewById(R.id.date);
        mTime = (TextView) findViewById(R.id.time);
        mResponExpired = (TextView) findViewById(R.id.respon_expired);
        mAllowChat = (CheckBox) findViewById(R.id.allow_chat);
        mLimitChat = (EditText) findViewById(R.id.limit_chat);
        mLytQuestioner = (LinearLayout) findViewById(R.id.lyt_questioner);
        mTitleOptional = (EditText) findViewById(R.id.title_optional);
        mOptional = (EditText) findViewById(R.id.optional);
        mOptionalType = (EditText) findViewById(R.id.optional_type);
        mOptionalReason = (CheckBox) findViewById(R.id.optional_reason);
        mOptionalReasonRequirement = (EditText) findViewById(R.id.optional_reason_requirement);
        mStudents = (Button) findViewById(R.id.btn_student);

        // Types 1 to 5, labelled as the announcement screens label them.
        List<String> types = new ArrayList<>();
        // Labels come from Fin.getTipeAnnouncement for types 1 to 5, so spinner position p stands
        // for news_type p + 1.
        for (int type = 1; type <= 5; type++) types.add(getString(Fin.getTipeAnnouncement(type)));
        mType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, types));
        mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 gives 3 + 1 == 4, so only the question type shows the question
                // fields; any other type hides them with GONE.
                mLytQuestioner.setVisibility(position + 1 == TYPE_QUESTIONER ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs whenever a class becomes selected, so picks made for one class are cleared when the
        // teacher switches to another.
        mClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picked students belong to the class they were picked from.
                mStudentData = new ArrayList<>();
                showStudents();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(mPublish);
            }
        });
        mResponExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(mExpired);
            }
        });
        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument selects the 24-hour clock, matching the "HH:mm" format in
                // which the time is shown and sent.
                new TimePickerDialog(ParentAddActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Changing only hour and minute keeps the date already picked for
                        // mPublish.
                        mPublish.set(Calendar.HOUR_OF_DAY, hour);
                        mPublish.set(Calendar.MINUTE, minute);
                        showDates();
                    }
                }, mPublish.get(Calendar.HOUR_OF_DAY), mPublish.get(Calendar.MINUTE), true).show();
            }
        });
        mStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns without opening the picker until classes have loaded, since an empty
                // mClassIds has no entry for the selected position.
                if (mClassIds.isEmpty()) return;
                Intent intent = new Intent(getApplicationContext(), ParentAddListStudentActivity.class);
                intent.putExtra("data_choose", mChooseData);
                // The cast unboxes the Integer, so the class id is put as an int extra. The
                // current picks also go along so the picker can start from them.
                intent.putExtra("class_id", (int) mClassIds.get(mClass.getSelectedItemPosition()));
                intent.putExtra("data_student", mStudentData);
                startActivityForResult(intent, REQUEST_STUDENT);
            }
        });
        ((Button) findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // buildRequest runs on every tap, so it reads the form's state at that moment.
                presenter.doSave(buildRequest());
            }
        });

        // Labels are filled with the initial calendar values before the teacher picks anything.
        // loadClasses comes last, after the toolbar and views it relies on exist.
        showDates();
        showStudents();
        initToolbar();
        Tools.systemBarLolipop(this);
        loadClasses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * One dialog serves both calendars; the listener writes to whichever Calendar was passed in,
     * then refreshes every label.
     */
    private void pickDate(final Calendar calendar) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based, as Calendar's are, so picking 5 March passes
                // month 2 straight through. Hour and minute stay as they were.
                calendar.set(year, month, day);
                showDates();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Locale.US keeps ASCII digits in the output whatever the device locale. For example, 7 March
     * at 09:05 gives "2024-03-07" and "09:05" from the two patterns.
     */
    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    private void showDates() {
        mDate.setText(getString(R.string.parent_add_date) + ": " + format(mPublish, "yyyy-MM-dd"));
        mTime.setText(getString(R.string.parent_add_time) + ": " + format(mPublish, "HH:mm"));
        mResponExpired.setText(getString(R.string.until) + ": " + format(mExpired, "yyyy-MM-dd"));
    }

    private void showStudents() {
        // An empty list shows the all-students label; three picked students show "<student label>:
        // 3".
        mStudents.setText(getString(R.string.student) + ": "
                + (mStudentData.isEmpty() ? getString(R.string.parent_add_all_students) : "" + mStudentData.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the picker, leaves the earlier picks unchanged.
        if (requestCode == REQUEST_STUDENT && resultCode == RESULT_STUDENT) {
            // Replaces the earlier picks with the list the picker returned under "data".
            mStudentData = (ArrayList<StudentData>) data.getSerializableExtra("data");
            showStudents();
        }
    }

    /**
     * The teacher's classes (combo_class) fill the class spinner.
     */
    private void loadClasses() {
        // The dialog is closed on every reply path: directly on success, through showSaveFailed on
        // a server failure, and through showError on a parse or network error.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            params.put("email", mPreferencesHelper.getApkLoginEmail());
            params.put("source", mChooseData.getSource());
            params.put("source_id", mChooseData.getSourceId());
            params.put("account_id", mChooseData.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is passed through Fin.encodeData and sent as a plain string body, not as
        // JSON.
        AndroidNetworking.post(Fin.ENDPOINT_API + "combo_class")
                .addStringBody(Fin.encodeData(params.toString()))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopProgressDialog();
                        try {
                            // On success, "data" is an array of objects with class_id and
                            // class_name.
                            if (response.getBoolean("success")) {
                                JSONArray classes = response.getJSONArray("data");
                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < classes.length(); i++) {
                                    // Ids and names are appended in the same order, so spinner
                                    // position i selects mClassIds.get(i).
                                    mClassIds.add(classes.getJSONObject(i).getInt("class_id"));
                                    names.add(classes.getJSONObject(i).getString("class_name"));
                                }
                                // With no classes, the toast explains why, and the spinner still
                                // receives an empty adapter.
                                if (names.isEmpty()) {
                                    Toast.makeText(ParentAddActivity.this, getString(R.string.dont_have_access_rombel), Toast.LENGTH_LONG).show();
                                }
                                mClass.setAdapter(new ArrayAdapter<>(ParentAddActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                            } else {
                                // A reply without success reports its error_code through the same
                                // path as a failed save.
                                showSaveFailed(response.getString("error_code"));
                            }
                        } catch (JSONException e) {
                            // A reply missing the expected keys is shown as KS_APK_G_2, and a
                            // network failure as KS_APK_G_1.
                            showError("KS_APK_G_2", false);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        showError("KS_APK_G_1", false);
                    }
                });
    }

    /**
     * Blank text counts as 0; surrounding spaces are trimmed, so " 12 " gives 12.
     */
    private int number(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /**
     * The options, one a line, without blank lines.
     */
    private JSONArray options() {
        JSONArray options = new JSONArray();
        // Each line is trimmed; for example, "Yes\n\n No \n" yields ["Yes","No"].
        for (String line : mOptional.getText().toString().split("\n")) {
            if (!line.trim().isEmpty()) options.put(line.trim());
        }
        return options;
    }

    private JSONObject buildRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            json.put("email", mPreferencesHelper.getApkLoginEmail());
            json.put("source", mChooseData.getSource());
            json.put("source_id", mChooseData.getSourceId());
            // Sends 0 when no classes are loaded; validateSave rejects that case.
            json.put("class_id", mClassIds.isEmpty() ? 0 : mClassIds.get(mClass.getSelectedItemPosition()));
            int newsType = mType.getSelectedItemPosition() + 1;
            json.put("news_type", newsType);
            json.put("title", mTitle.getText().toString().trim());
            json.put("desc", mDesc.getText().toString().trim());
            json.put("date", format(mPublish, "yyyy-MM-dd"));
            json.put("time", format(mPublish, "HH:mm"));
            json.put("respon_expired", format(mExpired, "yyyy-MM-dd"));
            json.put("allow_chat", mAllowChat.isChecked() ? 1 : 0);
            json.put("limit_chat", number(mLimitChat));
            boolean questioner = newsType == TYPE_QUESTIONER;
            json.put("title_optional", questioner ? mTitleOptional.getText().toString().trim() : "");
            // The options go as the string form of a JSON array, for example "[\"Yes\",\"No\"]",
            // not as a nested array.
            json.put("optional", questioner ? options().toString() : "");
            // A blank or 0 count becomes 1, and 3 stays 3. Other types send 0.
            json.put("optional_type", questioner ? Math.max(number(mOptionalType), 1) : 0);
            json.put("optional_reason", questioner && mOptionalReason.isChecked() ? 1 : 0);
            // Asked as an option number from 1; the polling screen compares a 0-based index.
            json.put("optional_reason_requirement", questioner ? Math.max(number(mOptionalReasonRequirement) - 1, 0) : 0);
            // Student ids are joined with commas, for example "12,15"; with no picks the string
            // stays empty, meaning all students.
            StringBuilder target = new StringBuilder();
            for (StudentData student : mStudentData) {
                if (target.length() > 0) target.append(",");
                target.append(student.getStudent_id());
            }
            json.put("target_news", target.toString());
        } catch (JSONException e) {
            // After a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button set up in initToolbar acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.parent_add_title);
    }

    /**
     * The presenter passes a fixed text; the form's own fields are checked: a class, a title and a
     * text, and for a question its text and at least one option.
     */
    @Override
    public boolean validateSave(String unused) {
        // All three checks are on trimmed text, so whitespace-only input counts as empty.
        boolean valid = !mClassIds.isEmpty()
                && !mTitle.getText().toString().trim().isEmpty()
                && !mDesc.getText().toString().trim().isEmpty();
        if (valid && mType.getSelectedItemPosition() + 1 == TYPE_QUESTIONER) {
            // options() drops blank lines, so an options field holding only spaces or newlines
            // fails here.
            valid = !mTitleOptional.getText().toString().trim().isEmpty() && options().length() > 0;
        }
        if (!valid) Toast.makeText(this, getString(R.string.please_fill_all_field), Toast.LENGTH_LONG).show();
        return valid;
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void stopProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showSaveSuccessful(JSONObject res) {
        Toast.makeText(this, getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
        // RESULT_OK lets the opening screen know a new announcement was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showSaveFailed(String errorCode) {
        // The error code is mapped to text by getMessage below.
        Toast.makeText(this, getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Also closes the dialog: the presenter does not on a network error.
     */
    @Override
    public void showError(String errorCode, Boolean b) {
        Toast.makeText(this, getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    @Override
    public String getMessage(String errorCode) {
        String message;
        // Only the five listed codes have their own text; every other code falls through to the
        // generic ks_apk_g_0 message.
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
}

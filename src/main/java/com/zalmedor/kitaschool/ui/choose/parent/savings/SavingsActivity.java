/*
 * Shows one child's savings balance and transactions. onCreate reads the child from the
 * "dataChoose" extra, fills the header from it with Picasso, sets up the toolbar and finally calls
 * loadData. loadData posts the account, login and class fields through FinService.getSavings. The
 * callback writes the balance and hands the rows to the shared StudentBalanceDetailAdapter. An
 * empty body and an empty list both show the not-found view; only a transport failure shows the
 * no-internet view and a toast. The header views and the callback depend on onCreate binding
 * everything before loadData.
 */
package com.zalmedor.kitaschool.ui.choose.parent.savings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.zalmedor.kitaschool.data.model.Savings;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.teacher.savings.student.StudentBalanceDetailAdapter;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chosen child's savings (FinService.getSavings): the balance under the child's header and
 * the deposits and withdrawals below, shown as the teacher sees one student's savings.
 */
public class SavingsActivity extends AppCompatActivity {

    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private StudentBalanceDetailAdapter mAdapter;
    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    /**
     * This is the header's third text line, school_info_other, reused here to hold the balance.
     */
    private TextView mBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the teacher's single-student balance layout, so the photo, name and school
        // views exist under the same ids.
        setContentView(R.layout.activity_choose_teacher_saving_student_balance_detail);

        // The child comes from the extra "dataChoose". It supplies both the header and the request
        // fields.
        mChooseData = (ChooseData) getIntent().getSerializableExtra("dataChoose");
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);
        mBalance = (TextView) findViewById(R.id.school_info_other);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new StudentBalanceDetailAdapter(this);
        recyclerView.setAdapter(mAdapter);

        ImageView photoView = (ImageView) findViewById(R.id.photo);
        String photo = mChooseData.getPhoto();
        if (photo == null || photo.isEmpty()) {
            // equals(1) compares against a boxed Integer 1. Only an Integer gender of 1 gets the
            // male placeholder; any other value gets the female one.
            Picasso.with(getBaseContext())
                    .load(mChooseData.getGender().equals(1) ? R.drawable.student_male : R.drawable.student_female)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(photoView);
        } else {
            // A stored photo name is appended to BASE_URL_IMG plus "student/110/". Both branches
            // are resized to 100×100 and circle-cropped, so the header looks the same either way.
            Picasso.with(getBaseContext())
                    .load(Fin.BASE_URL_IMG + "student/110/" + photo)
                    .resize(100, 100)
                    .transform(new CircleTransform())
                    .into(photoView);
        }
        ((TextView) findViewById(R.id.name)).setText(mChooseData.getName());
        ((TextView) findViewById(R.id.school_info)).setText(mChooseData.getSchoolName() + ", " + mChooseData.getClassName());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.savings));

        // This is called last, after all the views the callback writes to have been bound.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        // The progress bar is shown here and hidden again in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            json.put("account_id", mChooseData.getAccountId());
            json.put("email", mPreferencesHelper.getApkLoginEmail());
            json.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            json.put("source", mChooseData.getSource());
            json.put("source_id", mChooseData.getSourceId());
            // class_id goes with the account and login fields so the server can narrow the savings
            // to this child's class.
            json.put("class_id", mChooseData.getClassId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON passes through Fin.encodeData and is sent as a text/plain body, as on the other
        // child screens.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), Fin.encodeData(json.toString()));
        FinService.Creator.newFinService().getSavings(body).enqueue(new Callback<Savings>() {
            @Override
            public void onResponse(Call<Savings> call, Response<Savings> response) {
                progressBar.setVisibility(View.GONE);
                Savings savings = response.body();
                // Retrofit's body() is null for a non-2xx status as well as for an empty reply, so
                // both show not-found here rather than no-internet.
                if (savings == null) {
                    lyt_not_found.setVisibility(View.VISIBLE);
                    return;
                }
                // The balance is formatted by Fin.getIndonesianCurrency and prefixed with "Rp ".
                mBalance.setText("Rp " + Fin.getIndonesianCurrency(savings.getBalance()));
                mAdapter.addAll(savings.getData());
                // The rows are added first, so an empty list adds nothing and then shows the
                // not-found view.
                if (savings.getData().isEmpty()) lyt_not_found.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Savings> call, Throwable t) {
                // Only transport failures reach here, so this path alone shows the no-internet
                // view and the toast.
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                lyt_no_internet.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
            }
        });
    }
}

/*
 * Shows a parent's teachers and staff, each with their news, in an animated expandable list loaded
 * from a remote API. onCreateView reads the chosen student data from the host activity's intent,
 * copies source ids into static fields of TeacherDetailActivity, sets up the adapter and requests
 * the first page. The Retrofit callback hands the response data to the adapter and chooses between
 * the list, the not-found layout and the no-internet layout. The refresh menu item resets paging
 * state, clears the adapter's shared lists and loads again. Tapping a news detail button opens
 * TeacherDetailActivity for a result, and any returning result triggers another load.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Teacher;
import com.zalmedor.kitaschool.data.model.TeacherCategory;
import com.zalmedor.kitaschool.data.model.TeacherData;
import com.zalmedor.kitaschool.data.model.TeacherNews;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.TeacherDetailActivity;
import com.zalmedor.kitaschool.util.DialogFactory;
import com.zalmedor.kitaschool.util.Fin;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherFragment extends Fragment {

    private static final String TAG = "TeacherFragment";
    /**
     * The first page number; currentPage starts here and refreshData resets to it.
     */
    private static final int PAGE_START = 1;
    private View view;

    public static String TITLE = "";

    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    private PreferencesHelper mPreferencesHelper;

    private Button bottomButton;
    public AnimatedExpandableListView list_item;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;

    TeacherExpandAdapter adapter;
    boolean unusedFlag = false;
    private FinService finService;
    private ChooseData mChooseData;
    ProgressBar progressBar;
    String studentPhotoUrl;
    public TeacherCategory mTeacherCategory;
    public TeacherNews mTeacherNews;

    /**
     * Paging state. currentPage is sent as the request's page field, and refreshData restores all
     * four fields to their starting values.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private int TOTAL_PAGES = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_parent_teacher, container, false);
        setHasOptionsMenu(true);
        list_item = (AnimatedExpandableListView) view.findViewById(R.id.list_item);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        lyt_not_found = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) view.findViewById(R.id.lyt_no_internet);

        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));
        mcatLoadingView = new DialogFactory().createCatLoadingView(getActivity(), getString(R.string.loading));

        // get preference data
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        // The serializable ChooseData is keyed by the ParentActivity class name; it must be
        // present, since the next lines call its getters.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("com.zalmedor.kitaschool.ui.choose.parent.ParentActivity");
        // This student photo URL is passed to every adapter.setData call.
        studentPhotoUrl = "http://school-portal.example/assets/images/student/110/" + mChooseData.getPhoto();

        // Static fields, so TeacherDetailActivity can read these ids once it is started from
        // Detail_Teacher.
        TeacherDetailActivity.source = mChooseData.getSource();
        TeacherDetailActivity.sourceid = mChooseData.getSourceId();
        TeacherDetailActivity.acountid = mChooseData.getAccountId();

        // The adapter must exist before loadTeachers, because its callback calls setData on it.
        // Retrofit's enqueue answers asynchronously, so the click listener set below is in place
        // before any rows show.
        adapter = new TeacherExpandAdapter(getActivity());
        finService = FinService.Creator.newFinService();

        loadTeachers();

        // Returning true stops the list's default expand/collapse, which would otherwise toggle
        // the group a second time without animation.
        list_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (list_item.isGroupExpanded(groupPosition)) {
                    list_item.collapseGroupWithAnimation(groupPosition);
                } else {
                    list_item.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });


        // Stores the tapped category and news in public fields, which Detail_Teacher then packs
        // into the intent.
        adapter.setOnItemClickListener(new TeacherExpandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TeacherCategory teacherCategory, TeacherNews teacherNews) {
                mTeacherCategory = teacherCategory;
                mTeacherNews = teacherNews;

                Detail_Teacher();
            }
        });

        // Set indicator (arrow) to the right
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Converts 50 dp to pixels. Example: a 1080 px wide screen at density 3 gives px 150, so
        // the indicator spans 930 to 1080.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50,
                getResources().getDisplayMetrics()
        );

        // setIndicatorBoundsRelative exists only from API 18, so older devices get the absolute
        // bounds instead.
        if(Build.VERSION.SDK_INT < 18) list_item.setIndicatorBounds(width - px, width);
        else list_item.setIndicatorBoundsRelative(width - px, width);

        // hide the activity's bottom button
        bottomButton = (Button) getActivity().findViewById(R.id.bottomButton);
        bottomButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // inflate menu
        inflater.inflate(R.menu.menu_fragment_choose_parent_teacher, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the whole activity and consumes the event. Refresh still falls
        // through to the super call.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        if (item.getItemId() == R.id.action_refresh) {
            refreshData();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets paging, hides both error layouts and stops the spinners, then empties the shared
     * lists and notifies, so the old rows disappear before the new request starts.
     */
    private void refreshData () {
        isLoading = false;
        isLastPage = false;
        TOTAL_PAGES = 0;
        currentPage = PAGE_START;

        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);

        stopProgressDialog();
        stopProgressBar();

        TeacherExpandAdapter.refreshEvents();
        adapter.notifyDataSetChanged();

        loadTeachers();
    }

    void loadTeachers() {
        // Both indicators are shown here; the failure path, the null-body path and the success
        // path each stop them.
        showProgressDialog();
        showProgressBar();

        callTeacherApi().enqueue(new Callback<Teacher>() {
            @Override
            public void onResponse(Call<Teacher> call, Response<Teacher> response) {
                // A null view means the fragment's layout is gone before the answer arrived, so no
                // views are touched.
                if (getView() == null) return;
                // A missing body, such as one from an error status, goes to onFailure with the
                // status code in its message. Example: a 500 reply becomes "HTTP 500" and the
                // no-internet layout.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                stopProgressDialog();
                stopProgressBar();

                List<TeacherData> mTeacherData = fetchDataTeacher(response);
                Log.d("Jumlah Data", "" + mTeacherData.size());

                // Binds the data once up front; each branch below repeats the same setData,
                // setAdapter and notify steps.
                adapter.setData(mTeacherData, getActivity(), studentPhotoUrl);
                list_item.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                if(mTeacherData.size() > 0) {
                    if (mTeacherData.get(0).getNews().size() > 0) {
                        adapter.setData(mTeacherData, getActivity(), studentPhotoUrl);
                        list_item.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Auto-expands only when there is exactly one teacher and that teacher has
                        // news.
                        if(mTeacherData.size() == 1) list_item.expandGroupWithAnimation(0);
                    } else {
                        adapter.setData(mTeacherData, getActivity(), studentPhotoUrl);
                        list_item.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.setData(mTeacherData, getActivity(), studentPhotoUrl);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // An empty data list shows the not-found layout over the empty list.
                    showNoData();
                }
            }

            @Override
            public void onFailure(Call<Teacher> call, Throwable t) {
                if (getView() == null) return;
                // Logs the cause, shows the no-internet layout with its toast, and stops both
                // spinners.
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Callers must first check that the body is non-null, which onResponse does before calling
     * this.
     */
    private List<TeacherData> fetchDataTeacher(Response<Teacher> response) {
        Teacher mTeacher = response.body();
        List<TeacherData> mTeacherData = mTeacher.getData();

        return mTeacherData;
    }

    private Call<Teacher> callTeacherApi() {
        // If a put throws, the exception is logged and the fields added so far are still encoded
        // and sent.
        JSONObject data = new JSONObject();
        try {
            data.put("email", mPreferencesHelper.getApkLoginEmail());
            data.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            data.put("source", mChooseData.getSource());
            data.put("source_id", mChooseData.getSourceId());
            data.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fin.encodeData turns the JSON text into the body string, which is sent with a text/plain
        // media type.
        String dataEncoded = Fin.encodeData(data.toString());
        Log.i("Api bapak", dataEncoded);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), dataEncoded);

        return finService.getTeacher(requestBody);
    }

    public void showProgressDialog() {
        // The loading view is shown through the activity's support fragment manager with an empty
        // tag.
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog(){
        // dismissAllowingStateLoss lets the dismissal happen even after the host has saved its
        // state.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar(){
        progressBar.setVisibility(View.GONE);
    }

    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    /**
     * Stops only the progress bar; callers stop the loading dialog themselves.
     */
    private void showNoData() {
        Log.d("No Data", "Tidak ada Data");
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the mapped message as a long toast and also dismisses the loading dialog.
     */
    public void showError(String errorMessage) {
        Toast.makeText(getActivity(), getMessage(errorMessage), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    public String getMessage(String errorCode) {
        String message;
        // Known codes map to the string resource with the same lowercase name; any other code gets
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

    /**
     * Sends the current selection and ChooseData with request code 101; onActivityResult reloads
     * whatever code comes back.
     */
    public void Detail_Teacher() {
        Intent mIntent = new Intent(getActivity().getApplicationContext(), TeacherDetailActivity.class);
        mIntent.putExtra("dataTeacherCategory", mTeacherCategory);
        mIntent.putExtra("dataTeacherNews", mTeacherNews);
        mIntent.putExtra("data", mChooseData);
        startActivityForResult(mIntent, 101);
    }

    public void send_ActionStatus(int apkLoginId, String email, int id, int source, int sourceId) {
        showProgressDialog();
        // jsonData is created before the first put, so it is non-null when logged even if a put
        // throws.
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject();
            jsonData.put("apk_login_id", apkLoginId);
            jsonData.put("email", email);
            jsonData.put("source", source);
            jsonData.put("source_id", sourceId);
            jsonData.put("staff_news_id", id);
            jsonData.put("action", 2);
        } catch (JSONException w) {
            w.printStackTrace();
        }
        Log.d("data ActionStatus_fress", jsonData.toString());
        String encryptedString = Fin.encodeData(jsonData.toString());
        Log.d("data ActionStatus", encryptedString);

        AndroidNetworking.post(Fin.ENDPOINT_API + "staff_news_action")
                .addStringBody(encryptedString)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getView() == null) return;
                        System.out.println(response);
                        stopProgressDialog();
                        Log.i("Data Response ", response.toString());
                        try {
                            // On success the detail screen opens with the current selection;
                            // otherwise the server's error_code is shown. A missing success or
                            // error_code key falls to KS_APK_G_2.
                            if (Boolean.valueOf(response.getBoolean("success"))) {
                                Detail_Teacher();
                            } else {
                                String errorCode = response.getString("error_code");
                                showError(errorCode);
                            }
                        } catch (JSONException wx) {
                            showError("KS_APK_G_2");
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        if (getView() == null) return;
                        // Any network error maps to KS_APK_G_1, and showError dismisses the dialog
                        // opened at the start.
                        showError("KS_APK_G_1");
                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Refresh Data", "Woke");
        // Reloads without clearing first; setData rebuilds the groups from the new response.
        loadTeachers();
    }
}

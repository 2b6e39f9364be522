/*
 * Loads one page of classroom pickup data from the remote service and shows it in an animated
 * expandable list through LateExpandAdapter, and also posts single pickup records back to the
 * server. onCreateView inflates the layout and calls initialize, which binds the views, reads the
 * ChooseData from the hosting activity's intent, builds the adapter and service, and starts
 * loadFirstPage. loadFirstPage sends an encoded request built from the stored login and
 * ChooseData, then either fills the adapter or shows the no-internet or not-found layouts. doSave
 * posts a record to "pickup_add" and, after any reply that parses, reloads the first page so the
 * list shows the server's current state.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.late;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalmedor.kitaschool.data.model.Classroom;
import com.zalmedor.kitaschool.data.model.ClassroomCategory;
import com.zalmedor.kitaschool.data.model.ClassroomData;
import com.zalmedor.kitaschool.data.model.ClassroomPickup;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.AnimatedExpandableListView;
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

public class LateFragment extends Fragment {

    private static final String TAG = "LateFragment";
    public static String TITLE = "";
    private View view;
    public AnimatedExpandableListView list_item;
    LateExpandAdapter adapter;
    /**
     * currentPage starts at PAGE_START (1) and nothing in this class changes it, so every
     * classroom request asks for page 1.
     */
    private static final int PAGE_START = 1;
    private int currentPage = PAGE_START;
    private ProgressDialog mProgressDialog;
    private LinearLayout lyt_no_internet, lyt_main, lyt_not_found;
    private ProgressBar progressBar;
    private ChooseData mChooseData;
    private PreferencesHelper mPreferencesHelper;
    private CatLoadingView mcatLoadingView;
    private FinService finService;
    /**
     * Empty until initialize copies it from mChooseData, then passed to adapter.setData on every
     * load.
     */
    String schoolAddress = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_classroom_late, container, false);
        setHasOptionsMenu(true);

        // Must run after view is assigned, because initialize looks up its children with
        // view.findViewById.
        initialize();

        return view;
    }

    private void initialize() {
        list_item = (AnimatedExpandableListView)  view.findViewById(R.id.list_item);
        progressBar = (ProgressBar)  view.findViewById(R.id.progressBar);
        lyt_main = (LinearLayout)  view.findViewById(R.id.lyt_main);
        lyt_no_internet = (LinearLayout)  view.findViewById(R.id.lyt_no_internet);
        lyt_not_found = (LinearLayout)  view.findViewById(R.id.lyt_not_found);
        mProgressDialog = new DialogFactory().createProgressDialog(getActivity(), getString(R.string.loading));
        // This cat loading view is the indicator that showProgressDialog and stopProgressDialog
        // show and dismiss.
        mcatLoadingView = new DialogFactory().createCatLoadingView(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        // Precondition: the activity's intent must carry a ChooseData under this key, because the
        // next lines and every request dereference mChooseData.
        mChooseData = (ChooseData) getActivity().getIntent().getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");
        Log.i("account_id", "" + mChooseData.getAccountId());
        schoolAddress = mChooseData.getSchoolAddress();
        Log.d("School Address", schoolAddress);
        Log.d("Address",mChooseData.getAddress());
        adapter = new LateExpandAdapter(getActivity(), this);
        finService = FinService.Creator.newFinService();

        // Starting the request before the listeners below are attached works because enqueue is
        // asynchronous and its callback runs later on the main thread.
        loadFirstPage();

        list_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
                if (list_item.isGroupExpanded(groupPosition)) {
                    list_item.collapseGroupWithAnimation(groupPosition);
                } else {
                    list_item.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the default expand/collapse does not run
                // on top of the animated toggle above.
                return true;
            }
        });

        adapter.setOnItemClickListener(new LateExpandAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, ClassroomCategory category, ClassroomPickup pickup) {
            }

        });

        // Get disp size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width in pixels of the whole display, used as the right edge of the group indicator.
        int width = size.x;

        // Place the group indicator 50dp from the right edge of the view.
        int pixelsFromRightSide = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2); older devices get
        // the absolute bounds instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            list_item.setIndicatorBounds(width - pixelsFromRightSide, width);
        } else {
            list_item.setIndicatorBoundsRelative(width - pixelsFromRightSide, width);
        }
    }


    public void loadFirstPage() {
        // Hides earlier error layouts first, since a reload after doSave reuses these same views.
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);

        showProgressDialog();
        showProgressBar();
        Log.d("Load Late", "Yes");
        Call<Classroom> call = callClassroomApi();
        call.enqueue(new Callback<Classroom>() {
            @Override
            public void onResponse(Call<Classroom> call, Response<Classroom> response) {
                // A null view means the fragment's view was destroyed while the call was in
                // flight, so the handler must not touch any widget.
                if (getView() == null) return;
                // Retrofit gives a null body for unsuccessful HTTP replies; these are shown as no
                // internet, and showNoInternet also dismisses the loading view through showError.
                if (response.body() == null) {
                    showNoInternet();
                    stopProgressBar();
                    return;
                }
                List<ClassroomData> results = fetchDataParent(response);
                // An empty list shows the not-found layout, but the list is still handed to the
                // adapter below so any groups from a previous load are replaced.
                if(results.size() == 0) {
                    showNoData();
                }
                stopProgressDialog();
                stopProgressBar();

                if(results.size() > 0){
                    // The adapter is reset and reattached after every load, so a reload triggered
                    // by doSave replaces what was shown before.
                    adapter.setData(results, getActivity(), schoolAddress, 2, mChooseData);
                    list_item.setAdapter(adapter); // Set adapter to ListView
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.setData(results, getActivity(), schoolAddress, 2, mChooseData);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Classroom> call, Throwable t) {
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet();
                stopProgressDialog();
                stopProgressBar();
            }
        });
    }

    /**
     * Builds the classroom request as JSON from the stored login email and id, the ChooseData
     * source, source id and account id, and the current page. The JSON text goes through
     * Fin.encodeData and is sent as a text/plain body. A JSONException is only logged, so a key
     * that failed to go in is simply missing from the sent JSON.
     */
    private Call<Classroom> callClassroomApi() {
        JSONObject object = new JSONObject();
        try {
            object.put("email", mPreferencesHelper.getApkLoginEmail());
            object.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            object.put("source", mChooseData.getSource());
            object.put("source_id", mChooseData.getSourceId());
            object.put("account_id", mChooseData.getAccountId());
            object.put("page", currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = Fin.encodeData(object.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),
                data);
        return finService.getClassroom(requestBody);
    }

    /**
     * Assumes response.body() is non-null; loadFirstPage checks this before calling.
     */
    private List<ClassroomData> fetchDataParent(Response<Classroom> response) {
        Classroom classroom = response.body();
        List<ClassroomData> classroomList = classroom.getData();
        return classroomList;
    }

    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    public void showProgressDialog() {
        mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss lets async callbacks dismiss the dialog after the activity has
        // saved its state without an IllegalStateException.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    /**
     * Show loading progress bar on the bottom of list data
     */
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stop loading progress bar
     */
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows both the inline no-internet layout and a toast; showError also dismisses the loading
     * view.
     */
    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        showError("KS_APK_G_1");
    }

    public void showError(String errorCode) {
        Toast.makeText(getActivity(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps known error codes to string resources, and any other code falls back to ks_apk_g_0. For
     * example "KS_SER_4" gives ks_ser_4, while "KS_SER_2" is not listed and gives ks_apk_g_0.
     * errorCode must be non-null, because a switch on a null String throws NullPointerException.
     */
    public String getMessage(String errorCode){
        String message = getString(R.string.ks_apk_g_0);

        switch (errorCode) {
            case "KS_SER_1":
                message = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                message = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                message = getString(R.string.ks_ser_5);
                break;
            case "KS_APK_G_1":
                message = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                message = getString(R.string.ks_apk_g_2);
                break;
        }

        return message;
    }

    /**
     * Shows the loading view, packs all the arguments into JSON, encodes it with Fin.encodeData
     * and posts it to Fin.ENDPOINT_API plus "pickup_add", tagged with TAG. If the reply has
     * success true, a success toast is shown; otherwise its error_code is mapped to a message.
     * Both cases then reload the first page. If success or error_code is missing, the KS_APK_G_2
     * message is shown; a network error shows KS_APK_G_1, and neither of these reloads.
     */
    public void doSave(
            Integer approved_by,
            String email,
            Integer source,
            Integer source_id,
            Integer account_id,
            Integer student_id,
            String message,
            Integer status,
            Integer apk_login_id,
            double latitude,
            double longitude
    ){
        showProgressDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("apk_login_id",apk_login_id);
            object.put("email", email);
            object.put("source",source);
            object.put("source_id",source_id);
            object.put("account_id", account_id);
            object.put("student_id", student_id);
            object.put("approved_by", approved_by);
            object.put("message", message);
            object.put("status", status);
            // put with a double throws JSONException for NaN or infinite values, and the catch
            // below then leaves this key and longitude out of the body.
            object.put("latitude", latitude);
            object.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Data", object.toString());
        String data = Fin.encodeData(object.toString());
        Log.d("Data", data);
        AndroidNetworking.post(Fin.ENDPOINT_API + "pickup_add")
                .addStringBody(data)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Skips all UI work if the fragment's view is gone by the time the reply
                        // arrives.
                        if (getView() == null) return;
                        try {
                            if (response.getBoolean("success")){
                                showSaveSuccessful(response);
                            } else {
                                String errorCode = response.getString("error_code");
                                showSaveFailed(errorCode);
                            }
                            // Reloading shows the loading view again right after
                            // showSaveSuccessful or showSaveFailed dismissed it, until the new
                            // list arrives.
                            loadFirstPage();
                        } catch (JSONException e) {
                            showError("KS_APK_G_2");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getView() == null) return;
                        showError("KS_APK_G_1");
                    }
                });
    }

    public void showSaveFailed(String errorCode) {
        // The application context lets the toast outlive the activity if it closes before the
        // toast ends.
        Toast.makeText(getActivity().getApplicationContext(), getMessage(errorCode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    public void showSaveSuccessful(JSONObject response) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.successfully_save_data), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }
}

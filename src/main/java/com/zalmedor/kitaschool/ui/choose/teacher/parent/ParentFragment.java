/*
 * Shows parent news grouped by category, fetched from the remote service for the school entry that
 * the hosting activity passes in its intent. onCreateView reads that ChooseData, builds the
 * adapter and calls loadData. loadData posts an encoded JSON request and, when the reply arrives,
 * fills the adapter and switches between the list, the not-found layout and the no-internet
 * layout. The menu opens the add screen or clears and reloads the list, and any activity result
 * starts another load. A cat loading dialog and a progress bar are shown while a request runs and
 * are hidden when its reply or failure is handled.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent;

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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.Parent;
import com.zalmedor.kitaschool.data.model.ParentCategory;
import com.zalmedor.kitaschool.data.model.ParentData;
import com.zalmedor.kitaschool.data.model.ParentNews;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.ui.choose.parent.teacher.AnimatedExpandableListView;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentadd.ParentAddActivity;
import com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.ParentDetailActivity;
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

public class ParentFragment extends Fragment {
    private static final String TAG = ParentFragment.class.getSimpleName();
    /**
     * currentPage starts at this value and is sent as the request's page field.
     */
    private static final int PAGE_START = 1;
    public static String TITLE ="";
    private PreferencesHelper mPreferencesHelper;
    private ChooseData mChooseData;
    private FinService finService;
    private View view;
    public AnimatedExpandableListView list_item;
    ParentExpandAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout lyt_main;
    private LinearLayout lyt_no_internet;
    private LinearLayout lyt_not_found;
    private ProgressDialog mProgressDialog;
    private CatLoadingView mcatLoadingView;
    String schoolAddress ="";

    private int currentPage = PAGE_START;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_choose_teacher_parent, container, false);
        setHasOptionsMenu(true);

        list_item = (AnimatedExpandableListView) view.findViewById(R.id.list_item);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lyt_main =  (LinearLayout) view.findViewById(R.id.lyt_main);
        lyt_no_internet =  (LinearLayout) view.findViewById(R.id.lyt_no_internet);
        lyt_not_found =  (LinearLayout) view.findViewById(R.id.lyt_not_found);
        new DialogFactory();
        mProgressDialog = DialogFactory.createProgressDialog(getActivity(), getString(R.string.loading));
        new DialogFactory();
        mcatLoadingView = DialogFactory.createCatLoadingView(getActivity(), getString(R.string.loading));
        mPreferencesHelper = new PreferencesHelper(getActivity().getApplicationContext());
        // The hosting activity's intent must carry a ChooseData under this key, because the lines
        // that follow dereference it.
        mChooseData = (ChooseData) getActivity().getIntent()
                .getSerializableExtra("com.zalmedor.kitaschool.ui.choose.teacher.TeacherDetailActivity");
        schoolAddress = mChooseData.getSchoolAddress();
        Log.d("School Address", schoolAddress);
        Log.d("Address", mChooseData.getAddress());
        // loadData only enqueues the call, so the click listeners below are already set before any
        // reply arrives on the main thread.
        adapter = new ParentExpandAdapter(getActivity());
        finService = FinService.Creator.newFinService();
        loadData();

        list_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v,
                                        int groupPosition, final long id) {
                // Returning true consumes the click, so the list's default expand and collapse
                // does not run and the animated versions take its place.
                if(list_item.isGroupExpanded(groupPosition)){
                    list_item.collapseGroupWithAnimation(groupPosition);
                }else{
                    list_item.expandGroupWithAnimation(groupPosition);
                }

                return true;
            }
        });

        adapter.setOnItemClickListener(new ParentExpandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ParentCategory category, ParentNews news) {
                Intent parentDetailActivity = new Intent(getActivity().getApplicationContext(), ParentDetailActivity.class);
                parentDetailActivity.putExtra("parentCategory", category);
                parentDetailActivity.putExtra("parentNews", news);
                parentDetailActivity.putExtra("data", mChooseData);
                getActivity().startActivityForResult(parentDetailActivity, 101);
            }
        });
        // Puts the group indicator in the rightmost 50dp of the screen. For example, a width of
        // 1080 px at density 3 gives widthRight 150, so the bounds run from 930 to 1080.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        int widthRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                .getDisplayMetrics());
        // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2) on, so older devices
        // use the absolute bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            list_item.setIndicatorBounds(width - widthRight, width);
        } else
        {
            list_item.setIndicatorBoundsRelative(width - widthRight, width);
        }
        return view;
    }

    /**
     * Empties the shared lists and redraws before reloading, so the old rows disappear while the
     * new request is in flight. loadData then shows the progress views again.
     */
    private void refreshData() {
        // hide view not found or no internet
        lyt_not_found.setVisibility(View.GONE);
        lyt_no_internet.setVisibility(View.GONE);
        stopProgressDialog();
        stopProgressBar();
        // reset the data pos
       adapter.refreshEvents();
        adapter.notifyDataSetChanged();

        // load data from first page
        loadData();
    }

    void loadData(){
        showProgressDialog();
        showProgressBar();

        callParentApi().enqueue(new Callback<Parent>() {
            @Override
            public void onResponse(Call<Parent> call, Response<Parent> response) {
                // A reply without a body, such as an error status, is sent to onFailure with its
                // code and shown as a connection error. For example, a 500 reply becomes "HTTP
                // 500".
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // hide progress, and the layouts of an earlier empty or failed load
                stopProgressDialog();
                stopProgressBar();
                hideNoInternet();
                lyt_not_found.setVisibility(View.GONE);

                // fetchDataParent dereferences the body, which the check above ensures is not
                // null.
                List<ParentData> parents = fetchDataParent(response);
                // Both branches rebind the adapter, so a previous result is replaced even when the
                // new one is empty. Only the empty case also shows the not-found layout.
                if (parents.size() > 0){
                    adapter.setData (parents, getActivity(), schoolAddress);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.setData (parents, getActivity(), schoolAddress);
                    list_item.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    showNoData();
                }
            }



            @Override
            public void onFailure(Call<Parent> call, Throwable t) {
                // Skips all UI updates once the fragment's view is gone, for example after the
                // user has left the screen.
                if (getView() == null) return;
                t.printStackTrace();
                showNoInternet(); // error koneksi
                stopProgressDialog();
                stopProgressBar();

            }
        });
    }

    private List<ParentData> fetchDataParent(Response<Parent> response){
        Parent parent = response.body();
        List<ParentData> DataLists = parent.getData();

        return DataLists;
    }

    /**
     * Sends the login email and id from preferences, the source fields from ChooseData and the
     * page number. The JSON is passed through Fin.encodeData and sent as a text/plain body. If a
     * put throws, the exception is only printed and the request goes out with the fields added so
     * far.
     */
    private Call<Parent> callParentApi() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("email", mPreferencesHelper.getApkLoginEmail());
            jsonObject.put("apk_login_id", mPreferencesHelper.getApkLoginId());
            jsonObject.put("source", mChooseData.getSource());
            jsonObject.put("source_id", mChooseData.getSourceId());
            jsonObject.put("page", currentPage);
        }catch (JSONException e){
            e.printStackTrace();
        }

        final String encodedData = Fin.encodeData(jsonObject.toString());
        Log.d("call parent", encodedData);

        RequestBody body = RequestBody.create(MediaType.parse(
                "text/plain"), encodedData);
        return finService.getParent(body);
    }


    private void showNoData() {
        stopProgressBar();
        lyt_not_found.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_choose_teacher_parent, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                Intent intent = new Intent(getActivity()
                        .getApplicationContext(), ParentAddActivity.class);

                intent.putExtra("data_choose", mChooseData);
                getActivity().startActivityForResult(intent,100);
                return true;
            case R.id.action_refresh:
                refreshData();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads for any request code and result code. setData replaces the groups, so the rows are
     * not duplicated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadData();
    }

    public void showProgressDialog() {
        // Prevents showing the dialog fragment a second time when a load starts while it is
        // already visible.
        if (!mcatLoadingView.isVisible()) {
            mcatLoadingView.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    public void stopProgressDialog() {
        // dismissAllowingStateLoss still works after the activity has saved its state, which can
        // happen when a network callback arrives late.
        mcatLoadingView.dismissAllowingStateLoss();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        // KS_APK_G_1 is the message code shown for a failed connection.
        showError("KS_APK_G_1");
    }

    private void hideNoInternet() {
        lyt_no_internet.setVisibility(View.GONE);
    }

    public void showError(String kode) {
        Toast.makeText(getActivity(), getMessage(kode), Toast.LENGTH_LONG).show();
        stopProgressDialog();
    }

    /**
     * Maps an error code to its string resource. Any code not listed falls back to ks_apk_g_0.
     */
    public String getMessage(String code) {
        String msg;
        switch (code) {
            case "KS_APK_G_1":
                msg = getString(R.string.ks_apk_g_1);
                break;
            case "KS_APK_G_2":
                msg = getString(R.string.ks_apk_g_2);
                break;
            case "KS_SER_1":
                msg = getString(R.string.ks_ser_1);
                break;
            case "KS_SER_4":
                msg = getString(R.string.ks_ser_4);
                break;
            case "KS_SER_5":
                msg = getString(R.string.ks_ser_5);
                break;
            default:
                msg = getString(R.string.ks_apk_g_0);
                break;
        }
        return msg;
    }

}

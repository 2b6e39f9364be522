/*
 * Shows the read status of one announcement for the class or group in the ChooseData extra.
 * onCreate reads the ChooseData and ParentNews extras, sets up the list and toolbar, and asks
 * UnreadPresenter to load, using the login id and email from preferences. The presenter then calls
 * back with showProgressBar, stopProgressBar, and either showUnread or showNoInternet. showUnread
 * merges the two result lists into mItems, and the inner adapter tells unread rows from read rows
 * only by comparing the row index with mUnreadCount.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.unreaddetail;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.data.model.ParentNews;
import com.zalmedor.kitaschool.data.model.Unread;
import com.zalmedor.kitaschool.data.model.UnreadReadData;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.util.CircleTransform;
import com.zalmedor.kitaschool.util.DividerItemDecoration;
import com.zalmedor.kitaschool.util.Fin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Who has read an announcement: the students whose parents have not read it come first, marked
 * unread, then those whose parents have, marked read. Each row shows the student, the parent and
 * the student's photo.
 */
public class UnreadActivity extends BaseActivity implements UnreadMvpView {

    /**
     * Set by activityComponent().inject in onCreate, which must run before attachView and
     * loadUnread use it.
     */
    @Inject
    UnreadPresenter presenter;

    private ProgressBar progressBar;
    private LinearLayout lyt_not_found;
    private LinearLayout lyt_no_internet;
    /**
     * The one list behind the adapter: all unread entries first, then all read ones.
     */
    private final List<UnreadReadData> mItems = new ArrayList<>();
    /**
     * How many entries at the front of mItems are unread; any row whose index is below this count
     * is shown as unread.
     */
    private int mUnreadCount;
    private UnreadListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_choose_teacher_parent_unread);
        presenter.attachView(this);

        // Both extras must be present, because the toolbar subtitle and the load request read them
        // further down.
        ChooseData chooseData = (ChooseData) getIntent().getSerializableExtra("mChooseData");
        ParentNews parentNews = (ParentNews) getIntent().getSerializableExtra("mParentNews");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        lyt_no_internet = (LinearLayout) findViewById(R.id.lyt_no_internet);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new UnreadListAdapter();
        recyclerView.setAdapter(mAdapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.unread));
        actionBar.setSubtitle(parentNews.getTitle());

        PreferencesHelper preferencesHelper = new PreferencesHelper(getApplicationContext());
        // The request goes out only after the progress bar, adapter and toolbar exist, so the
        // callbacks always find their views.
        presenter.loadUnread(preferencesHelper.getApkLoginId(), preferencesHelper.getApkLoginEmail(),
                parentNews.getStaff_news_id(), chooseData.getSource(), chooseData.getSourceId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showUnread(Unread unread) {
        // Clearing first makes a repeated response replace the list instead of adding to it.
        // mUnreadCount is taken after only the unread entries are added. For example, 3 unread and
        // 5 read give 8 rows, and rows 0 to 2 are marked unread.
        mItems.clear();
        mItems.addAll(unread.getUn_read());
        mUnreadCount = mItems.size();
        mItems.addAll(unread.getRead());
        mAdapter.notifyDataSetChanged();
        // The not-found layout appears only when both lists are empty.
        lyt_not_found.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoInternet() {
        lyt_no_internet.setVisibility(View.VISIBLE);
        Toast.makeText(this, getString(R.string.ks_apk_g_1), Toast.LENGTH_LONG).show();
    }

    private class UnreadListAdapter extends RecyclerView.Adapter<UnreadListAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title, parent, status;
            final ImageView image;

            ViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.title);
                parent = (TextView) v.findViewById(R.id.nama_ortu);
                status = (TextView) v.findViewById(R.id.detail);
                image = (ImageView) v.findViewById(R.id.image);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_choose_teacher_parent_detail_questioner_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            UnreadReadData item = mItems.get(position);
            holder.title.setText(item.getStudent_name());
            holder.parent.setText(item.getOrtu_name());
            // The status comes from the row's position, not from a field of the item, so it
            // depends on the order that showUnread builds.
            boolean unread = position < mUnreadCount;
            holder.status.setText(getString(unread ? R.string.unread : R.string.unread_detail_read));
            holder.status.setTextColor(getResources().getColor(unread ? R.color.pink : R.color.green));
            String photo = item.getStudent_photo();
            // Cancelling the pending Picasso load stops a recycled holder from later receiving the
            // previous row's photo over the placeholder.
            if (photo == null || photo.isEmpty()) {
                Picasso.with(UnreadActivity.this).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.student_male);
            } else {
                // Loads the photo from the student folder under the image base URL, resized to 100
                // by 100 and cut to a circle.
                Picasso.with(UnreadActivity.this)
                        .load(Fin.BASE_URL_IMG + "student/110/" + photo)
                        .resize(100, 100)
                        .transform(new CircleTransform())
                        .into(holder.image);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}

/*
 * Lists categories of the type carried in the CategoryForm parameter and lets the user pick one.
 * CategoriesPresenter loads the list, the adapter reads rows from it, and dataChanged and
 * requestDataFinish refresh the list and end pull-to-refresh. A tapped row either returns its id
 * and name to a caller that started this screen for a result, or opens CourseListActivity with a
 * new form describing the chosen category.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.form.CategoryForm;
import com.app.listener.DataListener;
import com.app.presenter.CategoriesPresenter;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.model.protocol.bean.CategoriesB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import yiyuan.app.yiyuans.com.base_product.R;

public class ClassSelectionActivity extends SimpleCoreActivity implements View.OnClickListener, DataListener {

    private CategoriesPresenter presenter;
    private ListAdapter adapter;
    private PullToRefreshRecyclerView mPullRefreshRecyclerView;
    private RecyclerView recyclerView;
    private CategoryForm form;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Without a form there is no type to load, so the activity closes and skips all setup.
        form = (CategoryForm) getParam();
        if (form == null) {
            finish();
            return;
        }
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pull_refresh_recyclerview_featured);
        recyclerView = mPullRefreshRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps this presenter reference and reads rows from it on every bind.
        adapter = new ListAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadCategories(form.type);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Repeats the null guard because a form-less activity is finishing and its views were
        // never bound.
        if (form == null) {
            return;
        }
        showLeftBack(this);
        // Type 5 uses the classselection_title_age string; every other type uses the course title.
        if (form.type == 5) {
            setTitle(R.string.classselection_title_age);
        } else {
            setTitle(R.string.classselection_title_course);
        }

        mPullRefreshRecyclerView.setOnRefreshListener(recyclerViewOnRefreshListener2);
    }

    private PullToRefreshBase.OnRefreshListener2<RecyclerView> recyclerViewOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            // Both pull directions reload the whole list for the form's type; there is no paging.
            presenter.loadCategories(form.type);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            presenter.loadCategories(form.type);
        }
    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the refresh indicator whether the load started from a pull or from
        // onCreateContent.
        mPullRefreshRecyclerView.onRefreshComplete();
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new CategoriesPresenter(this);
        }
        return presenter;
    }

    @Override
    public void dataChanged(boolean isLoadMoreData) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        } else if ( id == R.id.layout_root) {
            // The tag is the CategoriesB set on this row in onBindViewHolder.
            CategoriesB categories = (CategoriesB) v.getTag();
            if (getCallingActivity() != null) {
                // Started for a result: hand the category back instead of opening its list.
                setResult(RESULT_OK, new Intent().putExtra("courseId", categories.getId()).putExtra("name", categories.getName()));
                finish();
                return;
            }
            // A fresh form keeps the original type so the next screen works with the same kind of
            // category.
            CategoryForm form1 = new CategoryForm(form.type);
            // For type 5 the parent passed in is forwarded unchanged; otherwise the loaded
            // category data becomes the parent.
            if (form.type == 5) {
                form1.parent = form.parent;
            } else {
                form1.parent = this.presenter.getCategoriesData();
            }

            form1.setCategory(categories);
            form1.rememberSelection = true;
            goTo(CourseListActivity.class, form1);
        }
    }

    /**
     * Adapter over the presenter's category list; it keeps no list of its own, so
     * notifyDataSetChanged in dataChanged is what shows new data.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private Context context;

        private CategoriesPresenter presenter;

        private ImageLoader imagePresenter;

        private LayoutInflater inflater;
        private final int[] tagIds = {R.id.txt_tags1, R.id.txt_tags2, R.id.txt_tags3, R.id.txt_tags4};


        public ListAdapter(Context context, CategoriesPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
            this.inflater = LayoutInflater.from(getActivity());
            imagePresenter = new ImageLoader(-1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_courseclassification, parent, false);
            view.setTag(null);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CategoriesB item = presenter.getCategory(position);
            holder.txt_name.setText("" + item.getName());

            // Example: with form.selectedId 7, only the row whose id is 7 gets the main colour and
            // orange arrow; every other row is reset to the defaults, which matters because
            // holders are recycled.
            if (item.getId() == form.selectedId) {
                holder.txt_name.setTextColor(getResources().getColor(R.color.mainColor));
                holder.imgView_right.setImageResource(R.mipmap.icon_right_orange);
            } else {
                holder.txt_name.setTextColor(getResources().getColor(R.color.course_classification_text));
                holder.imgView_right.setImageResource(R.mipmap.icon_setting_item_right);
            }

            // drawableRight stays null for non-hot rows, clearing any hot icon left on a recycled
            // holder.
            Drawable drawableRight = null;
            if (item.getIs_hot() == 1) {
                drawableRight = getResources().getDrawable(R.mipmap.icon_course_hot);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // minimum size first.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            }
            holder.txt_name.setCompoundDrawables(null, null, drawableRight, null);

            // The row carries its item as a tag, and the activity's shared onClick reads it back.
            holder.layout_root.setTag(item);
            holder.layout_root.setOnClickListener(ClassSelectionActivity.this);
        }

        @Override
        public int getItemCount() {
            // Row count always comes from the presenter's current list.
            return presenter.getCategoryList().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View layout_root;
            private ImageView imgView_right;
            private TextView txt_name;

            public ViewHolder(View v) {
                super(v);
                layout_root = v.findViewById(R.id.layout_root);
                imgView_right = (ImageView) v.findViewById(R.id.imgView_right);
                txt_name = (TextView) v.findViewById(R.id.txt_name);
            }
        }
    }
}

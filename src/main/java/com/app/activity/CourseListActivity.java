/*
 * Shows a pull-to-refresh list of course products whose query is chosen from the CategoryForm
 * passed in. When the form has a parent, a grid of sibling categories is added as a list footer.
 * addViewAction reads the form, sets a category id, condition or hot flag on the presenter
 * according to form.type, and starts the first page load. Pulling down reloads the first page and
 * pulling up loads the next, while the presenter calls dataChanged to redraw rows and
 * requestDataFinish to end the refresh animation. Both adapters read their rows straight from the
 * presenter's product and category lists, and tapping a product's name or its get button opens its
 * web page.
 */
package com.app.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.CategoryForm;
import com.app.listener.DataListener;
import com.app.presenter.CourseListPresenter;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.helper.AppHelper;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.ProductB;
import com.app.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import yiyuan.app.yiyuans.com.base_product.R;

/**
 * 课程列表
 */
public class CourseListActivity extends SimpleCoreActivity implements View.OnClickListener, DataListener {
    /**
     * Screen parameters read in addViewAction; TagsAdapter also reads its parent to pass on to the
     * next screen.
     */
    private CategoryForm form;
    /**
     * Inflated once in onCreateContent with no parent view, then attached to the list only when
     * the form has a parent category.
     */
    private View footerView;
    private ListView listView;
    private GridView gridView;
    private ListAdapter adapter;
    private TagsAdapter tagsAdapter;
    private PullToRefreshListView mPullRefreshRecyclerView;
    private CourseListPresenter presenter = null;
    /**
     * Pull down restarts paging from the first page and pull up asks for the next one. The
     * listener is attached at the end of addViewAction, after the presenter's query has been set.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> recyclerViewOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadFirstPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadNextPage();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        footerView = getLayoutInflater().inflate(R.layout.fragment_trail_footer, null);

        mPullRefreshRecyclerView = (PullToRefreshListView) findViewById(R.id.pull_refresh_recyclerview_courselist);
        // The adapter goes on the inner ListView hosted by the pull-to-refresh wrapper, not on the
        // wrapper itself.
        listView = mPullRefreshRecyclerView.getRefreshableView();

        adapter = new ListAdapter(CourseListActivity.this, presenter);
        listView.setAdapter(adapter);
    }

    @Override
    protected Presenter getPresenter() {
        // Created lazily so every caller gets the same presenter instance.
        if (null == presenter)
            presenter = new CourseListPresenter(this);
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        showLeftBack(this);

        // Without a form there is no query to run, so the screen closes before the presenter is
        // configured.
        form = (CategoryForm) getParam();
        if (null == form) {
            finish();
            return;
        }

        // The parent supplies the sibling categories for the footer grid, so the presenter's
        // category list is set before the footer's adapter reads it.
        if (null != form.parent) {
            presenter.setCategories(form.parent.getCategories());
            addFooterView();
        }

        // Default title, kept by types 12, 13 and the fallback branch, which set no title of their
        // own.
        String title = getResString(R.string.courselist_free_trial);
        // Each branch sets one filter on the presenter and then loads the first page; types 5 and
        // 4 also take the title from the form's category. For example, a type 4 form whose
        // category has id 7 queries category 7 and shows that category's name.
        if (form.type == 5) {
            title = form.getCategory().getName();
            presenter.setCondition(form.getCategory().getCondition());
            presenter.loadFirstPage();
        } else if (form.type == 4) {
            title = form.getCategory().getName();
            presenter.setCategoryId(form.getCategory().getId());
            presenter.loadFirstPage();
        } else if (form.type == 2) {//热门试听
            title = getResString(R.string.courselist_hot_trial);
            presenter.setIsHot(1);
            presenter.loadFirstPage();
        } else if (form.type == 12) {
            // Types 12 and 13 pass fixed condition strings instead of a category id.
            presenter.setCondition("age_group_range=(4,4)");
            presenter.loadFirstPage();
        } else if (form.type == 13) {
            presenter.setCondition("age_group_range=(5,5)");
            presenter.loadFirstPage();
        } else {
            // Any other type falls back to the id the form marks as selected.
            presenter.setCategoryId(form.selectedId);
            presenter.loadFirstPage();
        }
        // A title set on the form wins over the one picked above.
        if (null == form.title)
            setTitle(title);
        else
            setTitle(form.title);

        mPullRefreshRecyclerView.setOnRefreshListener(recyclerViewOnRefreshListener2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.txt_name || id == R.id.btn_get) {
            // The product was stored as the tag of the tapped view in ListAdapter.getView; a view
            // without one does nothing.
            ProductB productB = (ProductB) v.getTag();
            if (null != productB) {
                WebParam param = new WebParam();
                // The product id and session sid are appended as a query string. For example, id 7
                // gives "<url>?product_id=7&sid=<sid>", the sid only for the app's own server.
                param.setUrl(AppHelper.getFullUrl(AppHelper.appendSid(productB.getUrl() + "?product_id=" + productB.getId())));
                goTo(WebActivity.class, param, -1);
            }
        }
    }

    @Override
    public void dataChanged(boolean isPre) {
        // Redraws rows from the presenter's current product list; isPre is not used here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh spinner after each load, whether it was started by a pull or
        // by addViewAction.
        mPullRefreshRecyclerView.onRefreshComplete();
    }

    /**
     * 添加列表尾部
     */
    private void addFooterView() {
        // Guards against adding the footer again: with more than one footer already present, the
        // count is logged and nothing is added.
        if (listView.getFooterViewsCount() > 1) {
            Logger.log("XX", "addFooterView:" + listView.getFooterViewsCount());
            return;
        }
        listView.addFooterView(footerView);
        // The footer's grid lists the parent's categories held by the presenter.
        gridView = (GridView) footerView.findViewById(R.id.gridView);
        tagsAdapter = new TagsAdapter(this);
        gridView.setAdapter(tagsAdapter);
    }

    /**
     * Rows come straight from the presenter's product list, so changes to that list only appear
     * after dataChanged calls notifyDataSetChanged.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private CourseListPresenter presenter;
        private ImageLoader imagePresenter;

        public ListAdapter(Context context, CourseListPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
            inflater = LayoutInflater.from(getActivity());
            imagePresenter = new ImageLoader(-1);
        }

        @Override
        public int getCount() {
            return presenter.getProducts().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getProduct(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A null product at a position is marked with type 450 and drawn as the tips layout
            // instead of a product row.
            return presenter.getProduct(position) == null ? 450 : super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 450) {
                // The tips view is inflated fresh each time and left without a tag, so it is never
                // reused as a product row below.
                convertView = inflater.inflate(R.layout.fragment_trail_tips, parent, false);
                convertView.setTag(null);
            } else {

                ProductB productB = presenter.getProduct(position);
                ViewHolder holder;
                // A recycled view is reused only if it carries a ViewHolder; a tagless view, such
                // as a tips row, makes a new product row get inflated.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_trial_produrcts, parent, false);
                    convertView.setTag(null);

                    if (convertView.getTag() != null && ((Integer) convertView.getTag()) == 450) {
                        holder.txt_no_more_courses = (TextView) convertView.findViewById(R.id.txt_name);
                    } else {
                        holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
                        holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                        holder.txt_introduce = (TextView) convertView.findViewById(R.id.txt_introduce);
                        holder.txt_get_the_num = (TextView) convertView.findViewById(R.id.txt_get_the_num);
                        holder.btn_get = (TextView) convertView.findViewById(R.id.btn_get);
                        holder.layout_tag1 = convertView.findViewById(R.id.layout_tag1);
                        holder.layout_tag2 = convertView.findViewById(R.id.layout_tag2);
                        // Fills one holder slot for each of the twelve tag ids, matching the array
                        // size in ViewHolder.
                        for (int i = 0; i < tagIds.length; i++) {
                            holder.tags[i] = (TextView) convertView.findViewById(tagIds[i]);
                        }
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (getItemViewType(position) != 450) {
                    // Products without a small image show the launcher icon; setting it explicitly
                    // also replaces an image left on a recycled row.
                    if (TextUtils.isEmpty(productB.getImage_small_url()))
                        holder.imgView.setImageResource(R.mipmap.ic_launcher);
                    else
                        imagePresenter.displayImage(productB.getImage_small_url(), holder.imgView);
                    holder.txt_name.setText("" + productB.getName());
                    //是否热门课程
                    Drawable drawable = null;
                    // Hot products get an icon to the right of the name; passing null otherwise
                    // removes an icon left on a recycled row.
                    if (productB.getIs_hot() == 1) {
                        drawable = getResources().getDrawable(R.mipmap.icon_course_hot);
                        // setCompoundDrawables draws nothing without bounds, so the drawable is
                        // sized to its minimum width and height.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                    }
                    holder.txt_name.setCompoundDrawables(null, null, drawable, null);
                    holder.txt_introduce.setText("" + productB.getIntroduce());
                    holder.txt_get_the_num.setText(productB.getGet_the_num() + getResString(R.string.courselist_people_have_get));

                    // Tag views past the product's tag count are hidden; tags beyond the twelfth
                    // have no view and are not shown.
                    for (int i = 0; i < tagIds.length; i++) {
                        if (i >= productB.getTags().size())
                            holder.tags[i].setVisibility(View.GONE);
                        else {
                            holder.tags[i].setVisibility(View.VISIBLE);
                            holder.tags[i].setText("" + productB.getTags().get(i));
                        }
                    }

                    // Tag rows open as the count grows: more than 4 tags shows layout_tag1, more
                    // than 8 shows both rows. For example, 6 tags shows tags one to six with
                    // layout_tag1 visible and layout_tag2 gone.
                    if (productB.getTags().size() > 8) {
                        holder.layout_tag2.setVisibility(View.VISIBLE);
                        holder.layout_tag1.setVisibility(View.VISIBLE);
                    } else if (productB.getTags().size() > 4) {
                        holder.layout_tag2.setVisibility(View.GONE);
                        holder.layout_tag1.setVisibility(View.VISIBLE);
                    } else {
                        holder.layout_tag2.setVisibility(View.GONE);
                        holder.layout_tag1.setVisibility(View.GONE);
                    }

                    // The product rides on both clickable views so the activity's onClick can read
                    // it back from the tag.
                    holder.btn_get.setTag(productB);
                    holder.btn_get.setOnClickListener(CourseListActivity.this);
                    holder.txt_name.setTag(productB);
                    holder.txt_name.setOnClickListener(CourseListActivity.this);

                }

            }
            return convertView;
        }

        /**
         * The order fixes which tag text lands in which view, and ViewHolder.tags is sized from
         * this length.
         */
        private final int[] tagIds = {
                R.id.txt_tags1, R.id.txt_tags2, R.id.txt_tags3, R.id.txt_tags4, R.id.txt_tags5,
                R.id.txt_tags6, R.id.txt_tags7, R.id.txt_tags8, R.id.txt_tags9, R.id.txt_tags10,
                R.id.txt_tags11, R.id.txt_tags12
        };

        private class ViewHolder {
            private ImageView imgView;
            private TextView txt_name;
            private TextView txt_introduce;
            TextView txt_get_the_num;
            TextView btn_get;
            TextView txt_no_more_courses;
            private TextView[] tags = new TextView[tagIds.length];
            private View layout_tag1;
            private View layout_tag2;
        }
    }

    /**
     * Fills the footer grid with the presenter's categories; tapping one opens a new list screen
     * for that category.
     */
    class TagsAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private Context context;

        TagsAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            Logger.e("XX", "getCount():" + presenter.getCategories().size());
            return presenter.getCategories().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getCategories().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the presenter's list on every call, so the grid reflects whatever list was set
            // in addViewAction.
            CategoriesB b = presenter.getCategories().get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_classification_tag, parent, false);

                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt_name.setText(b.getShort_name());
            holder.txt_name.setTag(b);
            holder.txt_name.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The category was attached to the label in getView.
            CategoriesB categoriesB = (CategoriesB) v.getTag();
            if (null == categoriesB) {
                Logger.d("XX", getLocalClassName() + " categoriesB==null");
                return;
            }
            // The new screen gets a type 4 form, so it queries by this category's id and shows its
            // name as the title, and it keeps the same parent so its own footer lists the same
            // categories.
            CategoryForm form = new CategoryForm(4);
            form.parent = CourseListActivity.this.form.parent;
            form.setCategory(categoriesB);
            form.rememberSelection = true;
            goTo(CourseListActivity.class, form);
        }

        private class ViewHolder {
            private TextView txt_name;
        }

    }
}

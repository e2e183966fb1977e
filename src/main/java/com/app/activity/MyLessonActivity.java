/*
 * Shows the user's audition lessons in a pull-to-refresh RecyclerView whose adapter reads rows
 * straight from MyLessonPresenter. Pulling down reloads the first page and pulling up loads the
 * next. The presenter reports back through dataChanged, which redraws the whole list, and through
 * requestDataFinish, which ends the refresh animation. A null product in the list stands for a tip
 * row saying no auditions have been applied for. Tapping a lesson row opens WebActivity on that
 * product's page.
 */
package com.app.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.iview.DataView;
import com.app.presenter.ImageLoader;
import com.app.presenter.MyLessonPresenter;
import com.app.presenter.Presenter;
import com.app.helper.AppHelper;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.ProductB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;

import yiyuan.app.yiyuans.com.base_product.R;

public class MyLessonActivity extends SimpleCoreActivity implements View.OnClickListener, DataView {

    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView mPullRefreshRecyclerView;

    private ListAdapter adapter;


    /**
     * Both directions go through the same presenter the adapter reads, so the list shows new pages
     * once dataChanged runs.
     */
    private PullToRefreshBase.OnRefreshListener2<RecyclerView> recyclerViewOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            presenter.loadFirstPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            presenter.loadNextPage();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView)findViewById(R.id.pull_refresh_recyclerview);
        recyclerView = mPullRefreshRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps the presenter instance itself, so its count and rows come from the
        // same list the presenter loads into.
        adapter = new ListAdapter(this, presenter);
        recyclerView.setAdapter(adapter);

        // The first page is requested on creation, before any pull gesture.
        presenter.loadFirstPage();
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();

        this.setTitle(R.string.courselist_my_audition_course);
        this.showLeftBack(this);
        this.setLeftText(R.string.go_back);

        mPullRefreshRecyclerView.setOnRefreshListener(recyclerViewOnRefreshListener2);
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        private MyLessonPresenter presenter;
        /**
         * A tip-row holder looks up only txt_no_more_courses and leaves every other field null, so
         * binding must check the view type before touching them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txt_no_more_courses;
            private View layout_mylesson;
            private ImageView imgView;
            private TextView txt_name;
            private TextView txt_introduce;
            TextView txt_get_the_num;

            TextView btn_get;
            private View layout_tag1, layout_tag2;
            /**
             * tagIds is an instance field of the enclosing adapter, already initialised when any
             * holder is built, giving one slot per tag view.
             */
            private TextView[] tags = new TextView[tagIds.length];
            public ViewHolder(View itemView, boolean isFooter) {
                super(itemView);

                if (isFooter){
                    txt_no_more_courses = (TextView)itemView.findViewById(R.id.txt_no_more_courses);
                }else {
                    layout_mylesson = itemView.findViewById(R.id.layout_mylesson);
                    imgView = (ImageView) itemView.findViewById(R.id.imgView);
                    txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                    txt_introduce = (TextView) itemView.findViewById(R.id.txt_introduce);
                    txt_get_the_num = (TextView) itemView.findViewById(R.id.txt_get_the_num);
                    btn_get = (TextView) itemView.findViewById(R.id.btn_get);

                    layout_tag1 = itemView.findViewById(R.id.layout_tag1);
                    layout_tag2 = itemView.findViewById(R.id.layout_tag2);
                    for (int i = 0; i < tagIds.length; i++) {
                        tags[i] = (TextView) itemView.findViewById(tagIds[i]);
                    }
                }
            }
        }

        private LayoutInflater inflater;
        private ImageLoader imagePresenter;
        private Context context;

        public ListAdapter(Context context, MyLessonPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
            inflater = LayoutInflater.from(getActivity());
            imagePresenter = new ImageLoader(-1);
        }

        // a null item marks the "no auditions" tip row
        @Override
        public int getItemViewType(int position) {
            ProductB b = presenter.getProduct(position);
            // A null product maps to type 450; for every other row the base adapter returns 0, so
            // there are exactly two view types.
            return b == null ? 450 : super.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            boolean isFooter = false;
            if (viewType == 450){
                isFooter = true;
                itemView = inflater.inflate(R.layout.fragment_trail_tips, parent, false);
                itemView.setTag(450);
            }else {
                itemView = inflater.inflate(R.layout.item_mylesson, parent, false);
                itemView.setTag(null);
            }
            return new ViewHolder(itemView, isFooter);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The early return matters because a tip-row holder has none of the lesson fields
            // bound.
            if (getItemViewType(position) == 450){
                holder.txt_no_more_courses.setText(R.string.courselist_you_have_not_applied_for_auditions);
                holder.txt_no_more_courses.setVisibility(View.VISIBLE);
                return;
            }

            ProductB b = presenter.getProduct(position);
            // Rows without a small image URL show the launcher icon instead of loading one.
            if (TextUtils.isEmpty(b.getImage_small_url())) {
                holder.imgView.setImageResource(R.mipmap.ic_launcher);
            } else {
                imagePresenter.displayImage(b.getImage_small_url(), holder.imgView);
            }
            holder.txt_name.setText("" + b.getTitle());
            holder.txt_introduce.setText("" + b.getIntroduce());
            holder.txt_get_the_num.setText("" + b.getStudent_name());
            // Replacing a missing tag list with an empty one changes the model itself, so the size
            // checks below and later binds never see null.
            if (b.getTags() == null) {
                b.setTags(new ArrayList<String>());
            }
            int i = 0;
            // Tag views past the list size are hidden so a recycled holder does not keep a
            // previous row's tags; tags beyond the twelfth are never shown.
            for (; i < tagIds.length; i++) {
                if (i >= b.getTags().size()) {
                    holder.tags[i].setVisibility(View.GONE);
                } else {
                    holder.tags[i].setVisibility(View.VISIBLE);
                    holder.tags[i].setText("" + b.getTags().get(i));
                }
            }

            // Example: 6 tags fill tag views 1 to 6, hide 7 to 12, show layout_tag1 and hide
            // layout_tag2; 9 or more tags show both.
            if (b.getTags().size() > 8) {
                holder.layout_tag2.setVisibility(View.VISIBLE);
                holder.layout_tag1.setVisibility(View.VISIBLE);
            } else if (b.getTags().size() > 4) {
                holder.layout_tag2.setVisibility(View.GONE);
                holder.layout_tag1.setVisibility(View.VISIBLE);
            } else {
                holder.layout_tag2.setVisibility(View.GONE);
                holder.layout_tag1.setVisibility(View.GONE);
            }

            holder.btn_get.setText(""+b.getGet_time());

            // Non-hot rows pass a null drawable, which clears a hot icon a recycled holder may
            // still show; setBounds is needed because setCompoundDrawables uses the drawable's
            // bounds as given.
            Drawable drawable = null;
            if (b.getIs_hot() == 1) {
                drawable = getResources().getDrawable(R.mipmap.icon_course_hot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            holder.txt_name.setCompoundDrawables(null, null, drawable, null);

            // onClick reads the product back from this tag to build the page URL.
            holder.layout_mylesson.setTag(b);
            holder.layout_mylesson.setOnClickListener(MyLessonActivity.this);
        }

        private final int tagIds[] = {
                R.id.txt_tags1, R.id.txt_tags2, R.id.txt_tags3,
                R.id.txt_tags4, R.id.txt_tags5, R.id.txt_tags6,
                R.id.txt_tags7, R.id.txt_tags8, R.id.txt_tags9,
                R.id.txt_tags10, R.id.txt_tags11, R.id.txt_tags12,
        };


        @Override
        public int getItemCount() {
            // The count includes null entries, each of which renders as a tip row.
            return presenter.getProducts().size();
        }
    }

    private MyLessonPresenter presenter=null;
    @Override
    protected Presenter getPresenter() {
        // Created once on first call, so the adapter, refresh listener and base class all share
        // one presenter.
        if (presenter==null) {
            presenter = new MyLessonPresenter(this);
        }
        return presenter;
    }

    @Override
    public void dataChanged(boolean loadMore) {
        // loadMore is ignored; every change redraws the whole list.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the refresh indicator for both pull directions.
        mPullRefreshRecyclerView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // showLeftBack registers this activity as the listener, so the back button arrives here.
        if (id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.layout_mylesson) {
            ProductB b= (ProductB)v.getTag();
            if (b!=null){
                WebParam param=new WebParam();
                // Example: url "page" with product_id 7 gives "page?product_id=7", which is then
                // passed through appendSid and getFullUrl before opening.
                param.setUrl(AppHelper.getFullUrl(AppHelper.appendSid(b.getUrl()+"?product_id="+b.getProduct_id())));
                goTo(WebActivity.class, param, -1);
            }
        }

    }
}

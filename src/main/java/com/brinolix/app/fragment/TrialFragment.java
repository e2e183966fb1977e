/*
 * Drives the trial-course list: the pull-to-refresh list, its banner header, its category footer
 * and the course-type filter chosen on another screen. createPresenter builds the one
 * CourseListPresenter that both adapters read from; loadFirstPage and loadNextPage fill it, and
 * dataChanged then refreshes both adapters and the banners. updateBanners rebuilds the page dots
 * and restarts a Timer whose BannerTask posts to bannerHandler, which moves the pager on the main
 * thread unless the user is dragging. The course chosen in ClassSelectionActivity returns through
 * onActivityResult and reloads the list from its first page.
 */
package com.brinolix.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.ClassSelectionActivity;
import com.app.activity.CoreActivity;
import com.app.activity.CourseListActivity;
import com.app.activity.CourseListClassifyActivity;
import com.app.activity.WebActivity;
import com.app.helper.AppHelper;
import com.app.helper.ScreenInfo;
import com.app.form.CategoryForm;
import com.app.fragment.NetworkBaseFragment;
import com.app.listener.DataListener;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.BannersB;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.ProductB;
import com.app.presenter.CourseFilter;
import com.app.presenter.CourseListPresenter;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brinolix.app.adapter.BannerPagerAdapter;
import com.brinolix.app.edu.R;
import com.brinolix.app.widget.StatusBarUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Free trial course screen. A pull-to-refresh product list has a banner carousel and shortcut
 * buttons in its header and a category grid in its footer. All data comes from courseListPresenter.
 */
public class TrialFragment extends NetworkBaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,DataListener{

    /**
     * Built once in createPresenter; the list, grid and banner views all read their data from it.
     */
    private CourseListPresenter courseListPresenter;
    private ProductAdapter productAdapter;
    private GridView tagGrid;
    private TextView lessonsVarietyText,spinnerText;

    private CategoryAdapter categoryAdapter;
    private View  newestLayout,hotLayout,tutoringLayout;          //最新、最热、辅导台
    private ViewGroup dotContainer;
    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * One indicator per banner, rebuilt by updateBanners; bannerHandler only scrolls when it is
     * non-empty.
     */
    private ImageView[] dots;
    private Timer bannerTimer;
    private BannerTask bannerTask;
    /**
     * Last banner list seen from the presenter, compared by reference so an unchanged list does
     * not restart the timer.
     */
    private List<BannersB> banners;
    private PullToRefreshListView listView;
    /**
     * Raw pager position, not reduced to the banner count; onPageSelected takes it modulo the
     * count to pick the dot.
     */
    private int currentBannerIndex=0;
    /**
     * Cleared while the user drags the pager and set again when it goes idle, so timer ticks never
     * fight a swipe.
     */
    private boolean autoScroll=true;

    /**
     * Supplies the parent category for the hot, tutoring and category-grid taps; it is set to
     * category type 4 below.
     */
    private CourseFilter courseFilter;
    private ListView contentList;

    public TrialFragment() {
    }


    public static TrialFragment newInstance() {

        return new TrialFragment();
    }


    @Override
    protected void onViewReady() {
        super.onViewReady();
        setTitle("免费试听课程");

        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    protected Presenter createPresenter() {
        if(courseListPresenter==null)
            courseListPresenter=new CourseListPresenter(this);

        return courseListPresenter;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trail, null);
        rootView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        setRootView(rootView);
        // The list is found by its tag, not by id.
        listView= (PullToRefreshListView) rootView.findViewWithTag("pull_refresh_recyclerview_trial");
        View view = inflater.inflate(R.layout.fragment_trail_header,null) ;
        // The inner ListView takes the header, the footer and the adapter; the pull wrapper only
        // handles the refresh gestures.
        contentList= listView.getRefreshableView();

        lessonsVarietyText= (TextView) view.findViewById(R.id.txt_lessons_variety);
        spinnerText= (TextView) view.findViewById(R.id.txt_spinner);
        spinnerText.setOnClickListener(this);
        dotContainer= (ViewGroup) view.findViewById(R.id.viewGroup);
        bannerPager= (ViewPager) view.findViewById(R.id.vp_banner);

        bannerAdapter=new BannerPagerAdapter((CoreActivity) getActivity());
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setCurrentItem(0);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(this);
        newestLayout=view.findViewById(R.id.layout_course_newest);
        hotLayout=view.findViewById(R.id.layout_course_hot);
        tutoringLayout=view.findViewById(R.id.layout_course_tutoring);

        newestLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        tutoringLayout.setOnClickListener(this);

        // Must run before ScreenInfo.screenWidth is read below.
        AppHelper.initScreenSize(getActivity());

        // banner keeps a 115:52 aspect ratio
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // With a 1080 px screen and 18 dip at density 3 (54 px), the width is 1026 and the height
        // is (int)(1026 * 52 / 115) = 463.
        params.width = ScreenInfo.screenWidth - StatusBarUtil.dipToPx(getActivity(),18f);
        params.height = (int) (params.width * 52f / 115);
        bannerPager.setLayoutParams( params);
        Logger.info("XX","Banner宽高:" + params.width+","+params.height);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        contentList.addHeaderView(view);

        View footview = inflater.inflate(R.layout.fragment_trail_footer, null) ;
        contentList.addFooterView(footview);

        tagGrid= (GridView) footview.findViewById(R.id.gridView);
        categoryAdapter=new CategoryAdapter(getActivity());
        tagGrid.setAdapter(categoryAdapter);
        productAdapter=new ProductAdapter(getActivity(),courseListPresenter);
        contentList.setAdapter(productAdapter);
        courseListPresenter.loadFirstPage();

        // Created after loadFirstPage, but only the click handlers read it, so it exists before
        // any tap.
        courseFilter=new CourseFilter(this);
        courseFilter.setCategoryType(4);
        return rootView;
    }

    @Override
    public void dataChanged(boolean isPull) {

        // isPull is ignored; every change refreshes the list, the grid and the banners.
        productAdapter.notifyDataSetChanged();

        categoryAdapter.notifyDataSetChanged();
        updateBanners();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull indicator for both pull directions, whatever the request's outcome.
        listView.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("XX","Trialfragment:onActivityResult:" + requestCode + "," + resultCode);
        switch (requestCode){
            // Request code 450 comes from the spinner tap. The label updates whenever a name comes
            // back, but data is reloaded only when the id differs from the current one. If the
            // current id is 7, a returned 7 reloads nothing, -450 clears the filter and loads page
            // one, and any other id becomes the filter. A result with no courseId extra reads as
            // -1 and is set like any other id.
            case 450:
                if (resultCode == Activity.RESULT_OK) {

                    if(data!=null){
                        int courseId=data.getIntExtra("courseId",-1);
                        String lessonVarietyName=data.getStringExtra("name");
                        if(!TextUtils.isEmpty(lessonVarietyName)) lessonsVarietyText.setText(lessonVarietyName);
                        if(courseId!=courseListPresenter.getCourseId()){
                            if(courseId==-450){
                                courseListPresenter.clearCourseId();
                            }else
                            {
                                courseListPresenter.setCourseId(courseId);
                            }
                            courseListPresenter.loadFirstPage();
                        }
                    }
                }
                break;
            default:break;
        }

    }

    /**
     * Pull-down restarts from the first page and pull-up appends the next one; requestDataFinish
     * ends either gesture.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> recyclerViewPullToRefreshBase) {
            courseListPresenter.loadFirstPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> recyclerViewPullToRefreshBase) {
            courseListPresenter.loadNextPage();
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.layout_root:
            case R.id.btn_get:
            case R.id.txt_name:
                // The product comes from the view tag that getView sets on the row root and the
                // name text; a view without one does nothing.
                ProductB products = (ProductB) v.getTag();

                if(products!=null){
                    WebParam param = new WebParam();
                    // The query always starts with "?", so the product URL is used as a bare path:
                    // "<url>?product_id=<id>&sid=<sid>", the sid only for the app's own server.
                    param.setUrl(AppHelper.getFullUrl(AppHelper.appendSid(products.getUrl()+"?product_id="+products.getId())));

                    navigateWithParamFlags(WebActivity.class,param,-1);
                }
                break;

            case R.id.txt_spinner:
                // The result comes back in onActivityResult under 450.
                navigateForResult(ClassSelectionActivity.class,new CategoryForm(4),450);
                break;
            case R.id.layout_course_newest:
                // Unlike the hot and tutoring taps, this form gets no parent category and opens
                // without a request code.
                CategoryForm category=new CategoryForm(4);
                navigateWithParam(ClassSelectionActivity.class,category);
                break;
            case R.id.layout_course_hot:
                CategoryForm hotCategory=new CategoryForm(2);
                hotCategory.parent=courseFilter.getParentCategory();
                navigateWithParam(CourseListClassifyActivity.class,hotCategory);
                break;
            case R.id.layout_course_tutoring:
                CategoryForm tutoringCategory=new CategoryForm(5);
                tutoringCategory.parent=courseFilter.getParentCategory();
                navigateWithParam(ClassSelectionActivity.class,tutoringCategory);
                break;

            default:break;
        }

    }

    /**
     * Counts and items come straight from the presenter, so notifyDataSetChanged is enough after
     * each load. A null entry in the product list is drawn as a tips row instead of a product.
     */
    public class ProductAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;
        private CourseListPresenter presenter;
        private ImageLoader imageLoader;
        private final int[] tagIds = new int[]{
                R.id.txt_tags1, R.id.txt_tags2, R.id.txt_tags3, R.id.txt_tags4, R.id.txt_tags5, R.id.txt_tags6, R.id.txt_tags7
                ,R.id.txt_tags8, R.id.txt_tags9, R.id.txt_tags10, R.id.txt_tags11, R.id.txt_tags12
        };


        public ProductAdapter(Context context,CourseListPresenter presenter) {
            this.context=context;
            this.presenter=presenter;
            inflater=LayoutInflater.from(getActivity());
            imageLoader = new ImageLoader(-1);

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
            //判正提示信息
            boolean tipsLayout = presenter.getProduct(position) == null;
            // Null products get view type 450, which getView checks to choose the tips layout.
            return tipsLayout ? 450 : super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ProductHolder holder;
            View view;

            //空提示信息
            if (getItemViewType(position) == 450){
                // The tips view's tag stays null, so the null-tag check below never reuses it as a
                // product row.
                view = inflater.inflate(R.layout.fragment_trail_tips, parent, false);
                view.setTag(null);
            }else {

                ProductB products = presenter.getProduct(position);

                // Reuse only works for a convertView carrying a holder; a null-tag view, such as a
                // tips row, is inflated again.
                if (convertView == null||convertView.getTag()==null) {
                    holder = new ProductHolder();
                    view = inflater.inflate(R.layout.item_trial_produrcts, parent, false);
                    view.setTag(null);

                    if (view.getTag()!=null&&(Integer)view.getTag()==450){
                        holder.tipNameText = (TextView) view.findViewById(R.id.txt_name);

                    }else {
                        holder.image = (ImageView) view.findViewById(R.id.imgView);
                        holder.nameText = (TextView) view.findViewById(R.id.txt_name);
                        holder.introduceText = (TextView) view.findViewById(R.id.txt_introduce);
                        holder.peopleCountText = (TextView) view.findViewById(R.id.txt_get_the_num);
                        holder.getButton = (TextView) view.findViewById(R.id.btn_get);
                        holder.tagLayout1 = view.findViewById(R.id.layout_tag1);
                        holder.tagLayout2 = view.findViewById(R.id.layout_tag2);

                        // Binds all 12 tag views, one per entry in tagIds, into the holder in the
                        // same order.
                        for (int i = 0; i < tagIds.length; i++) {
                            holder.tagTexts[i] = (TextView) view.findViewById(tagIds[i]);
                        }
                    }
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ProductHolder) convertView.getTag();
                }

                if (getItemViewType(position) ==450){


                }else {
                    if (TextUtils.isEmpty(products.getImage_small_url())) {
                        holder.image.setImageResource(com.app.core.R.mipmap.ic_launcher);
                    } else {
                        imageLoader.displayImage(products.getImage_small_url(), holder.image);
                    }
                    holder.nameText.setText(products.getName() + "");
                    holder.introduceText.setText(products.getIntroduce() + "");


                    holder.peopleCountText.setText(products.getGet_the_num() + resToString(R.string.courselist_people_have_get));

                    // Fills the first tags in order and hides the rest, so recycled rows never
                    // keep stale tags. With 6 tags, tags 1 to 6 show and 7 to 12 are GONE; tags
                    // past the twelfth are not shown.
                    for (int i = 0; i < tagIds.length; i++) {
                        if (i >= products.getTags().size()) {
                            holder.tagTexts[i].setVisibility(View.GONE);
                        } else {
                            holder.tagTexts[i].setVisibility(View.VISIBLE);
                            holder.tagTexts[i].setText(products.getTags().get(i) + "");
                        }
                    }
                    // The rows follow the tag count: more than 8 shows both, 5 to 8 shows only
                    // tagLayout1, and 4 or fewer hides both. So 6 tags give tagLayout1 visible and
                    // tagLayout2 gone.
                    if (products.getTags().size() > 8) {
                        holder.tagLayout2.setVisibility(View.VISIBLE);
                        holder.tagLayout1.setVisibility(View.VISIBLE);
                    } else if (products.getTags().size() > 4) {
                        holder.tagLayout2.setVisibility(View.GONE);
                        holder.tagLayout1.setVisibility(View.VISIBLE);
                    } else {
                        holder.tagLayout2.setVisibility(View.GONE);
                        holder.tagLayout1.setVisibility(View.GONE);
                    }

                    // The drawable stays null for non-hot products, which clears an icon left on a
                    // recycled row.
                    Drawable drawable=null;
                    if(products.getIs_hot()== 1) {
                        drawable = getResources().getDrawable(R.mipmap.icon_course_hot);
                        // setCompoundDrawables draws nothing without bounds, so they are set to
                        // the drawable's own size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    }
                    holder.nameText.setCompoundDrawables(null, null, drawable, null);
                    View layout = view.findViewById(R.id.layout_root);
                    // The product is stored on the row and the name so the fragment's onClick can
                    // read it back from the tag.
                    layout.setTag(products);
                    layout.setOnClickListener(TrialFragment.this);
                    holder.nameText.setTag(products);
                    holder.nameText.setOnClickListener(TrialFragment.this);
                }
            }

            return view;

        }

        private class ProductHolder{
            private ImageView image;
            private TextView nameText,introduceText;
            TextView peopleCountText, tipNameText;
            /**
             * Sized from tagIds so the index loops in getView stay in range.
             */
            private TextView[] tagTexts=new TextView[tagIds.length];
            private View tagLayout1;
            private View tagLayout2;
            TextView getButton;
        }
    }

    class CategoryAdapter extends BaseAdapter implements View.OnClickListener{
        private LayoutInflater inflater;
        private Context context;
        CategoryAdapter(Context context){
            this.context=context;
            inflater = LayoutInflater.from(getActivity());
        }
        @Override
        public int getCount() {
            // Returns 0 while the presenter has no categories; getItem and getView assume the list
            // exists.
            return courseListPresenter.getCategories()==null?0:courseListPresenter.getCategories().size();
        }

        @Override
        public Object getItem(int position) {
            return courseListPresenter.getCategories().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryHolder holder;
            CategoriesB b=courseListPresenter.getCategories().get(position);
            if(convertView==null){
                holder=new CategoryHolder();
                convertView=inflater.inflate(R.layout.item_classification_tag,parent,false);
                holder.nameText=(TextView)convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            }else{
                holder=(CategoryHolder)convertView.getTag();
            }
            holder.nameText.setText(b.getShort_name());
            holder.nameText.setTag(b);
            holder.nameText.setOnClickListener(this);
            return convertView;
        }
        @Override
        public void onClick(View view) {
            // The tapped name's tag is the category set in getView; without one, only a debug line
            // is logged.
            CategoriesB categoriesB=(CategoriesB)view.getTag();
            if(categoriesB==null){
                Logger.debug("XX","Trialfragment categoriesB==null");
            }else{
                CategoryForm category=new CategoryForm(4);
                category.parent=courseFilter.getParentCategory();
                category.setCategory(categoriesB);
                // The form gets type 4, the filter's parent category and the tapped category, and
                // rememberSelection is set.
                category.rememberSelection=true;
                navigateWithParam(CourseListActivity.class,category);
            }
        }
        private class CategoryHolder{
            private TextView nameText;
        }
    }
    private void selectDot(int index){
        // Shows the selected image only for index and the normal image for every other dot.
        for(int i=0;i<this.dots.length;i++){
            if(i==index){
                this.dots[i].setImageResource(R.mipmap.icon_first_launcher_page_select_one);
            }else {
                this.dots[i].setImageResource(R.mipmap.icon_first_launcher_page_normal);
            }
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // The raw position is kept so bannerHandler keeps counting upward from it; with 3 banners,
        // position 301 selects dot 1.
        currentBannerIndex=i;
        selectDot(i%bannerAdapter.getBanners().size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // SETTLING changes nothing, so after a drag autoScroll stays false until the pager is
        // idle.
        if(ViewPager.SCROLL_STATE_IDLE==i){
            autoScroll=true;

        }else if(ViewPager.SCROLL_STATE_DRAGGING==i){
            autoScroll=false;
        }
    }
    /**
     * TimerTask runs on the timer's own thread, which cannot touch views. This handler uses the
     * Looper of the thread that created the fragment and moves the pager one page per tick.
     */
    private Handler bannerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               case 4444:
                   if(dots!=null&&dots.length>0&&autoScroll){
                       currentBannerIndex++;
                       bannerPager.setCurrentItem(currentBannerIndex);
                   }
                   break;
           }
           }
    };
    /**
     * Only posts a message; it never touches views itself.
     */
    class BannerTask extends TimerTask{
        @Override
        public void run() {
            bannerHandler.sendEmptyMessage(4444);
        }
    }
    private void updateBanners(){
        List<BannersB> latestBanners=courseListPresenter.getBanners();
        // The same list object means nothing changed, so the dots and timer are left alone. A new
        // null or empty list is stored, but the old dots and timer are kept.
        if( banners==latestBanners){
            Logger.verbose("XX","Trialfragment:banner未更新");
        } else{
            this.banners=latestBanners;
            if(banners!=null&&banners.size()>0){
                // The previous task and its timer are cancelled so that only the new task posts ticks.
                if(this.bannerTask!=null) this.bannerTask.cancel();
                if(this.bannerTimer!=null) this.bannerTimer.cancel();
                dotContainer.removeAllViews();
                bannerTask=new BannerTask();
                // A daemon timer, so it never keeps the process alive. The first tick comes 4444
                // ms after scheduling, then one every 4444 ms.
                this.bannerTimer=new Timer(true);
                this.bannerTimer.schedule(this.bannerTask, 4444L, 4444L);
                this.dots=new ImageView[banners.size()];
                for(int i=0;i<this.dots.length;i++){
                    ImageView imageView=new ImageView(getContext());
                    if(i==0){
                        imageView.setImageResource(R.mipmap.icon_first_launcher_page_select_one);
                    }else {
                        imageView.setImageResource(R.mipmap.icon_first_launcher_page_normal);
                    }
                    this.dots[i]=imageView;
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    params.leftMargin=4;
                    params.rightMargin=4;
                    dotContainer.addView(imageView, params);
                }
                this.bannerAdapter.setBanners(banners);
                // Starts far from position 0 in whole rounds: 3 banners give 300, and 300 % 3 = 0,
                // so the page matches dots[0], the dot shown as selected.
                currentBannerIndex=bannerAdapter.getBanners().size()*100;
                bannerPager.setCurrentItem(currentBannerIndex);

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both stops ticks after the fragment is destroyed. Nulling the fields leaves
        // no old task for a later updateBanners to cancel.
        if(this.bannerTask!=null){
            this.bannerTask.cancel();
            this.bannerTask=null;
        }
        if(this.bannerTimer!=null){
            this.bannerTimer.cancel();
            this.bannerTimer=null;
        }
    }
}

/*
 * Shows a pull-to-refresh list of products for one category, with loading and paging driven by
 * CourseListPresenter. Creation order matters: onCreate makes the presenter, onCreateView builds
 * the list and adapter around it, and onViewReady configures the presenter from the activity's
 * CategoryForm and loads the first page. The presenter reports back through dataChanged, which
 * redraws the list, and requestDataFinish, which stops the refresh animation. Tapping a product
 * opens its page in WebActivity.
 */
package com.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.form.CategoryForm;
import com.app.helper.AppHelper;
import com.app.listener.DataListener;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.ProductB;
import com.app.presenter.CourseListPresenter;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import yiyuan.app.yiyuans.com.base_product.R;

public class CourseListFragment extends NetworkBaseFragment implements
		View.OnClickListener, DataListener {
	private CourseListPresenter courseListPresenter;
	private PullToRefreshListView refreshLayout;
	private ListView listView;
	private CourseListAdapter adapter;
	/**
	 * Set only through newInstance or setCategory; types 2 and 4 in onViewReady read its id, so it
	 * must be set before the view is ready.
	 */
	private CategoriesB category;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling down reloads from the first page; pulling up appends the next page.
			courseListPresenter.loadFirstPage();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			courseListPresenter.loadNextPage();
		}

	};

	public void setCategory(CategoriesB category) {
		this.category = category;
	}

	public static CourseListFragment newInstance(CategoriesB category) {
		CourseListFragment fragment=new CourseListFragment();
		fragment.setCategory(category);
		return fragment;
	}
	
	@Override
	protected void onViewReady() {
		super.onViewReady();
		// Needs the host activity's intent to carry a CategoryForm under "param". Type 2 also sets
		// presenter type 1 and the category id, type 4 only the category id, and types 12 and 13 a
		// fixed age range condition; any other type starts no load.
		CategoryForm form = getParam();
		switch (form.type) {
		case 2:
			courseListPresenter.setType(1);
			courseListPresenter.setCategoryId(category.getId());
			courseListPresenter.loadFirstPage();
			break;
		case 4:
			courseListPresenter.setCategoryId(category.getId());
			courseListPresenter.loadFirstPage();
			break;
		case 12:
			courseListPresenter.setCondition("age_group_range=(4,4)");
			courseListPresenter.loadFirstPage();
			break;
		case 13:
			courseListPresenter.setCondition("age_group_range=(5,5)");
			courseListPresenter.loadFirstPage();
			break;
		default:
			break;
		}
		Logger.e("XX", "CourseListfragment:" + form.type);
		// Pull gestures take effect only from here on, after the initial load above.
		refreshLayout.setOnRefreshListener(refreshListener);
	}

	@Override
	protected Presenter createPresenter() {
		// Runs from onCreate, before onCreateView, so courseListPresenter exists when the adapter is built
		// and when pull gestures fire.
		if (courseListPresenter == null) {
			courseListPresenter = new CourseListPresenter(this);
		}
		return courseListPresenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_courselist, null);
		rootView.setBackgroundColor(Color.parseColor("#F2F2F2"));
		setRootView(rootView);
		// Found by its tag string rather than an id; the adapter is given the presenter created
		// earlier in onCreate.
		refreshLayout = (PullToRefreshListView) rootView
				.findViewWithTag("pull_refresh_recyclerview_courselist");
		listView = refreshLayout.getRefreshableView();
		adapter = new CourseListAdapter(getActivity(), courseListPresenter);
		listView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void dataChanged(boolean isRresh) {
		// Called by the presenter when its product list changes; the adapter re-reads that list on
		// redraw.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Ends the pull animation in addition to the base dismissing the progress dialog.
		refreshLayout.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_root || id == R.id.txt_name || id == R.id.btn_get) {
			// The product comes from the tag that getView set on the row or name; a view without a
			// product tag does nothing.
			ProductB product=(ProductB) v.getTag();
			if(product!=null){
				WebParam form = new WebParam();
				// "?" is appended directly, e.g. url "a/b", id 7 and sid s give
				// "a/b?product_id=7&sid=s" before formatUrl; the sid goes only to the app's own server.
				form.setUrl(AppHelper.getFullUrl(AppHelper.appendSid(product.getUrl() + "?product_id="
						+ product.getId())));
				navigateWithParamFlags(WebActivity.class, form, -1);
			}
		}
	}

	public class CourseListAdapter extends BaseAdapter {
		private CourseListPresenter presenter;
		private Context context;
		private LayoutInflater inflater;
		private final int tagIds[] = { R.id.txt_tags1, R.id.txt_tags2,
				R.id.txt_tags3, R.id.txt_tags4, R.id.txt_tags5, R.id.txt_tags6,
				R.id.txt_tags7, R.id.txt_tags8, R.id.txt_tags9,
				R.id.txt_tags10, R.id.txt_tags11, R.id.txt_tags12 };
		private ImageLoader imageLoader;

		public CourseListAdapter(Context context, CourseListPresenter presenter) {
			this.context = context;
			this.presenter = presenter;
			this.inflater = LayoutInflater.from(getActivity());
			imageLoader = new ImageLoader(-1);
		}

		@Override
		public int getCount() {
			// Count and items are read live from the presenter, so notifyDataSetChanged is enough
			// after it changes its list.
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

		// 没有数据的位置显示提示布局
		@Override
		public int getItemViewType(int position) {
			// A null product at a position marks a placeholder row, given the private type 450;
			// other rows use the default type.
			return presenter.getProduct(position) == null ? 450
					: super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (getItemViewType(position) == 450) {
				// Placeholder rows get a fresh view with a null tag, so the reuse check below
				// never takes one for a product row.
				view = inflater.inflate(R.layout.fragment_trail_tips, parent,
						false);
				view.setTag(null);
			} else {
				ViewHolder holder;
				ProductB product = presenter.getProduct(position);
				// Only views carrying a ViewHolder tag are reused; placeholders and first-time
				// rows are inflated anew.
				if (convertView != null && convertView.getTag() != null) {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				} else {
					holder = new ViewHolder();
					view = inflater.inflate(R.layout.item_trial_produrcts,
							parent, false);
					view.setTag(null);
					if (view.getTag() != null
							&& (Integer) view.getTag() == 450) {
						holder.nameView = (TextView) view
								.findViewById(R.id.txt_name);
					} else {
						holder.imageView = (ImageView) view
								.findViewById(R.id.imgView);
						holder.nameText = (TextView) view
								.findViewById(R.id.txt_name);
						holder.introduceView = (TextView) view
								.findViewById(R.id.txt_introduce);
						holder.getTheNum = (TextView) view
								.findViewById(R.id.txt_get_the_num);
						holder.getButton = (TextView) view
								.findViewById(R.id.btn_get);
						holder.tagLayout1 = view.findViewById(R.id.layout_tag1);
						holder.tagLayout2 = view.findViewById(R.id.layout_tag2);
						for (int i = 0; i < tagIds.length; i++) {
							holder.tagViews[i] = (TextView) view
									.findViewById(tagIds[i]);
						}
					}
					view.setTag(holder);
				}
				if (getItemViewType(position) != 450) {
					if (TextUtils.isEmpty(product.getImage_small_url())) {
						holder.imageView.setImageResource(R.mipmap.ic_launcher);
					} else {
						imageLoader.displayImage(product.getImage_small_url(),
								holder.imageView);
					}
					holder.nameText.setText("" + product.getName());
					Drawable hotDrawable = null;
					// setCompoundDrawables draws nothing without bounds, hence setBounds; passing
					// null clears an icon left on a recycled row.
					if(product.getIs_hot()==1){
						hotDrawable = getResources().getDrawable(
								R.mipmap.icon_course_hot);
						hotDrawable.setBounds(0, 0,
								hotDrawable.getMinimumWidth(),
								hotDrawable.getMinimumHeight());

					}
					// 使用代码设置drawableRight
					holder.nameText.setCompoundDrawables(null, null,
							hotDrawable, null);
					holder.introduceView
							.setText("" + product.getIntroduce());
					holder.getTheNum.setText(product.getGet_the_num()
							+ resToString(R.string.courselist_people_have_get));

					// Up to twelve tags fill the fixed slots in order; unused slots are hidden,
					// and tags beyond the twelfth are not shown.
					for (int i = 0; i < tagIds.length; i++) {
						if (i >= product.getTags().size()) {
							holder.tagViews[i].setVisibility(View.GONE);
						} else {

							holder.tagViews[i].setVisibility(View.VISIBLE);
							holder.tagViews[i].setText(""
									+ product.getTags().get(i));
						}
					}
					// Tag rows follow the count: for example 6 tags show tagLayout1 only, 9 show
					// both, and 4 or fewer hide both.
					if (product.getTags().size() > 8) {
						holder.tagLayout2.setVisibility(View.VISIBLE);
						holder.tagLayout1.setVisibility(View.VISIBLE);
					} else if (product.getTags().size() > 4) {
						holder.tagLayout2.setVisibility(View.GONE);
						holder.tagLayout1.setVisibility(View.VISIBLE);
					} else {
						holder.tagLayout2.setVisibility(View.GONE);
						holder.tagLayout1.setVisibility(View.GONE);
					}
					View root = view.findViewById(R.id.layout_root);
					// Both the row and the name carry the product as their tag, which onClick
					// reads back.
					root.setTag(product);
					root.setOnClickListener(CourseListFragment.this);
					holder.nameText.setTag(product);
					holder.nameText.setOnClickListener(CourseListFragment.this);
				}
			}

			return view;
		}

		private class ViewHolder {
			private ImageView imageView;
			private TextView nameText, introduceView, getTheNum;
			/**
			 * One slot per entry in tagIds, filled in the same order.
			 */
			private TextView[] tagViews = new TextView[tagIds.length];
			private TextView getButton;
			private TextView nameView;
			private View tagLayout1, tagLayout2;
		}

	}

}

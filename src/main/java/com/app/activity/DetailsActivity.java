/*
 * Shows course details. On creation it asks the presenter to load details by product number, or by
 * product id when the number is empty. startRequestData shows progress. requestDataFinish binds
 * the views, fills them from the loaded DetailsB, asks for extra data, reveals the layout and
 * hides progress. Optional rows are hidden when their field is empty or the literal text "null".
 * The apply button opens WebActivity. Without a presenter script it opens a create-order URL. With
 * a script it first stores the script content in AppController under "script", then opens the
 * details URL.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.e.DetailsView;
import com.app.h.DetailsPresenter;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.helper.AppHelper;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.DetailsB;
import com.app.model.protocol.bean.ProductB;
import com.app.model.protocol.bean.ScriptB;
import com.app.views.CircleImageView;
import com.base.app.edu.R;

/**
 * 课程详情
 */
public class DetailsActivity extends SimpleCoreActivity implements View.OnClickListener, DetailsView {

    private LinearLayout layout_details;
    private TextView tv_detail_course_title;
    private TextView tv_detail_receive_num;
    private CircleImageView civ_course_avatar;
    private TextView tv_details_go_apply;
    private DetailsPresenter presenter;
    private TextView tv_course_category;
    private TextView tv_teaching_mode;
    private TextView tv_course_format;
    private TextView tv_facility_request;
    private DetailsB detailsB;
    private TextView tv_agent_introduce;
    private TextView tv_class_flow;
    private TextView tv_fit_age;
    private TextView tv_fit_people;
    private ProductB productB;

    private ScriptB scriptB;//自定义的脚本
    private ImageLoader imagePresenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The param must be a ProductB; a null param would throw on the next line.
        productB=(ProductB) getParam();
        if(!TextUtils.isEmpty(productB.getProduct_no())) {
            presenter.loadDetails(productB.getProduct_no(), null);
        }else if(!TextUtils.isEmpty(productB.getProduct_id()+"")){
            presenter.loadDetails(null,productB.getProduct_id()+"");
        }
    }

    public void initView() {
        imagePresenter=new ImageLoader(-1);
        tv_detail_course_title = (TextView) findViewById(R.id.tv_detail_course_title);
        tv_detail_receive_num = (TextView) findViewById(R.id.tv_detail_receive_num);
        civ_course_avatar = (CircleImageView) findViewById(R.id.civ_course_avatar);
        tv_facility_request = (TextView) findViewById(R.id.tv_facility_request);
        tv_details_go_apply = (TextView) findViewById(R.id.tv_details_go_apply);
        tv_course_category = (TextView) findViewById(R.id.tv_course_category);
        tv_agent_introduce = (TextView) findViewById(R.id.tv_agent_introduce);
        tv_teaching_mode = (TextView) findViewById(R.id.tv_teaching_mode);
        tv_course_format = (TextView) findViewById(R.id.tv_course_format);
        layout_details = (LinearLayout) findViewById(R.id.layout_details);
        tv_fit_people = (TextView) findViewById(R.id.tv_fit_people);
        tv_class_flow = (TextView) findViewById(R.id.tv_class_flow);
        tv_fit_age = (TextView) findViewById(R.id.tv_fit_age);

        tv_details_go_apply.setOnClickListener(this);
    }

    /**
     * Needs presenter.getDetails() to return loaded details; every field access below goes through
     * detailsB.
     */
    public void initData() {
        detailsB = presenter.getDetails();
        // When there is no small image URL, the launcher icon is shown instead.
        if (!TextUtils.isEmpty(detailsB.getImage_small_url())) {
            imagePresenter.displayImage(detailsB.getImage_small_url(), civ_course_avatar);
        } else {
            civ_course_avatar.setImageResource(R.mipmap.ic_launcher);
        }
        if (!TextUtils.isEmpty(detailsB.getName()))
            tv_detail_course_title.setText(detailsB.getName());
        // The concatenated count is never empty, so this text is set whenever this line runs; e.g.
        // a count of 12 shows "12" followed by the apply_num string.
        if (!TextUtils.isEmpty(detailsB.getGet_the_num() + "")) {
            tv_detail_receive_num.setText(detailsB.getGet_the_num() + getString(R.string.apply_num));
        }
        String category_ids_texts=detailsB.getCategory_ids_text().toString();
        // Drops the first and last character of the text, e.g. "[Art, Music]" becomes "Art, Music"
        // and "[]" becomes ""; a text shorter than two characters makes substring throw.
        String category_ids_text=category_ids_texts.substring(1, category_ids_texts.length()-1)+"";
        // The "null" check covers text such as "[null]", which trims to "null"; in that case the
        // row is hidden.
        if (!TextUtils.isEmpty(category_ids_text)&&!category_ids_text.equals("null")){
            tv_course_category.setVisibility(View.VISIBLE);
            tv_course_category.setText(getString(R.string.tv_course_category) +category_ids_text );
        }else tv_course_category.setVisibility(View.GONE);

       if (!TextUtils.isEmpty(detailsB.getAge_group())&&!detailsB.getAge_group().equals("null")) {
           tv_fit_age.setVisibility(View.VISIBLE);
           tv_fit_age.setText(getString(R.string.tv_fit_age) + detailsB.getAge_group());
       }else tv_fit_age.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(detailsB.getCrowd())&&!detailsB.getCrowd().equals("null")){
            tv_fit_people.setVisibility(View.VISIBLE);
            tv_fit_people.setText(getString(R.string.tv_fit_people)+detailsB.getCrowd());
        }else tv_fit_people.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(detailsB.getTeaching_mode())&&!detailsB.getTeaching_mode().equals("null")){
            tv_teaching_mode.setVisibility(View.VISIBLE);
            tv_teaching_mode.setText(getString(R.string.tv_teaching_mode)+detailsB.getTeaching_mode());
        }else tv_teaching_mode.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(detailsB.getTeaching_form())&&!detailsB.getTeaching_form().equals("null")){
            tv_course_format.setVisibility(View.VISIBLE);
            tv_course_format.setText(getString(R.string.tv_course_format)+detailsB.getTeaching_form());
        }else tv_course_format.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(detailsB.getEquipment())&&!detailsB.getEquipment().equals("null")){
            tv_facility_request.setVisibility(View.VISIBLE);
            tv_facility_request.setText(getString(R.string.tv_facility_request)+detailsB.getEquipment());
        }else tv_facility_request.setVisibility(View.GONE);
        // Unlike the rows above, flow and introduction are never hidden; when their field is empty
        // they keep their layout text.
        if (!TextUtils.isEmpty(detailsB.getFlow_path()))
            tv_class_flow.setText(detailsB.getFlow_path());
        if (!TextUtils.isEmpty(detailsB.getIntroduce()))
            tv_agent_introduce.setText(detailsB.getIntroduce());
    }

    @Override
    protected void addViewAction() {
        setTitle(getString(R.string.details_page_title));
        setLeftPic(R.mipmap.icon_title_back, this);
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null)
            presenter = new DetailsPresenter(this);
        return presenter;
    }

    @Override
    public void startRequestData() {
        showProgress(getString(R.string.already_load),true);
    }

    @Override
    public void requestDataFinish() {
        // Views are looked up here, after the data arrives, so each finish call binds them again
        // and sets the apply listener again.
        initView();
        initData();
        // The extra load uses the product number from the loaded details, not the one from the
        // launch param.
        presenter.loadExtra(detailsB.getProduct_no());
        // The layout is revealed only after every field has been filled.
        layout_details.setVisibility(View.VISIBLE);
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.tv_details_go_apply) {
            if(!presenter.hasScript()){
                if(detailsB!=null) {
                    WebParam webParam = new WebParam();
                    // Example: id 42 with sid "abc" builds
                    // getFullUrl("/m/users/create_order?product_id=42&sid=abc").
                    webParam.setUrl(AppHelper.getFullUrl("/m/users/create_order?product_id=" + detailsB.getId()+"&sid="+ UserSession.getInstance().getSid()));
                    goTo(WebActivity.class,webParam,-1);
                }
                // The return keeps the script path below from running when there is no script.
                return;
            }
            if(presenter.getScript()!=null){
                scriptB=presenter.getScript();
                // The script content is put in the shared AppController before the web page opens.
                presenter.getAppController().put("script",scriptB.getContent());
            }
            if(detailsB!=null) {
                WebParam webParam = new WebParam();
                // The product_id query is added first, and appendSid then adds the session id to
                // that URL.
                webParam.setUrl(AppHelper.getFullUrl(AppHelper.appendSid(detailsB.getUrl()+"?product_id="+detailsB.getId())));
                goTo(WebActivity.class,webParam,-1);
            }
        }
    }
}

/*
 * Robolectric tests that drive real pages against the state TestSupport serves. Each test calls
 * startApp first, then opens pages, types and clicks. await polls until a condition holds, so
 * asynchronous server replies can land. The result is checked in the JSON returned by stubState(),
 * mostly the student record of the current session. The captcha helper reads codes issued there
 * instead of guessing them.
 */
package com.app.activity;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.idle;
import static com.brinolix.app.TestSupport.nextActivity;
import static com.brinolix.app.TestSupport.startApp;
import static com.brinolix.app.TestSupport.stubState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.c.UpdateInfoParam;
import com.app.controller.AppController;
import com.app.model.UserSession;
import com.app.model.param.ActivityParam;
import com.app.model.param.WebParam;
import com.app.model.protocol.ProfileP;
import com.app.model.protocol.bean.ProductB;
import com.app.model.protocol.bean.StudentB;
import com.app.util.Preferences;
import com.base.app.edu.R;
import com.brinolix.app.TestSupport;
import com.brinolix.app.activity.LoginActivity;
import com.app.views.WheelScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Puts the param under "param", the key the pages read from their Intent.
     */
    private static <T extends Activity> T start(Class<T> type, ActivityParam param) {
        Bundle extras = new Bundle();
        extras.putSerializable("param", param);
        return Robolectric.buildActivity(type, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * Reads a TextView's text as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The student object stored under the current session id in the stubState() JSON; it shows
     * what the server actually saved.
     */
    private static JSONObject student() throws Exception {
        return stubState().getJSONObject("sessions").getJSONObject(UserSession.getInstance().getSid()).getJSONObject("student");
    }

    /**
     * Waits until a code exists for this number, then returns it, so the test types the real
     * issued code.
     */
    private static String captcha(String mobile) throws Exception {
        await(() -> stubState().getJSONObject("captchas").containsKey(mobile));
        return stubState().getJSONObject("captchas").getString(mobile);
    }

    /**
     * Product P0003 shows its details, and applying opens the product page. When that page
     * finishes loading, a script sets the document title. Product P0004 instead opens the order
     * page, whose served HTML carries the title.
     */
    @Test
    public void detailsShowTheCourseAndApplyOpensTheProductPageWithItsScriptOrTheOrderPage() throws Exception {
        startApp();
        ProductB withScript = new ProductB();
        withScript.setProduct_no("P0003");
        // Only the product number is set; the page loads the rest.
        DetailsActivity details = start(DetailsActivity.class, withScript);
        await(() -> details.findViewById(R.id.layout_details).getVisibility() == View.VISIBLE);
        assertEquals("少儿素描 3班", text(details, R.id.tv_detail_course_title));
        assertEquals("课程类别：美术", text(details, R.id.tv_course_category));
        assertEquals(View.GONE, details.findViewById(R.id.tv_fit_people).getVisibility());
        // Waits 1000 through idle before the apply click.
        idle(1000);
        details.findViewById(R.id.tv_details_go_apply).performClick();
        Intent page = nextActivity(details);
        assertTrue(((WebParam) page.getSerializableExtra("param")).getUrl().contains("/m/products/show?product_id=3&sid="));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        android.webkit.WebView view = TestSupport.webView(web);
        // Firing onPageFinished by hand makes the page run its title script, checked through the
        // last loaded URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, "");
        assertEquals("javascript:document.title='少儿素描 3班'", shadowOf(view).getLastLoadedUrl());

        // Second product, expected to go to the order page instead of the product page.
        ProductB plain = new ProductB();
        plain.setProduct_no("P0004");
        DetailsActivity order = start(DetailsActivity.class, plain);
        await(() -> order.findViewById(R.id.layout_details).getVisibility() == View.VISIBLE);
        idle(1000);
        order.findViewById(R.id.tv_details_go_apply).performClick();
        String orderPage = ((WebParam) nextActivity(order).getSerializableExtra("param")).getUrl();
        assertTrue(orderPage.contains("/m/users/create_order?product_id=4&sid="));
        // Fetches the order page path from the server and checks its HTML title.
        assertTrue(TestSupport.get(orderPage.substring(orderPage.indexOf("/m/"))).contains("<title>报名：水彩绘画 4班</title>"));
    }

    /**
     * A name of 17 characters is refused with the same toast as an empty one. A shorter name is
     * saved to the server and closes the page.
     */
    @Test
    public void theNameEditorSavesOnlyANonEmptyNameUnder17Characters() throws Exception {
        startApp();
        ProfileP profile = new ProfileP();
        profile.setStudent(new StudentB());
        profile.getStudent().setName("旧名");
        EditActivity edit = start(EditActivity.class, profile);
        assertEquals("旧名", text(edit, R.id.et_nickname));
        // Exactly 17 characters, one over the accepted length.
        type(edit, R.id.et_nickname, "12345678901234567");
        edit.onBtnClick(null);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Three characters: accepted.
        type(edit, R.id.et_nickname, "新名字");
        edit.onBtnClick(null);
        await(edit::isFinishing);
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", student().getString("name"));
    }

    /**
     * Registering with the issued code and an 8-character password saves the mobile number and
     * opens the student info page. A 3-character password is refused first. The register button is
     * not clickable until a code is entered, and the password-login link sets the login type.
     */
    @Test
    public void registeringWithTheIssuedCodeOpensTheStudentInfoAndTheChecksHold() throws Exception {
        startApp();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13900000001");
        // Three characters: below the length the later toast asks for.
        type(register, R.id.et_pwd, "abc");
        assertFalse(register.findViewById(R.id.tv_register).isClickable());
        // Asking for the code makes the server store one for the number, which captcha() then
        // reads.
        register.findViewById(R.id.tv_get_verification_code).performClick();
        String code = captcha("13900000001");
        type(register, R.id.et_verification_code, code);
        assertTrue(register.findViewById(R.id.tv_register).isClickable());
        register.findViewById(R.id.tv_register).performClick();
        // With "abc" the check fails and the page stays open.
        assertEquals("请输入4到16位密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_pwd, "abcd1234");
        register.findViewById(R.id.tv_register).performClick();
        await(register::isFinishing);
        assertEquals(UserInfoActivity.class.getName(), nextActivity(register).getComponent().getClassName());
        assertEquals("13900000001", student().getString("mobile"));

        // A fresh register page, used only for the link to password login.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        again.findViewById(R.id.to_login_by_pwd).performClick();
        assertEquals("pwd", AppController.getInstance().get("login_type", false));
        assertEquals(LoginActivity.class.getName(), nextActivity(again).getComponent().getClassName());
    }

    /**
     * Three kinds of update page: 1 changes the age, 2 the phone and 3 the interests. Each saves
     * to the server and closes itself. Reopening kind 3 with the saved profile shows the interests
     * again without the trailing comma.
     */
    @Test
    public void updateInfoSavesTheAgeThePhoneAndTheInterests() throws Exception {
        startApp();
        ProfileP eight = new ProfileP();
        eight.setStudent(new StudentB());
        eight.getStudent().setAge(8);
        // Kind 1, for a student aged 8.
        UpdateInfoActivity age = start(UpdateInfoActivity.class, new UpdateInfoParam(1, eight));
        assertEquals(View.VISIBLE, age.findViewById(R.id.layout_change_age).getVisibility());
        age.findViewById(R.id.img_select_age_right).performClick();
        WheelScrollView wheel = (WheelScrollView) age.findViewById(R.id.wsv_select_age);
        android.view.ViewGroup rows = (android.view.ViewGroup) wheel.getChildAt(0);
        // 14 rows in the wheel once filled.
        await(() -> rows.getChildCount() == 14);
        // The student's age is the highlighted row (index age - 1 of the list, after one blank row).
        assertEquals(0xFF3D8BD9, ((TextView) rows.getChildAt(8)).getCurrentTextColor());
        assertEquals("8岁", ((TextView) rows.getChildAt(8)).getText().toString());
        // Row index equals the age, because of the one leading blank row: row 6 is 6 years.
        rows.getChildAt(6).performClick();
        assertEquals("6岁", text(age, R.id.txt_student_age));
        age.findViewById(R.id.tv_submit_age).performClick();
        await(age::isFinishing);
        assertEquals(6, student().getIntValue("age"));

        // Kind 2 with an empty profile: phone number and issued code.
        UpdateInfoActivity phone = start(UpdateInfoActivity.class, new UpdateInfoParam(2, new ProfileP()));
        type(phone, R.id.et_phone, "13900000002");
        phone.findViewById(R.id.tv_get_verification_code).performClick();
        type(phone, R.id.et_verification_code, captcha("13900000002"));
        phone.findViewById(R.id.tv_submit_phone).performClick();
        await(phone::isFinishing);
        assertEquals("13900000002", student().getString("mobile"));

        // Kind 3: the interest grid has four choices once opened.
        UpdateInfoActivity interest = start(UpdateInfoActivity.class, new UpdateInfoParam(3, new ProfileP()));
        GridView grid = (GridView) interest.findViewById(R.id.gdv_interest_course);
        interest.findViewById(R.id.img_interest_down).performClick();
        await(() -> grid.getChildCount() == 4);
        ((CheckBox) grid.getChildAt(0)).setChecked(true);
        ((CheckBox) grid.getChildAt(2)).setChecked(true);
        // Checking boxes 0 and 2 fills the text at once, joined by commas.
        assertEquals("编程,英语", text(interest, R.id.txt_student_interest));
        interest.findViewById(R.id.tv_submit_interest).performClick();
        await(interest::isFinishing);
        // The server copy keeps a comma after each item, so two items end in ",".
        assertEquals("编程,英语,", student().getString("interest_course_text"));
        // Reads the profile back from the server, to reopen the page with what was actually saved.
        ProfileP saved = com.alibaba.fastjson.JSON.parseObject(TestSupport.get("/api/profile?sid=" + UserSession.getInstance().getSid()), ProfileP.class);
        UpdateInfoActivity again = start(UpdateInfoActivity.class, new UpdateInfoParam(3, saved));
        await(() -> "编程,英语".equals(text(again, R.id.txt_student_interest)));
    }

    /**
     * The first student info form saves name, age and one interest, and sets is_has_student in
     * preferences. Submit stays unclickable until an interest is checked.
     */
    @Test
    public void studentInfoSavesNameAgeAndInterestsAndRemembersTheStudent() throws Exception {
        startApp();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        type(info, R.id.et_student_name, "小红");
        info.findViewById(R.id.txt_student_age).performClick();
        // The age picker is a dialog whose content is a list.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getChildCount() > 4);
        // Position 4 gives age 5: the age is the position plus one.
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertEquals("5岁", text(info, R.id.txt_student_age));
        // A name and an age are not enough; no interest is checked yet.
        assertFalse(info.findViewById(R.id.tv_submit_with_interest).isClickable());
        info.findViewById(R.id.img_interest_down).performClick();
        GridView grid = (GridView) info.findViewById(R.id.gdv_interest_course);
        await(() -> grid.getChildCount() == 4);
        ((CheckBox) grid.getChildAt(1)).setChecked(true);
        assertTrue(info.findViewById(R.id.tv_submit_with_interest).isClickable());
        info.findViewById(R.id.tv_submit_with_interest).performClick();
        await(info::isFinishing);
        assertEquals("小红", student().getString("name"));
        assertEquals(5, student().getIntValue("age"));
        assertEquals("美术,", student().getString("interest_course_text"));
        // Set once the student is saved.
        assertTrue(Preferences.getInstance().getBoolean("is_has_student"));
    }
}

/*
 * Robolectric tests for the personal tab and the screens it opens: profile display, nickname edit,
 * birthday picker, phone binding through LoginActivity, avatar crop and upload, my lessons,
 * feedback and about us. Each test calls TestSupport.startApp first. Each checks both the screen
 * and the server's JSON state from stubState, read under the current session sid. Native graphics
 * mode gives real Bitmap encoding, which the avatar test needs to write a JPEG. personalTab opens
 * MainActivity on the personal tab and returns only once the profile id is shown.
 */
package com.brinolix.app.fragment;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.nextActivity;
import static com.brinolix.app.TestSupport.startApp;
import static com.brinolix.app.TestSupport.stubState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.AdviceUsActivity;
import com.app.activity.CropBaseActivity;
import com.app.activity.MyLessonActivity;
import com.app.activity.WebActivity;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.app.model.protocol.ProfileP;
import com.brinolix.app.TestSupport;
import com.brinolix.app.activity.EditActivity;
import com.brinolix.app.activity.LoginActivity;
import com.brinolix.app.activity.MainActivity;
import com.brinolix.app.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest {

    private static JSONObject student() throws Exception {
        // The path is sessions, then the current UserSession sid, then student. Edits made through
        // the app are read back here.
        return stubState().getJSONObject("sessions").getJSONObject(UserSession.getInstance().getSid()).getJSONObject("student");
    }

    private static MainActivity personalTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_person).performClick();
        // The id text starts with "id: " only after the profile has loaded, so later reads see
        // server data.
        await(() -> ((TextView) main.findViewById(R.id.txt_id)).getText().toString().startsWith("id: "));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePersonalTabShowsTheProfileAndANewNicknameAfterItsReturn() throws Exception {
        startApp();
        MainActivity main = personalTab();
        // The shown nickname must equal the session user's nickname on the server.
        assertEquals(stubState().getJSONObject("sessions").getJSONObject(UserSession.getInstance().getSid())
                .getJSONObject("user").getString("nickname"), text(main, R.id.txt_nickname));
        assertEquals("1.0.0", text(main, R.id.txt_version));

        main.findViewById(R.id.layout_editName).performClick();
        Intent edit = nextActivity(main);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // Submitting the empty field must only show the empty-nickname toast and leave the editor
        // open.
        editor.onBtnClick(null);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("小明");
        editor.onBtnClick(null);
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The new nickname is stored as the student's name, not on the user object.
        assertEquals("小明", student().getString("name"));
        // The editor's result is delivered to main by hand, and main then shows the name in
        // txt_nickname_child.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        await(() -> "小明".equals(text(main, R.id.txt_nickname_child)));
    }

    @Test
    public void aPickedBirthdayIsShownAndSaved() throws Exception {
        startApp();
        MainActivity main = personalTab();
        main.findViewById(R.id.layout_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is shown and saved as 05.
        dialog.updateDate(2019, 4, 6);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        await(() -> "2019-05-06".equals(text(main, R.id.txt_birthday)));
        await(() -> "2019-05-06".equals(student().getString("birthday_at")));
    }

    @Test
    public void aPhoneIsBoundWithTheIssuedCodeAndAWrongCodeFails() throws Exception {
        startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380013");
        login.findViewById(R.id.tv_get_verification_code).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        // Logging in with an empty code is rejected locally.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_get_verification_code).performClick();
        // The code button turns disabled once the request goes out. Only after that does the
        // server hold a code for the number under captchas.
        await(() -> !login.findViewById(R.id.tv_get_verification_code).isEnabled());
        String code = stubState().getJSONObject("captchas").getString("13800138000");

        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code.equals("0000") ? "0001" : "0000");
        login.findViewById(R.id.tv_login).performClick();
        // The rejection comes from the server reply, so the toast is awaited, not asserted at
        // once.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
        assertEquals("13800138000", student().getString("mobile"));
    }

    @Test
    public void anAlbumPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        startApp();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        // A real 300x200 JPEG in the cache dir gives the album result a readable file.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MainActivity main = personalTab();
        main.findViewById(R.id.imgView_avatar).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The album button in the avatar popup must start an ACTION_PICK, and the file URI is
        // returned as its result.
        popup.getContentView().findViewById(R.id.btn_camera_pop_album).performClick();
        Intent pick = nextActivity(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = nextActivity(main);
        assertEquals(CropBaseActivity.class.getName(), crop.getComponent().getClassName());
        CropBaseActivity cropper = Robolectric.buildActivity(CropBaseActivity.class, crop).setup().get();
        // The cropper asks for a permission before it can save. The test waits for the request,
        // then grants it.
        await(() -> shadowOf(cropper).getLastRequestedPermission() != null);
        TestSupport.grant(cropper);
        cropper.findViewById(R.id.view_top_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop result is forwarded to main. Main uploads it, and the wait ends when the
        // server's small avatar URL points to an uploaded avatar file.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        await(() -> stubState().getJSONObject("sessions").getJSONObject(UserSession.getInstance().getSid())
                .getJSONObject("user").getString("avatar_small_url").startsWith("/files/avatar_"));
    }

    @Test
    public void myLessonsListTheStubsLessonsAndOpenOne() throws Exception {
        startApp();
        MyLessonActivity lessons = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) lessons.findViewById(R.id.pull_refresh_recyclerview)).getChildAt(0);
        // Four items are expected. The fourth row shows the no-more-courses text.
        await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        assertEquals("您还没有申请试听课", ((TextView) list.getChildAt(3).findViewById(R.id.txt_no_more_courses)).getText().toString());
        // The second row opens product 4 with the sid.
        list.getChildAt(1).findViewById(R.id.layout_mylesson).performClick();
        WebParam param = (WebParam) nextActivity(lessons).getSerializableExtra("param");
        assertTrue(param.getUrl().contains("/m/products/show?product_id=4&sid="));
    }

    @Test
    public void feedbackReachesTheStubAndConfirmCloses() throws Exception {
        startApp();
        AdviceUsActivity advice = Robolectric.buildActivity(AdviceUsActivity.class).setup().get();
        advice.findViewById(R.id.tv_submit_feedback).performClick();
        // An empty submit only shows the fill-in toast.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) advice.findViewById(R.id.et_content)).setText("  课程很好  ");
        advice.findViewById(R.id.tv_submit_feedback).performClick();
        await(() -> advice.findViewById(R.id.layout_confirm).getVisibility() == android.view.View.VISIBLE);
        // The text is sent with its surrounding spaces trimmed.
        assertTrue(stubState().getJSONArray("feedbacks").toString().contains("\"content\":\"课程很好\""));
        // The confirm click must finish the screen.
        advice.onConfirmClick(null);
        assertTrue(advice.isFinishing());
    }

    @Test
    public void aboutUsOpensTheServersPageWithTheSid() throws Exception {
        startApp();
        MainActivity main = personalTab();
        main.findViewById(R.id.layout_about_us).performClick();
        Intent web = nextActivity(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The exact about_us URL with the current sid appended, so nothing else may be added.
        assertEquals("http://127.0.0.1:8370/m/users/about_us?sid=" + UserSession.getInstance().getSid(),
                ((WebParam) web.getSerializableExtra("param")).getUrl());
    }
}

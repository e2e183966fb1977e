/*
 * Loads the choices for a student form, which are interest categories and ages, and posts the
 * student record. Each load replaces its list only on success and then calls a protected hook that
 * notifies the view. The hooks, select and save are the points that a subclass overrides or reuses
 * to drive a different view. Both lists start empty, so the getters return empty lists until a
 * load has finished.
 */
package com.app.h;

import com.app.controller.DataCallback;
import com.app.e.StudentInfoView;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.AgesP;
import com.app.model.protocol.CategoriesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CategoriesB;
import com.app.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生信息：可选的兴趣课程与年龄，保存学生的姓名、年龄与兴趣
 */
public class StudentInfoPresenter extends Presenter {
    private final StudentInfoView view;
    /**
     * Not final: a successful load swaps in the list object from the reply, so a reference taken
     * earlier keeps the old data.
     */
    private List<CategoriesB> interests = new ArrayList<>();
    private List<String> ages = new ArrayList<>();

    public StudentInfoPresenter(StudentInfoView view) {
        this.view = view;
    }

    /** 加载兴趣课程 */
    public void loadInterests() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "4");
        HTTPCaller.Instance().get(CategoriesP.class, "/api/categories", params, new DataCallback<CategoriesP>() {
            @Override
            public void dataCallback(CategoriesP obj) {
                if (succeeded(obj)) {
                    interests = obj.getCategories();
                    onInterestsLoaded();
                }
            }
        });
    }

    /** 加载可选的年龄 */
    public void loadAges() {
        // No query parameters are passed; HTTPCaller still adds the sid when one is stored.
        HTTPCaller.Instance().get(AgesP.class, "/api/ages", null, new DataCallback<AgesP>() {
            @Override
            public void dataCallback(AgesP obj) {
                if (succeeded(obj)) {
                    ages = obj.getAges();
                    onAgesLoaded();
                }
            }
        });
    }

    public List<String> getAges() {
        return ages;
    }

    public List<CategoriesB> getInterests() {
        return interests;
    }

    public CategoriesB getInterest(int position) {
        // Throws IndexOutOfBoundsException for a position outside the loaded list.
        return interests.get(position);
    }

    /** 兴趣课程选择变化：逗号分隔的id与名称 */
    public void select(String ids, String names) {
        view.selectedSuccess(ids, names);
    }

    protected void onInterestsLoaded() {
        view.requestDataFinish();
    }

    protected void onAgesLoaded() {
        view.getAgeSuccess();
    }

    /** 保存学生信息；courseId为null时不带兴趣 */
    public void saveStudent(String name, String age, String courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("age", age);
        // A null courseId leaves the key out entirely rather than sending an empty value.
        if (courseId != null) {
            params.put("course_id", courseId);
        }
        save("/api/students", params, new Runnable() {
            @Override
            public void run() {
                view.updateSuccess();
            }
        });
    }

    /**
     * Shared POST helper: only a reply accepted by succeeded runs onSuccess, on the main thread
     * where HTTPCaller delivers callbacks.
     */
    protected void save(String url, Map<String, String> params, final Runnable onSuccess) {
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if (succeeded(obj)) {
                    onSuccess.run();
                }
            }
        });
    }
}

/*
 * Robolectric tests for the home list in MainActivity and for the course-list, class-selection and
 * hot-classify screens that the home opens. ids reads the product ids a ListView shows. stubIds
 * asks the server for the same query with per_page=10, so each test can compare the screen with
 * the server's order. start builds an activity with a CategoryForm under the "param" extra, the
 * key every screen here reads. Tests wait until the list matches the server, then click and check
 * the CategoryForm or WebParam carried by the next Intent. The last test also goes through
 * startActivityForResult to ClassSelectionActivity and back.
 */
package com.brinolix.app.fragment;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.drag;
import static com.brinolix.app.TestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.app.activity.ClassSelectionActivity;
import com.app.activity.CourseListActivity;
import com.app.activity.CourseListClassifyActivity;
import com.app.activity.WebActivity;
import com.app.form.CategoryForm;
import com.app.model.param.WebParam;
import com.app.model.protocol.ProductsP;
import com.app.model.protocol.bean.CategoriesB;
import com.app.model.protocol.bean.ProductB;
import com.brinolix.app.TestSupport;
import com.brinolix.app.activity.MainActivity;
import com.brinolix.app.edu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The test walks every adapter position, headers and footers included, and keeps only ProductB
     * items. Header rows, footer rows and null entries therefore add nothing and do not shift the
     * ids.
     */
    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ProductB) {
                ids.add(((ProductB) item).getId());
            }
        }
        return ids;
    }

    private static List<Integer> stubIds(String query) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // The query is appended after per_page=10. For example, "page=1" requests
        // /api/products?per_page=10&page=1. The ids keep the server's order.
        for (ProductB p : JSON.parseObject(TestSupport.get("/api/products?per_page=10&" + query), ProductsP.class).getProducts()) {
            ids.add(p.getId());
        }
        return ids;
    }

    private static <T extends Activity> T start(Class<T> type, CategoryForm form) {
        Bundle extras = new Bundle();
        extras.putSerializable("param", form);
        return Robolectric.buildActivity(type, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void homeListsBannersAndProductsAndPagesOnToTheTipsRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pull list is found by its tag on the decor view, not by an id.
        PullToRefreshListView pull = (PullToRefreshListView) main.getWindow().getDecorView()
                .findViewWithTag("pull_refresh_recyclerview_trial");
        ListView list = pull.getRefreshableView();
        await(() -> ids(list).size() == 10);
        // The first page must show the server's page 1 products in the same order.
        assertEquals(stubIds("page=1"), ids(list));
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
        assertEquals(5000, ((ViewPager) main.findViewById(R.id.vp_banner)).getAdapter().getCount());
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banner);
        // Banner pages are added to the pager only after layout, so the test waits for a child
        // before clicking it. The URL must hold a one-digit banner id and a sid.
        await(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        String banner = ((WebParam) nextActivity(main).getSerializableExtra("param")).getUrl();
        assertTrue(banner, banner.matches("http://127\\.0\\.0\\.1:8370/m/banners/\\d\\?sid=.*"));

        // Each pass scrolls to the end, waits for the bottom, and drags to load the next page. The
        // total goes from 10 to 20 to 24, so the third page adds 4. The enhanced-for variable
        // expected is effectively final, so the lambda can capture it.
        for (int expected : new int[]{20, 24}) {
            list.setSelection(list.getCount() - 1);
            await(() -> !list.canScrollVertically(1));
            drag(pull, 300, 100);
            await(() -> ids(list).size() == expected);
        }
        // Once paging ends, the adapter returns null for the position second from the end. ids
        // skips it because null is not a ProductB.
        assertNull(list.getAdapter().getItem(list.getAdapter().getCount() - 2));
    }

    @Test
    public void theShortcutsTheGridAndAProductOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.getWindow().getDecorView()
                .findViewWithTag("pull_refresh_recyclerview_trial")).getRefreshableView();
        await(() -> ids(list).size() == 10);
        // The list is scrolled to its last position before waiting for the grid's four children.
        list.setSelection(list.getCount() - 1);
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        await(() -> grid.getChildCount() == 4);

        // Each shortcut sets its own form type: newest opens ClassSelectionActivity with type 4,
        // hot opens CourseListClassifyActivity with type 2, and tutoring sends type 5 with a
        // parent of four categories.
        main.findViewById(R.id.layout_course_newest).performClick();
        Intent newest = nextActivity(main);
        assertEquals(ClassSelectionActivity.class.getName(), newest.getComponent().getClassName());
        assertEquals(4, ((CategoryForm) newest.getSerializableExtra("param")).type);
        main.findViewById(R.id.layout_course_hot).performClick();
        Intent hot = nextActivity(main);
        assertEquals(CourseListClassifyActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals(2, ((CategoryForm) hot.getSerializableExtra("param")).type);
        main.findViewById(R.id.layout_course_tutoring).performClick();
        CategoryForm tutoring = (CategoryForm) nextActivity(main).getSerializableExtra("param");
        assertEquals(5, tutoring.type);
        assertEquals(4, tutoring.parent.getCategories().size());

        // Clicking the second grid cell's name passes that cell's category in the form.
        grid.getChildAt(1).findViewById(R.id.txt_name).performClick();
        CategoryForm category = (CategoryForm) nextActivity(main).getSerializableExtra("param");
        assertEquals("美术", category.getCategory().getName());

        list.setSelection(list.getHeaderViewsCount());
        // The child index is the adapter position minus the first visible position. For example,
        // with one header and first visible position 1, the first product is child 0.
        await(() -> list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()) != null);
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.layout_root).performClick();
        Intent web = nextActivity(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = ((WebParam) web.getSerializableExtra("param")).getUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:8370/m/products/show\\?product_id=1&sid=.*"));
    }

    @Test
    public void theCourseListFiltersAsItsFormSays() throws Exception {
        CategoriesB art = new CategoriesB();
        art.setId(42);
        art.setName("美术");
        art.setCondition("age_group_range=(5,5)");
        // Each case pairs a form type with the filter the server query must carry. Type 5 sends
        // the category's own condition URL-encoded, so "(5,5)" becomes %285%2C5%29. Type 12 sends
        // an age range of (4,4) even though the category says (5,5).
        String[][] cases = {{"4", "category_id=42"}, {"5", "condition=age_group_range%3D%285%2C5%29"},
                {"2", "is_hot=1"}, {"12", "condition=age_group_range%3D%284%2C4%29"}};
        for (String[] c : cases) {
            CategoryForm form = new CategoryForm(Integer.parseInt(c[0]));
            form.setCategory(art);
            CourseListActivity screen = start(CourseListActivity.class, form);
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_recyclerview_courselist)).getRefreshableView();
            List<Integer> expected = stubIds(c[1]);
            await(() -> ids(list).equals(expected));
            // One row view, reused for every product in turn, shows the hot icon for the hot ones only.
            android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            View row = null;
            for (int i = 0; i < expected.size(); i++) {
                // Passing the previous row back as convertView reuses one view. A non-hot product
                // after a hot one must therefore clear the icon. Index 2 of getCompoundDrawables
                // is the right-hand drawable.
                row = rows.getView(i, row, list);
                boolean hot = ((ProductB) rows.getItem(i)).getIs_hot() == 1;
                assertEquals(hot, ((android.widget.TextView) row.findViewById(R.id.txt_name)).getCompoundDrawables()[2] != null);
            }
        }
    }

    @Test
    public void aCourseListWithAParentShowsTheSiblingCategoriesWhichOpenTheirLists() throws Exception {
        CategoryForm form = new CategoryForm(4);
        // The parent holds the type-4 categories from the server, and the form starts on the first
        // of them.
        form.parent = com.alibaba.fastjson.JSON.parseObject(TestSupport.get("/api/categories?type=4"), com.app.model.protocol.CategoriesP.class);
        form.setCategory(form.parent.getCategories().get(0));
        CourseListActivity screen = start(CourseListActivity.class, form);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_recyclerview_courselist)).getRefreshableView();
        // With a parent set, the list has two footer views as soon as setup returns, before any
        // products load.
        assertEquals(2, list.getFooterViewsCount());
        await(() -> ids(list).size() > 0);
        list.setSelection(list.getCount() - 1);
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        await(() -> grid.getChildCount() == 4);
        // The fourth sibling opens its own list, and the type stays 4.
        grid.getChildAt(3).findViewById(R.id.txt_name).performClick();
        CategoryForm next = (CategoryForm) nextActivity(screen).getSerializableExtra("param");
        assertEquals("音乐", next.getCategory().getName());
        assertEquals(4, next.type);
    }

    @Test
    public void aCategoryChosenInTheSelectionOpensItsCourseList() throws Exception {
        ClassSelectionActivity screen = start(ClassSelectionActivity.class, new CategoryForm(4));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                ((ViewGroup) screen.findViewById(R.id.pull_refresh_recyclerview_featured)).getChildAt(0);
        await(() -> list.getChildCount() == 4);
        // The third row gives category id 43, and the next form carries all four categories as its
        // parent.
        list.getChildAt(2).findViewById(R.id.layout_root).performClick();
        CategoryForm form = (CategoryForm) nextActivity(screen).getSerializableExtra("param");
        assertEquals(43, form.getCategory().getId());
        assertEquals(4, form.parent.getCategories().size());
        // Opened with no category type, the screen just closes.
        assertTrue(Robolectric.buildActivity(ClassSelectionActivity.class).setup().get().isFinishing());
    }

    @Test
    public void hotCategoriesBecomeTabsOverPagesOfTheirProducts() throws Exception {
        // Form type 2 makes the screen build one tab per hot category, so the test waits for two
        // radio buttons.
        CourseListClassifyActivity screen = start(CourseListClassifyActivity.class, new CategoryForm(2));
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_nav_content);
        await(() -> tabs.getChildCount() == 2);
        assertEquals("热门英语", ((android.widget.RadioButton) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.mViewPager);
        ((android.widget.RadioButton) tabs.getChildAt(1)).performClick();
        await(() -> pager.getCurrentItem() == 1);
        // A ViewPager's child order need not follow page index, and it keeps neighbouring pages.
        // The wait therefore searches every child page for the list that matches hot products of
        // category 22.
        List<Integer> expected = stubIds("is_hot=1&category_id=22");
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i).findViewWithTag("pull_refresh_recyclerview_courselist");
                if (page != null && ids(((PullToRefreshListView) page).getRefreshableView()).equals(expected)) return true;
            }
            return false;
        });
    }

    @Test
    public void theCourseLinkRefiltersTheHomeListByTheChosenCategoryAndMinus450ClearsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.getWindow().getDecorView()
                .findViewWithTag("pull_refresh_recyclerview_trial")).getRefreshableView();
        await(() -> ids(list).size() == 10);
        main.findViewById(R.id.txt_spinner).performClick();
        // The spinner starts ClassSelectionActivity for a result. That activity is built from the
        // same request Intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ClassSelectionActivity choice = Robolectric.buildActivity(ClassSelectionActivity.class, request.intent).setup().get();
        // A calling activity is set on the choice screen. After the click it finishes instead of
        // starting CourseListActivity, and the loop below checks that no CourseListActivity was
        // started.
        shadowOf(choice).setCallingActivity(main.getComponentName());
        android.support.v7.widget.RecyclerView categories = (android.support.v7.widget.RecyclerView)
                ((ViewGroup) choice.findViewById(R.id.pull_refresh_recyclerview_featured)).getChildAt(0);
        await(() -> categories.getChildCount() == 4);
        categories.getChildAt(3).findViewById(R.id.layout_root).performClick();
        assertTrue(choice.isFinishing());
        for (Intent opened; (opened = shadowOf(choice).getNextStartedActivity()) != null; ) {
            assertTrue(opened.getComponent() == null || !opened.getComponent().getClassName().equals(CourseListActivity.class.getName()));
        }
        // The choice's result code and Intent are delivered back to main. The home list then
        // refilters to course 44, and the label shows that category's name.
        shadowOf(main).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        List<Integer> music = stubIds("course_id=44");
        await(() -> ids(list).equals(music));
        assertEquals("音乐", ((android.widget.TextView) main.findViewById(R.id.txt_lessons_variety)).getText().toString());
        ((TrialFragment) main.getFragment()).onActivityResult(450, Activity.RESULT_OK, new Intent().putExtra("courseId", -450));
        // After the result with request code 450 and courseId -450 is given straight to the
        // fragment, the list must return to the unfiltered page 1.
        List<Integer> all = stubIds("page=1");
        await(() -> ids(list).equals(all));
    }
}

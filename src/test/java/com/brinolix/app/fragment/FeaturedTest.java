/*
 * Robolectric tests that drive the featured tab of MainActivity, the FeatureListActivity article
 * list and the ArticleWebActivity page against the local test server. Each test builds an
 * activity, waits with TestSupport.await until data has arrived, then clicks a view and checks the
 * Intent that would start the next screen, or a toast. The helper list(name) looks up a classify
 * bean in the server's /api/classifies reply and hands it to FeatureListActivity under the "param"
 * extra. The last test first puts the values the page reads into the AppController store, and only
 * then builds the page.
 */
package com.brinolix.app.fragment;

import static com.brinolix.app.TestSupport.await;
import static com.brinolix.app.TestSupport.drag;
import static com.brinolix.app.TestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.ArticleWebActivity;
import com.app.activity.FeatureListActivity;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.model.param.WebParam;
import com.alibaba.fastjson.JSON;
import com.app.model.protocol.ClassifiesP;
import com.app.model.protocol.bean.ClassifiesB;
import com.app.model.protocol.bean.EduShareB;
import com.app.model.protocol.bean.Weixin_articlesB;
import com.brinolix.app.TestSupport;
import com.brinolix.app.activity.MainActivity;
import com.brinolix.app.edu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeaturedTest {

    /**
     * findViewByPosition returns null for a row that is not laid out, so callers wait for child
     * views before calling this.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void theTabsNameTheClassifiesListTheirArticlesAndPageOnToTheTips() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_featured).performClick();
        // The tab labels appear only after the click. The null check comes first so the condition
        // does not throw before the header is inflated.
        await(() -> main.findViewById(R.id.tv_speed_progress) != null
                && "兴趣培养".equals(((TextView) main.findViewById(R.id.tv_speed_progress)).getText().toString()));
        assertEquals("今日热点", ((TextView) main.findViewById(R.id.tv_whole)).getText().toString());
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_recyclerview_featured);
        RecyclerView list = (RecyclerView) pull.getRefreshableView();
        // Waiting for a child view as well as the count of 10 makes sure title(list, 0) has a
        // laid-out row to read.
        await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertEquals("今日热点 第1篇", title(list, 0));

        main.findViewById(R.id.tv_newest).performClick();
        // The item count can stay the same after switching tabs, so the wait is on the first row's
        // title changing to the second tab's first article.
        await(() -> list.getChildCount() > 0 && "学习方法 第1篇".equals(title(list, 0)));
        assertTrue(((TextView) main.findViewById(R.id.tv_newest)).getCurrentTextColor() == main.getResources().getColor(R.color.mainColor));

        // Paging needs the list at its bottom. The test scrolls to the last position and waits
        // until it cannot scroll down before dragging the pull view.
        list.scrollToPosition(9);
        await(() -> !list.canScrollVertically(1));
        drag(pull, 300, 100);
        await(() -> list.getAdapter().getItemCount() == 13);
        // The next load adds three entries (10 to 13), and the entry at index 12 must report view
        // type 450.
        assertEquals(450, list.getAdapter().getItemViewType(12));

        list.scrollToPosition(0);
        // Position 0 is off screen after the scroll, so the test waits for it to be laid out
        // before clicking it.
        await(() -> list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.layout_root).performClick();
        Intent web = nextActivity(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The first article's URL is on the local server and must carry a sid query parameter. The
        // dots are escaped so they match literally.
        assertTrue(((WebParam) web.getSerializableExtra("param")).getUrl().matches("http://127\\.0\\.0\\.1:8370/m/articles/301\\?sid=.*"));
        // The session goes to no other site.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.layout_root).performClick();
        // assertEquals rather than a pattern, so any appended query string fails the check.
        assertEquals("https://example.org/articles/302", ((WebParam) nextActivity(main).getSerializableExtra("param")).getUrl());
    }

    /** The article list of a classify as the server gives it. */
    private static FeatureListActivity list(String name) throws Exception {
        ClassifiesB b = null;
        // fastjson parses the server's classifies reply into ClassifiesP. The loop keeps the last
        // classify whose name matches, and b stays null if none does.
        for (ClassifiesB c : JSON.parseObject(TestSupport.get("/api/classifies"), ClassifiesP.class).getClassifies()) {
            b = name.equals(c.getName()) ? c : b;
        }
        Bundle extras = new Bundle();
        extras.putSerializable("param", b);
        return Robolectric.buildActivity(FeatureListActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void theArticleListShowsAClassifyOrTheHotListAndOpensAnArticleWithItsShare() throws Exception {
        FeatureListActivity hot = list("今日热点");
        ListView hotList = ((PullToRefreshBase<ListView>) hot.findViewById(R.id.ptr_featured_list)).getRefreshableView();
        // The hot list is only checked for holding more than two adapter entries.
        await(() -> hotList.getAdapter().getCount() > 2);
        FeatureListActivity screen = list("育儿经验");
        ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(R.id.ptr_featured_list)).getRefreshableView();
        // The adapter count includes a leading entry: position 1 holds the first article.
        await(() -> list.getAdapter().getCount() == 12);
        Weixin_articlesB first = (Weixin_articlesB) list.getAdapter().getItem(1);
        assertEquals("育儿经验 第1篇", first.getTitle());
        String clicks = first.getClick_num();
        // The click must raise the click count on the same bean. For example "7" becomes "8".
        // Integer.parseInt throws if the count is not numeric.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(String.valueOf(Integer.parseInt(clicks) + 1), first.getClick_num());
        Intent article = nextActivity(screen);
        assertEquals(ArticleWebActivity.class.getName(), article.getComponent().getClassName());

        ArticleWebActivity page = Robolectric.buildActivity(ArticleWebActivity.class, article).setup().get();
        page.findViewById(R.id.view_top_right).performClick();
        // Other activities may have been started before the share. The loop drains them until it
        // finds the chooser. If none is found, chooser is null and the next line throws.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("育儿经验 第1篇", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with the bare article URL, with no sid appended.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:8370/m/articles/201"));
    }

    @Test
    public void anArticlePageRunsTheStoredScriptAndSharesOnlyOnline() throws Exception {
        EduShareB shareB = new EduShareB();
        shareB.setTitle("t");
        shareB.setUrl("/m/articles/101");
        // ArticleWebActivity reads "shareB" and "script" from the AppController store, so they are
        // set before the activity is built.
        AppController.getInstance().put("shareB", shareB);
        AppController.getInstance().put("script", "document.title='x'");
        WebParam param = new WebParam();
        param.setUrl("http://127.0.0.1:8370/m/articles/101");
        Bundle extras = new Bundle();
        extras.putSerializable("param", param);
        ArticleWebActivity page = Robolectric.buildActivity(ArticleWebActivity.class, new Intent().putExtras(extras)).setup().get();
        WebView web = TestSupport.webView(page);
        // Robolectric loads no real page, so onPageFinished is called directly. The page then
        // loads the stored script as a javascript: URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, param.getUrl());
        assertEquals("javascript:document.title='x'", shadowOf(web).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, clicking share must show the toast instead of starting a
        // share.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.view_top_right).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Sends feedback text to the server, then tells the view that the request has ended and whether it
 * worked.
 */
package com.app.presenter;

import com.app.controller.DataCallback;
import com.app.iview.IAdviceUsView;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交意见反馈
 */
public class AdviceUsPresenter extends Presenter {
    private final IAdviceUsView view;

    public AdviceUsPresenter(IAdviceUsView view) {
        this.view = view;
    }

    /**
     * Posts the text under the key content to /api/feedbacks. requestDataFinish runs before the
     * success check, so the view stops waiting even when the post fails. createSuggestSuccess runs
     * only when succeeded accepts the reply.
     */
    public void createSuggest(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/feedbacks", params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                view.requestDataFinish();
                if (succeeded(obj)) {
                    view.createSuggestSuccess();
                }
            }
        });
    }
}

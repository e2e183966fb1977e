/*
 * Loads one course's details and, separately, an optional attached script, keeping each in a field
 * that the view reads back through the getters. loadDetails tells the view when the request starts
 * and when it finishes. loadExtra updates the script without any view callback, so callers check
 * hasScript later instead of waiting to be told. Both requests build their query with params,
 * which sends only the identifiers that are non-null.
 */
package com.app.h;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.e.DetailsView;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.DetailsP;
import com.app.model.protocol.bean.DetailsB;
import com.app.model.protocol.bean.ScriptB;
import com.app.presenter.Presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程详情（按课程编号或id），以及详情页附加的脚本
 */
public class DetailsPresenter extends Presenter {
    private final DetailsView view;
    private DetailsB details;
    private ScriptB script;

    public DetailsPresenter(DetailsView view) {
        this.view = view;
    }

    public DetailsB getDetails() {
        return details;
    }

    public ScriptB getScript() {
        return script;
    }

    public boolean hasScript() {
        // A script whose content is empty counts the same as no script at all.
        return script != null && !TextUtils.isEmpty(script.getContent());
    }

    public void loadDetails(String productNo, String productId) {
        view.startRequestData();
        HTTPCaller.Instance().get(DetailsP.class, "/api/products/details", params(productNo, productId), new DataCallback<DetailsP>() {
            @Override
            public void dataCallback(DetailsP obj) {
                // Only a reply accepted by succeeded replaces details and signals finish;
                // otherwise details keeps its previous value.
                if (succeeded(obj)) {
                    details = obj.getDetails();
                    view.requestDataFinish();
                }
            }
        });
    }

    /** 详情页附加的脚本，没有时为空 */
    public void loadExtra(String productNo) {
        HTTPCaller.Instance().get(DetailsP.class, "/api/products/script", params(productNo, null), new DataCallback<DetailsP>() {
            @Override
            public void dataCallback(DetailsP obj) {
                if (obj != null && obj.getError() == 0) {
                    script = obj.getScript();
                }
            }
        });
    }

    /**
     * Example: params("C12", null) yields {product_no=C12}, and with both arguments null the map
     * is empty.
     */
    private static Map<String, String> params(String productNo, String productId) {
        Map<String, String> params = new HashMap<>();
        if (productNo != null) {
            params.put("product_no", productNo);
        }
        if (productId != null) {
            params.put("product_id", productId);
        }
        return params;
    }
}

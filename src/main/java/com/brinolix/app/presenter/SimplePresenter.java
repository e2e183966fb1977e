/*
 * Presenter for a page that loads no data; it only keeps its view.
 */
package com.brinolix.app.presenter;

import com.app.presenter.Presenter;
import com.brinolix.app.view.SimpleView;

/**
 * 没有数据的页面用的P层
 */
public class SimplePresenter extends Presenter {
    private final SimpleView view;

    public SimplePresenter(SimpleView view) {
        this.view = view;
    }
}

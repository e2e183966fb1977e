/*
 * Presenter that only stores its view; it sends no requests and adds no methods.
 */
package com.app.presenter;

import com.app.iview.IAboutUsView;

/**
 * 关于我们的P层
 */
public class AboutUsPresenter extends Presenter {
    private IAboutUsView iView;

    public AboutUsPresenter(IAboutUsView iView) {
        this.iView = iView;
    }
}

/*
 * Single callback the about page receives when its data has changed.
 */
package com.app.iview;

/**
 * 关于我们页面
 */
public interface IAboutUsView {
    void dataChanged();
}

package com.brinolix.app.view;

/**
 * 启动页
 */
public interface UpdateView {
}

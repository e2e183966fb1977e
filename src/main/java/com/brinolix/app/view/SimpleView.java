package com.brinolix.app.view;

/**
 * 引导页
 */
public interface SimpleView {
}

/*
 * Tells the notification list whether it is empty.
 */
package com.brinolix.app.view;

/**
 * 通知列表：为空时的状态
 */
public interface EmptyStateView {
    void showEmptyState(boolean noNotice);
}

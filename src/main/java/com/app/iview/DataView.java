package com.app.iview;

import com.app.listener.DataListener;

/**
 * 列表数据页面
 */
public interface DataView extends DataListener {
}

package com.app.model.param;

import java.io.Serializable;

/**
 * 页面间传递的参数基类，以"param"放入Intent
 */
public class ActivityParam implements Serializable {
}

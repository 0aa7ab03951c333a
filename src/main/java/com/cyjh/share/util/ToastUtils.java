package com.cyjh.share.util;

/**
 * 共享模块中的提示工具，与 com.ds.daisi.util.ToastUtils 相同
 */
public class ToastUtils extends com.ds.daisi.util.ToastUtils {
}

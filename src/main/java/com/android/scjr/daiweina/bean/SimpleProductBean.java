package com.android.scjr.daiweina.bean;

/** 系列中的商品：字段与 ProductBean 相同 */
public class SimpleProductBean extends ProductBean {
}

package com.brasavel.capsule.bean;

/**
 * Class disable period of a K10 holder
 */
public class K10ClassDisableListBean {
}

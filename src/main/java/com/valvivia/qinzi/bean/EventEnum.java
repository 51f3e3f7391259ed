/*
 * Lists four kinds of event list as a plain enum with no data.
 */
package com.valvivia.qinzi.bean;

/**
 * 活动列表的类型
 *
 */
public enum EventEnum {
	NORMAL,
	GOING,
	OVERING,
	APPLY,
}

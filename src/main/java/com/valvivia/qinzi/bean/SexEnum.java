/*
 * Three sex values, with ordinals 0 to 2 in declaration order.
 */
package com.valvivia.qinzi.bean;

/**
 * 性别
 *
 */
public enum SexEnum {
	BOY,
	GIRL,
	SHEMALE,
}

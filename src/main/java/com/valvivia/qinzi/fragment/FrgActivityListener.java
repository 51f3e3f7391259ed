/*
 * Exposes the user id that a host supplies to its fragments.
 */
package com.valvivia.qinzi.fragment;

public interface FrgActivityListener {
	public String getUserid();
}

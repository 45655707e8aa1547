/*
 * Plain holder of a single public error string, with no behaviour.
 */
package com.evrabex.panoramasocial.models;

public class ErrorModel {
	public String error;
}

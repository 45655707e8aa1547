/*
 * Plain holder of a status number, a status-code string and a message.
 */
package com.evrabex.panoramasocial.models;

public class GCMErrorModel {
	public int Status;
	public String StatusCode;
	public String Message;
}

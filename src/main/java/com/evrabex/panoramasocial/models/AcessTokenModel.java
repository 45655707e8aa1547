/*
 * Plain holder of public fields for a status reply carrying access and refresh tokens and expiry.
 */
package com.evrabex.panoramasocial.models;

public class AcessTokenModel {
	public int Status;
	public int StatusCode;
	public String Data;
	public String Message;
	public String userDefaultCulture;
	public String access_token;
	public String token_type;
	public int expires_in;
	public String refresh_token;
}

/*
 * Extends the Firebase instance-ID service and overrides nothing, so its inherited behaviour runs
 * unchanged.
 */
package com.evrabex.panoramasocial.google;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

}

/*
 * One eagerly built instance holds billingUrl, a public mutable field read once when the instance
 * is made; the tests overwrite it directly to point requests at their own server.
 */
package com.elvalio.itelmobiledialer.signalling;

/**
 * Holds the connection settings. billingUrl is the billing server's base URL, ending in "/",
 * from the system property billing.url; null when that is unset.
 */
public class SIPProvider {
	private static final SIPProvider instance = new SIPProvider();

	public String billingUrl = System.getProperty("billing.url");

	public static SIPProvider getInstance() {
		return instance;
	}
}

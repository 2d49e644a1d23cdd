/*
 * The HTTP verbs of the pop network layer; HttpUtil maps each one by name onto the account
 * module's HttpMethod.
 */
package com.lenovo.pop.network;

public enum RequestMethod {
	GET, POST
}

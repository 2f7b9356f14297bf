/*
 * Stand-in for com.ixvirex.sdk.core.DroiGroup from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had: a server-side user group, known by its object id.
 */
package com.ixvirex.sdk.core;

public class DroiGroup extends DroiObject {
}

// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the common superclass of the SDK's server calls, extended by
// src/main/java/com/dallero/sdk/request/SystemRequest.java.
package com.dallero.sdk.network.request;

/**
 * Marks a class as one of the SDK's server calls. Each subclass holds its own state and sends
 * itself; nothing is shared yet.
 */
public abstract class BaseRequest {
}

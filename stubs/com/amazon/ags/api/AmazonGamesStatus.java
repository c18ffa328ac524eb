// Stand-in for Amazon GameCircle's service states.
package com.amazon.ags.api;

public enum AmazonGamesStatus { SERVICE_CONNECTED, SERVICE_DISCONNECTED, CANNOT_INITIALIZE }

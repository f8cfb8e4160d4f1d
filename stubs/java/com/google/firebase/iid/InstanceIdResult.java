// Stand-in for Firebase Instance ID's result (no reachable registry serves Firebase).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}

/* Stand-in for the SmartPlayer SDK's event callback interface (a commercial native player SDK, served nowhere). */
package com.eventhandle;

public interface NTSmartEventCallbackV2 {
    void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4, Object param5);
}

/*
 * Callback receiving converted data and the raw server object, or failure text.
 */
package com.renrefen.clean.common.network;

public interface ResultCallback<ServerDataType, DataType> {

    void handleResult(DataType data, ServerDataType serverData);

    void onFailure(String msg, String error);
}
